/*
 * Runs the sign-in screen. On creation it checks the "userData" preferences for a stored Uye_Name
 * and, if one is there, opens MainActivity and finishes. Otherwise the login button posts the
 * typed credentials to the login URL on a worker thread through JSONParser and copies the returned
 * member record into the Uye_* fields. The UI thread then saves that record to "userData" or
 * "userTemp" and opens the main screen. A forgot-password dialog posts a username to another URL
 * and shows the server's message, and every network or parse failure goes through HataGoster.
 */
package com.zalrotia.etrade.oxxo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	EditText txtusername,txtpassword;
	Button btnlogin,btnregister,btnforget,btnfacebook;
	
	CheckBox chk_remember;
	TextView lblimza ;
	
	/**
	 * The member record from the last successful login response. The worker thread fills these
	 * before it posts its UI runnable, and the Save methods read them afterwards on the UI thread.
	 */
	int Uye_Id,Uye_Gender;
	String Uye_BirthDate,Uye_TCno,Uye_Gsm,Uye_Name,Uye_Username;
	boolean Uye_AllowMail,Uye_AllowSMS;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// Reads preferences only, so it can run before any views are looked up.
		CheckRemember();
		
		RenderScreen();
	}

	private void RenderScreen(){
		Typeface tf=Typeface.createFromAsset(getBaseContext().getAssets(),"OpenSans-Light.ttf");
		Typeface tf_reg=Typeface.createFromAsset(getBaseContext().getAssets(),"OpenSans-Regular.ttf");
		
		txtusername=(EditText)findViewById(R.id.txt_login_username);
		txtpassword=(EditText)findViewById(R.id.txt_login_password);
		
		TextView lblyada = (TextView)findViewById(R.id.lblyada);
		
		chk_remember=(CheckBox)findViewById(R.id.chk_login_remember);
		btnlogin=(Button)findViewById(R.id.btn_login);
		btnregister=(Button)findViewById(R.id.btn_register);
		btnforget=(Button)findViewById(R.id.btn_forget);
		btnfacebook=(Button)findViewById(R.id.btn_facebook);
		
		lblimza=(TextView)findViewById(R.id.lblimza);
		
		chk_remember.setTypeface(tf);
		lblyada.setTypeface(tf);
		txtpassword.setTypeface(tf); 
		txtusername.setTypeface(tf);
		btnlogin.setTypeface(tf_reg);
		btnregister.setTypeface(tf);
		btnforget.setTypeface(tf);
		btnfacebook.setTypeface(tf);
		lblimza.setTypeface(tf);
		
		btnlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BeforeLogin();
			}
		});
		
		btnregister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenRegisterActivity();
			}
		});
		
		
		btnforget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenDialogForgettenPassword();
			}
		});
	}
	
	// A remembered user skips the login screen
	private void CheckRemember(){
		// Only SaveUserForRemember writes to "userData", so only a login with the box checked lets
		// later launches skip this screen. Entries in "userTemp" are never checked here.
		SharedPreferences mSharedPreference = getSharedPreferences("userData", MODE_PRIVATE);
		String storedPreference=mSharedPreference.getString("Uye_Name", null);

		if(storedPreference!=null){
			OpenMainActivity();
		}
	}
	
	private void BeforeLogin(){
		String strusername=txtusername.getText().toString();
		String strpassword=txtpassword.getText().toString();
		boolean rememberme=chk_remember.isChecked();
		
		// Only exact emptiness is rejected: a username of " " passes and is sent.
		if(strusername.equals("") || strpassword.equals("")){
			MakeAlert(getResources().getString(R.string.alert_login_doldur));
		}else{
			DoLogin(strusername,strpassword,rememberme);
		}
	}
	
	private void DoLogin(final String u,final String p,final boolean r){
		// An indeterminate progress dialog. It is cancelled on each path: the success runnable,
		// the server-failure alert, or HataGoster.
		final ProgressDialog progDailog = ProgressDialog.show(LoginActivity.this, getResources().getString(R.string.str_login), getResources().getString(R.string.alert_login_bekleyiniz), true);
	 	
		Thread thread = new Thread(new Runnable() { 
			public void run() {
				try {
				JSONParser jParser = new JSONParser();
				final boolean Sonuc;
				final String IslemSonucAciklama;
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("UserName", u));
				params.add(new BasicNameValuePair("Password", p));
				// This is always the literal "true". The checkbox value r only decides which local
				// store is written.
				params.add(new BasicNameValuePair("RememberMe", "true"));
			
				// A missing key or an unparsable response throws here, and the catch turns that
				// into the generic connection-error alert.
				JSONObject json = jParser.getJSONFromUrl(getResources().getString(R.string.url_login),params);
			
				// When Sonuc is false the Uye_* fields keep their previous values, and only
				// IslemSonucAciklama is shown.
				Sonuc = json.getBoolean("Sonuc");
				IslemSonucAciklama = json.getString("IslemSonucAciklama");
				
				if(Sonuc){
					// Only the first element of JsonRs is read. An empty array throws
					// JSONException, which ends in the connection-error alert.
					JSONObject jUye = json.getJSONArray("JsonRs").getJSONObject(0);
					Uye_Id = jUye.getInt("Id");
					Uye_Name = jUye.getString("Name");
					Uye_BirthDate = jUye.getString("BirthDate");
					Uye_Gender = jUye.getInt("Gender");
					Uye_Username = jUye.getString("UserName");
					Uye_TCno = jUye.getString("TCno");
					Uye_Gsm = jUye.getString("Gsm");
					Uye_AllowMail = jUye.getBoolean("AllowMail");
					Uye_AllowSMS = jUye.getBoolean("AllowSMS");
				}
						
				// Dialogs and activity changes must run on the UI thread. The final locals Sonuc
				// and IslemSonucAciklama are captured for that reason.
				runOnUiThread(new Runnable() { 
					public void run() {
						if(Sonuc){
							// Because r and !r exclude each other, exactly one of the two stores
							// is written per successful login.
							if(r) {SaveUserForRemember();}
							
							if(!r) {SaveUserForTemp();}
							
							OpenMainActivity();
						}else{
							MakeAlert(IslemSonucAciklama);
						}	
						progDailog.cancel();
					}
				});
				
				}catch (Exception e) { 
					e.printStackTrace();
					HataGoster(progDailog);
				}
			}
		});
	 	
	 	thread.start();
	}
	
	
	/**
	 * Writes the same keys as SaveUserForRemember but to "userTemp", which CheckRemember ignores,
	 * so the next launch shows this screen again. The password is read from the text field at save
	 * time.
	 */
	private void SaveUserForTemp(){
		SharedPreferences mSharedPrefs = getSharedPreferences("userTemp", MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		mPrefsEditor.putInt("Uye_Id", Uye_Id);
		mPrefsEditor.putString("Uye_Name", Uye_Name);
		mPrefsEditor.putString("Uye_BirthDate", Uye_BirthDate);
		mPrefsEditor.putInt("Uye_Gender", Uye_Gender);
		mPrefsEditor.putString("Uye_Username", Uye_Username);
		mPrefsEditor.putString("Uye_TCno", Uye_TCno);
		mPrefsEditor.putString("Uye_Gsm", Uye_Gsm);
		mPrefsEditor.putBoolean("Uye_AllowMail", Uye_AllowMail);
		mPrefsEditor.putBoolean("Uye_AllowSMS", Uye_AllowSMS);
		mPrefsEditor.putString("Uye_Password", txtpassword.getText().toString());
		// commit() writes synchronously, so the values are stored before OpenMainActivity starts
		// the next screen.
		mPrefsEditor.commit();
	}
	
	private void SaveUserForRemember(){
		SharedPreferences mSharedPrefs = getSharedPreferences("userData", MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		mPrefsEditor.putInt("Uye_Id", Uye_Id);
		mPrefsEditor.putString("Uye_Name", Uye_Name);
		mPrefsEditor.putString("Uye_BirthDate", Uye_BirthDate);
		mPrefsEditor.putInt("Uye_Gender", Uye_Gender);
		mPrefsEditor.putString("Uye_Username", Uye_Username);
		mPrefsEditor.putString("Uye_TCno", Uye_TCno);
		mPrefsEditor.putString("Uye_Gsm", Uye_Gsm);
		mPrefsEditor.putBoolean("Uye_AllowMail", Uye_AllowMail);
		mPrefsEditor.putBoolean("Uye_AllowSMS", Uye_AllowSMS);
		mPrefsEditor.putString("Uye_Password", txtpassword.getText().toString());
		mPrefsEditor.commit();
	}
	
	private void OpenMainActivity(){
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		
		startActivity(intent);
		// finish() removes the login screen from the back stack, so pressing back in MainActivity
		// does not return here.
		finish();
	}
	
	private void OpenRegisterActivity(){
		Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		
		// There is no finish() here, so going back from registration returns to this screen.
		startActivity(intent);
	}
	
	private void OpenDialogForgettenPassword(){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_forget);
		dialog.setTitle(getResources().getString(R.string.str_rememberpassword));
		
		final EditText txt_forget_username = (EditText) dialog.findViewById(R.id.txt_forget_username);
		Button btn_forget_send = (Button) dialog.findViewById(R.id.btn_forget_send);
		Button btn_forget_cancel = (Button) dialog.findViewById(R.id.btn_forget_cancel);
		
		btn_forget_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty username is still sent. The input dialog closes at once while
				// DoRemember shows its own progress dialog.
				DoRemember(txt_forget_username.getText().toString());
				
				dialog.dismiss();
			}
		});
		
		btn_forget_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
			dialog.show();
	}
	
	private void DoRemember(final String u){
		final ProgressDialog progDailog = ProgressDialog.show(LoginActivity.this, getResources().getString(R.string.str_rememberpassword), getResources().getString(R.string.alert_login_bekleyiniz), true);
	 	
		Thread thread = new Thread(new Runnable() { 
			public void run() {
				try {
				JSONParser jParser = new JSONParser();
				final String IslemSonucAciklama;
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("UserName", u));
				// The language code comes from the str_language resource, so the server can reply
				// in the app's current language.
				params.add(new BasicNameValuePair("langCode", getResources().getString(R.string.str_language)));
				
				JSONObject json = jParser.getJSONFromUrl(getResources().getString(R.string.url_forget),params);
						
				// Only the description is read; success and failure are both shown the same way
				// through MakeAlert.
				IslemSonucAciklama = json.getString("IslemSonucAciklama");
						
				runOnUiThread(new Runnable() { 
					public void run() {
						MakeAlert(IslemSonucAciklama);	
						progDailog.cancel();
					}
				});
			
				}catch (Exception e) {
					e.printStackTrace();
					HataGoster(progDailog);
				}
			
				}
			});
	 	
	 	thread.start();
	}
	
	// A failed request closes its progress dialog and says so.
	private void HataGoster(final ProgressDialog progDailog) {
		runOnUiThread(new Runnable() {
			public void run() {
				MakeAlert(getResources().getString(R.string.alert_baglanti_hatasi));
				progDailog.cancel();
			}
		});
	}

	/**
	 * Shows a non-cancelable dialog with a single button that closes it. The title is always
	 * str_login, including for forgot-password results.
	 */
	public void MakeAlert(String stralert) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
		
		alertDialogBuilder.setTitle(getResources().getString(R.string.str_login));
		
		alertDialogBuilder
			.setMessage(stralert)
			.setCancelable(false)
			.setNegativeButton(getResources().getString(R.string.alert_tamam),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
				}
				});
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		alertDialog.show();
	}
}
