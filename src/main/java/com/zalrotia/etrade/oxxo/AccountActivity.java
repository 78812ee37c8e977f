/*
 * Shows and edits the signed-in member's account details, using one of two SharedPreferences
 * stores and syncing changes with a remote endpoint. onCreate calls GetUserData, which loads the
 * fields from "userData" or "userTemp" and records which one in data_file; RenderScreen then fills
 * the form from those fields. Checkbox and radio listeners keep the uGender/uAllowMail/uAllowSMS
 * strings in step with the widgets. DoUpdateAccount sends them on a worker thread and, on success,
 * writes the form back to the same store. The basket badge is fetched on its own thread, and a
 * sliding side menu is animated through ClickListener and onAnimationEnd.
 */
package com.zalrotia.etrade.oxxo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Registered as the AnimationListener for every menu slide, so onAnimationEnd here finishes both
 * opening and closing the menu.
 */
public class AccountActivity extends Activity implements
		Animation.AnimationListener {

	/**
	 * Badge drawn over the basket button; UpdateBasketBadge fills in its text once the server
	 * replies.
	 */
	BadgeView badge;
	View bagge_target;

	EditText txt_acc_name; 
	RadioButton opt_acc_bay;
	RadioButton opt_acc_bayan;
	EditText txt_acc_tcno;
	EditText txt_acc_gsm;
	CheckBox chk_allow_mail;
	CheckBox chk_allow_sms;
	Button 	 btn_acc_choosebirthdate;
	
    /**
     * Runs when a date is confirmed in the dialog built by onCreateDialog, and updates both the
     * numeric fields sent to the server and the display string saved to preferences.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
    new DatePickerDialog.OnDateSetListener() {
	    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
	        mYear = year;
	        // DatePicker months start at 0, so 1 is added here and subtracted again in
	        // onCreateDialog. Picking 5 March 1990 gives monthOfYear 2, mMonth 3 and the text
	        // "5.3.1990".
	        mMonth = monthOfYear+1;
	        mDay = dayOfMonth;
	        Uye_BirthDate = String.valueOf(mDay)+"."+mMonth+"."+mYear;
	        btn_acc_choosebirthdate.setText( Uye_BirthDate );
	        System.out.println(String.valueOf(mYear)+"-"+mMonth+"-"+mDay);
	    }
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		// Must run before RenderScreen, because RenderScreen copies the Uye_ fields into the
		// widgets.
		GetUserData();
		RenderScreen();
	}

	/**
	 * Name of the preferences store the fields came from ("userData" or "userTemp");
	 * DoUpdateAccount writes back to the matching store.
	 */
	String data_file;
	private void GetUserData() {
		
		SharedPreferences settings_user = getSharedPreferences("userData", MODE_PRIVATE);
		Uye_Id = settings_user.getInt("Uye_Id", 0);
		// A stored id above 0 means the "userData" store holds a member; otherwise every field,
		// the id included, is reread from "userTemp". Missing keys fall back to 0, "" or false.
		if( Uye_Id > 0 ){
			data_file 		= "userData";
			Uye_Name 		= settings_user.getString("Uye_Name"      ,"");
			Uye_BirthDate 	= settings_user.getString("Uye_BirthDate" ,"");
			Uye_Gender 		= settings_user.getInt   ("Uye_Gender"    ,0 );
			Uye_Username 	= settings_user.getString("Uye_Username"  ,"");
			Uye_TCno 		= settings_user.getString("Uye_TCno"      ,"");
			Uye_Gsm 		= settings_user.getString("Uye_Gsm"       ,"");
			Uye_AllowMail 	= settings_user.getBoolean("Uye_AllowMail",false );
			Uye_AllowSMS 	= settings_user.getBoolean("Uye_AllowSMS" ,false );
			Uye_Password 	= settings_user.getString("Uye_Password"  ,"");	
		} else {
			data_file = "userTemp";
			SharedPreferences settings_user_temp = getSharedPreferences("userTemp", MODE_PRIVATE);
			Uye_Id = settings_user_temp.getInt("Uye_Id", 0);	
			Uye_Name 		= settings_user_temp.getString("Uye_Name"      ,"");
			Uye_BirthDate 	= settings_user_temp.getString("Uye_BirthDate" ,"");
			Uye_Gender 		= settings_user_temp.getInt   ("Uye_Gender"    ,0 );
			Uye_Username 	= settings_user_temp.getString("Uye_Username"  ,"");
			Uye_TCno 		= settings_user_temp.getString("Uye_TCno"      ,"");
			Uye_Gsm 		= settings_user_temp.getString("Uye_Gsm"       ,"");
			Uye_AllowMail 	= settings_user_temp.getBoolean("Uye_AllowMail",false );
			Uye_AllowSMS 	= settings_user_temp.getBoolean("Uye_AllowSMS" ,false );
			Uye_Password 	= settings_user_temp.getString("Uye_Password"  ,"");
		}
	}	

	View menu;
	View app;
	@SuppressLint("SimpleDateFormat")
	private void RenderScreen() {
		
		// The badge and the top-bar basket button share the BtnBasket view.
		bagge_target = findViewById(R.id.BtnBasket);
		badge = new BadgeView(this, bagge_target);
		
		Button bar_btn_sepetim = (Button) findViewById(R.id.BtnBasket);
		bar_btn_sepetim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BasketListActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		Typeface tf = Typeface.createFromAsset(getBaseContext().getAssets(),"OpenSans-Light.ttf");
		TextView leftmenu1  = (TextView) findViewById(R.id.left_menu_1);
		TextView leftmenu2  = (TextView) findViewById(R.id.left_menu_2);
		TextView leftmenu3  = (TextView) findViewById(R.id.left_menu_3);
		TextView leftmenu4  = (TextView) findViewById(R.id.left_menu_4);
		TextView leftmenu5  = (TextView) findViewById(R.id.left_menu_5);
		TextView leftmenu6  = (TextView) findViewById(R.id.left_menu_6);
		TextView leftmenu7  = (TextView) findViewById(R.id.left_menu_7);
		TextView leftmenu8  = (TextView) findViewById(R.id.left_menu_8);
		TextView leftmenu9  = (TextView) findViewById(R.id.left_menu_9);
		TextView leftmenu10 = (TextView) findViewById(R.id.left_menu_10);
		TextView lblmenu = (TextView) findViewById(R.id.lblmenu);
		
		leftmenu1.setTypeface(tf);
		leftmenu2.setTypeface(tf);
		leftmenu3.setTypeface(tf);
		leftmenu4.setTypeface(tf);
		leftmenu5.setTypeface(tf);
		leftmenu6.setTypeface(tf);
		leftmenu7.setTypeface(tf);
		leftmenu8.setTypeface(tf);
		leftmenu9.setTypeface(tf);
		leftmenu10.setTypeface(tf);
		lblmenu.setTypeface(tf);

		menu = findViewById(R.id.menu);
		app = findViewById(R.id.app);
		// BtnSlide toggles the side menu; the menu buttons below call performClick on it so the
		// menu slides shut before the next screen opens.
		app.findViewById(R.id.BtnSlide).setOnClickListener(new ClickListener());
		
		Button btn_anasayfa = (Button) menu.findViewById(R.id.left_menu_1);
		btn_anasayfa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.findViewById(R.id.BtnSlide).performClick();
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		Button btn_sepetim = (Button) menu.findViewById(R.id.left_menu_2);
		btn_sepetim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenActivity_Sepetim();
			}
		});
		Button btn_adreslerim = (Button) menu.findViewById(R.id.left_menu_4);
		btn_adreslerim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.findViewById(R.id.BtnSlide).performClick();
				Intent intent = new Intent(context, AddressActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// This entry leads to the current screen, so it only closes the menu.
		Button btn_kisisel_bilgilerim = (Button) menu.findViewById(R.id.left_menu_5);
		btn_kisisel_bilgilerim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.findViewById(R.id.BtnSlide).performClick();
			}
		});
		
		// Logout clears the stored member and closes this screen without opening another.
		Button btn_cikis = (Button) menu.findViewById(R.id.left_menu_6);
		btn_cikis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoLogout();
			}
		});
		Button btn_hakkimizda= (Button) menu.findViewById(R.id.left_menu_7);
		btn_hakkimizda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AboutActivity.class);
				startActivity(intent);
				finish();
			}
		});
		Button btn_gizlilik = (Button) menu.findViewById(R.id.left_menu_8);
		btn_gizlilik.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url",getResources().getString(R.string.url_web_privacy) );
				startActivity(intent);
				finish();
			}
		});
		Button btn_yardim= (Button) menu.findViewById(R.id.left_menu_9);
		btn_yardim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url",getResources().getString(R.string.url_web_help) );
				startActivity(intent);
				finish();
			}
		});
		Button btn_iletisim = (Button) menu.findViewById(R.id.left_menu_10);
		btn_iletisim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url",getResources().getString(R.string.url_web_contact) );
				startActivity(intent);
				finish();
			}
		});
		
		// Each widget is filled from the loaded fields, and the matching request string is seeded,
		// before the listeners are attached, so setChecked here cannot trigger them.
		txt_acc_name = (EditText) findViewById(R.id.txt_acc_name); 
		txt_acc_name.setText(Uye_Name);
		opt_acc_bay  = (RadioButton) findViewById(R.id.opt_acc_bay);
		// uGender gets a value only when the stored gender is 1 or 0; other values leave both
		// radios unchecked and uGender unset.
		if( Uye_Gender == 1 ){
			opt_acc_bay.setChecked(true);
			uGender = "1";
		}
		opt_acc_bayan = (RadioButton) findViewById(R.id.opt_acc_bayan);
		if( Uye_Gender == 0 ){
			opt_acc_bayan.setChecked(true);
			uGender = "0";
		}
		txt_acc_tcno = (EditText) findViewById(R.id.txt_acc_tcno);
		txt_acc_tcno.setText(Uye_TCno);
		txt_acc_gsm  = (EditText) findViewById(R.id.txt_acc_gsm);
		txt_acc_gsm.setText(Uye_Gsm);
		chk_allow_mail = (CheckBox) findViewById(R.id.chk_allow_mail);
		if( Uye_AllowMail ){
			chk_allow_mail.setChecked(true);
			uAllowMail="true";
		}
		chk_allow_sms = (CheckBox) findViewById(R.id.chk_allow_sms);
		if( Uye_AllowSMS ){
			chk_allow_sms.setChecked(true);
			uAllowSMS="true";
		}
		
		// Only the button becoming checked writes uGender; the one being unchecked in the same
		// group is ignored, so the last selected option wins.
		opt_acc_bay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if( isChecked ){
					uGender="1";
				}
			}
		});
		opt_acc_bayan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if( isChecked ){
					uGender="0";
				}
			}
		});
		// Unlike gender, both checkboxes record "true" or "false" on every change, because each is
		// independent.
		chk_allow_mail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if( isChecked){
					uAllowMail="true";
				} else {
					uAllowMail="false";
				}
			}
		});
		chk_allow_sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if( isChecked){
					uAllowSMS="true";
				} else {
					uAllowSMS="false";
				}
			}
		});
		
		Button btn_acc_save = (Button) findViewById(R.id.btn_acc_save);
		btn_acc_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateAccount();
			}
		});
		
		// The button caption shows the birth date string; tapping it opens the managed date dialog
		// with id ID_DATE.
		btn_acc_choosebirthdate = (Button) findViewById(R.id.btn_acc_choosebirthdate);
		btn_acc_choosebirthdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(ID_DATE);
			}
		});
		btn_acc_choosebirthdate.setText(Uye_BirthDate);
		
		System.out.println("parcala beni : "+Uye_BirthDate);
		
		// Seeds mYear/mMonth/mDay from the stored "dd.MM.yyyy" text. If parsing fails, as with an
		// empty string, the calendar keeps the current date, so the picker and the update request
		// default to today.
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		try {
		    cal.setTime(sdf.parse(Uye_BirthDate));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		mYear = cal.get(Calendar.YEAR);
	    // Calendar.MONTH is also zero-based; the +1 keeps mMonth in the same 1–12 range that
	    // onDateSet uses.
	    mMonth = cal.get(Calendar.MONTH)+1;
	    mDay = cal.get(Calendar.DAY_OF_MONTH);
	        
		System.out.println("parcalanan : "+mYear+"."+mMonth+"."+mDay);
		
		UpdateBasketBadge();
	}
	
	/**
	 * Posts the stored credentials and currency code to the basket-detail URL. When Sonuc is true
	 * the badge shows the returned IslemSonucAciklama text. On any failure the exception is
	 * printed and the badge keeps its old state.
	 */
	private void UpdateBasketBadge() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					JSONParser jParser = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserName",Uye_Username));
					params.add(new BasicNameValuePair("Password",Uye_Password));
					params.add(new BasicNameValuePair("priceCurrencyID", getResources().getString(R.string.str_currency)));
					JSONObject json = jParser.getJSONFromUrl(getResources().getString(R.string.url_basket_detail), params);
					final boolean Sonuc = json.getBoolean("Sonuc");
					final String IslemSonucAciklama = json.getString("IslemSonucAciklama");
					// Badge views may only be changed on the UI thread, so the result is handed
					// back through runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if( Sonuc ){
								badge.setText( IslemSonucAciklama );
								badge.show();
							} 
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	
	
	private void OpenActivity_Sepetim() {
		Intent intent = new Intent(this, BasketListActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back does not return to the previous screen: it always opens MainActivity and finishes
		// this one. Every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	 
	public void DoLogout() {
		SharedPreferences settings_user = getSharedPreferences("userData", MODE_PRIVATE);
		// Only the "userData" store is cleared; "userTemp" keeps its values.
		settings_user.edit().clear().commit();
        finish();
	}
	
	private void UpdateAccount() {
		DoUpdateAccount();
	}
	
	/**
	 * Values loaded from preferences by GetUserData; only Id, Username, Password and BirthDate are
	 * sent or saved from here, while the other fields are taken from the widgets at save time.
	 */
	int 	 Uye_Id;
	String 	 Uye_Name;
	String 	 Uye_BirthDate;
	int 	 Uye_Gender;
	String 	 Uye_Username;
	String 	 Uye_TCno;
	String 	 Uye_Gsm;
	boolean  Uye_AllowMail;
	boolean  Uye_AllowSMS;
	String 	 Uye_Password;
	/**
	 * Request-side strings: gender as "0"/"1" and the two consents as "true"/"false". SaveUserFor*
	 * parses uGender back to an int.
	 */
	String 	 uGender;
	String 	 uAllowMail = "false";
	String 	 uAllowSMS  = "false";
	
	/**
	 * Captured at construction so the anonymous listeners can build Intents without naming the
	 * outer class.
	 */
	Context context = this;
	public void DoUpdateAccount() {
		// The indeterminate progress dialog is shown on the UI thread before the worker starts,
		// and every exit path of the worker cancels it through runOnUiThread.
		final ProgressDialog progDailog = ProgressDialog.show(this,getResources().getString(R.string.str_guncelle),getResources().getString(R.string.alert_login_bekleyiniz), true);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					JSONParser jParser = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("Id",String.valueOf( Uye_Id)));
					params.add(new BasicNameValuePair("Name",txt_acc_name.getText().toString() ));
					params.add(new BasicNameValuePair("Gender",String.valueOf( uGender)));
					params.add(new BasicNameValuePair("UserName",Uye_Username));
					params.add(new BasicNameValuePair("TCno",txt_acc_tcno.getText().toString() ));
					params.add(new BasicNameValuePair("Gsm",txt_acc_gsm.getText().toString() ));
					params.add(new BasicNameValuePair("AllowMail",uAllowMail));
					params.add(new BasicNameValuePair("AllowSMS",uAllowSMS));
					// The birth date is sent as three numbers from mDay/mMonth/mYear, with the
					// month in the 1–12 range, not as the display string.
					params.add(new BasicNameValuePair("Days",String.valueOf( mDay)));
					params.add(new BasicNameValuePair("Months",String.valueOf( mMonth)));
					params.add(new BasicNameValuePair("Years",String.valueOf( mYear)));
					params.add(new BasicNameValuePair("Password",Uye_Password));
					JSONObject json = jParser.getJSONFromUrl(getResources().getString(R.string.url_updateaccount), params);
					final boolean Sonuc = json.getBoolean("Sonuc");
					final String IslemSonucAciklama = json.getString("IslemSonucAciklama");
					runOnUiThread(new Runnable() {
						public void run() {
							if( Sonuc ){
								// Changes are persisted only when the server reports success, and
								// to the store the data was loaded from, so a remembered login and
								// a temporary one stay apart.
								if( data_file.equals("userData") ){
									SaveUserForRemember();
								} else {
									SaveUserForTemp();
								}
							}
							// The server's message is shown whether Sonuc is true or false; only
							// the local save depends on it.
							MakeAlert(IslemSonucAciklama);
							progDailog.cancel();
						}
					});
				} catch (Exception e) {
					// Network or JSON errors, including a missing Sonuc key, end here and show the
					// generic connection-error text instead.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							MakeAlert(getResources().getString(R.string.alert_baglanti_hatasi));
							progDailog.cancel();
						}
					});
				}
			}
		});
		thread.start();
	}
	/**
	 * Writes the current form into "userTemp". Name, TC number, GSM and both consents come
	 * straight from the widgets, while id, username, password and the birth date text come from
	 * the fields.
	 */
	private void SaveUserForTemp() {
		SharedPreferences mSharedPrefs = getSharedPreferences("userTemp", MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		mPrefsEditor.putInt   ("Uye_Id"        , Uye_Id);
		mPrefsEditor.putString("Uye_Name"      , txt_acc_name.getText().toString());
		mPrefsEditor.putString("Uye_BirthDate" , Uye_BirthDate);
		// Integer.parseInt expects uGender to hold "0" or "1", as set by RenderScreen or the radio
		// listeners.
		mPrefsEditor.putInt   ("Uye_Gender"    , Integer.parseInt(uGender) );
		mPrefsEditor.putString("Uye_Username"  , Uye_Username);
		mPrefsEditor.putString("Uye_TCno"      , txt_acc_tcno.getText().toString());
		mPrefsEditor.putString("Uye_Gsm"       , txt_acc_gsm.getText().toString());
		mPrefsEditor.putBoolean("Uye_AllowMail", chk_allow_mail.isChecked());
		mPrefsEditor.putBoolean("Uye_AllowSMS" , chk_allow_sms.isChecked());
		mPrefsEditor.putString("Uye_Password"  , Uye_Password);
		mPrefsEditor.commit();
	}
	/**
	 * Same layout as SaveUserForTemp but writes to "userData"; the keys must match the ones
	 * GetUserData reads.
	 */
	private void SaveUserForRemember() {
		SharedPreferences mSharedPrefs = getSharedPreferences("userData", MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		mPrefsEditor.putInt   ("Uye_Id"        , Uye_Id);
		mPrefsEditor.putString("Uye_Name"      , txt_acc_name.getText().toString());
		mPrefsEditor.putString("Uye_BirthDate" , Uye_BirthDate);
		mPrefsEditor.putInt   ("Uye_Gender"    , Integer.parseInt(uGender) );
		mPrefsEditor.putString("Uye_Username"  , Uye_Username);
		mPrefsEditor.putString("Uye_TCno"      , txt_acc_tcno.getText().toString());
		mPrefsEditor.putString("Uye_Gsm"       , txt_acc_gsm.getText().toString());
		mPrefsEditor.putBoolean("Uye_AllowMail", chk_allow_mail.isChecked());
		mPrefsEditor.putBoolean("Uye_AllowSMS" , chk_allow_sms.isChecked());
		mPrefsEditor.putString("Uye_Password"  , Uye_Password);
		mPrefsEditor.commit();
	}
	/**
	 * Shows a non-cancelable dialog with the given text under the login title; its single button
	 * only closes it.
	 */
	private void MakeAlert(String stralert) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.str_login));
		// set dialog message
		alertDialogBuilder
				.setMessage(stralert)
				.setCancelable(false)
				.setNegativeButton(getResources().getString(R.string.alert_tamam),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}
	/**
	 * Birth date parts, with the month in the 1–12 range; filled by RenderScreen and onDateSet,
	 * read by DoUpdateAccount and onCreateDialog.
	 */
	int mYear;
    int mMonth;
    int mDay;
    static final int ID_DATE = 0;
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case ID_DATE:
        	return new DatePickerDialog(this,mDateSetListener,mYear, mMonth-1, mDay);        
        }
		return null;
    }
    
    
	/*
	 * MENU ANIMATION AND FUNCTIONS 
	 */
	
	boolean menuOut = false;
	/**
	 * Final bounds for the app view, set when a slide starts and applied in layoutApp when it
	 * ends.
	 */
	AnimParams animParams = new AnimParams();

	// get width and height and get required width for animation

	class ClickListener implements View.OnClickListener {

		public void onClick(View v) {
			Animation anim;
			AccountActivity me = AccountActivity.this;
			int w = app.getMeasuredWidth();
			int h = app.getMeasuredHeight();

			// The menu is revealed by moving the app view 85% of its width; with a 480-pixel
			// width, left is 408 and the open bounds become 408..888.
			int left = (int) (app.getMeasuredWidth() * .85);

			if (!menuOut) {
				anim = new TranslateAnimation(0, left, 0, 0);
				menu.setVisibility(View.VISIBLE);
				animParams.init(left, 0, left + w, h);
			} else {
				// When closing, the app view has already been laid out at offset left, so
				// translating by -left brings it back to 0.
				anim = new TranslateAnimation(0, -left, 0, 0);
				animParams.init(0, 0, w, h);
			}

			anim.setDuration(500);
			anim.setAnimationListener(me);
			// setFillAfter holds the moved image until onAnimationEnd lays the view out at
			// animParams, which moves its real bounds and touch area.
			anim.setFillAfter(true);
			app.startAnimation(anim);
		}

	}

	static class AnimParams {
		int left;
		int top;
		int right;
		int bottom;

		void init(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}

	/**
	 * Moves the view's actual bounds to the stored target, then clears the animation so the
	 * translation is not applied on top of the new position.
	 */
	void layoutApp(boolean menuOut) {
		app.layout(animParams.left, animParams.top, animParams.right,
				animParams.bottom);
		app.clearAnimation();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// menuOut flips only when the animation finishes. A tap during the 500 ms slide still sees
		// the old state and starts another slide in the same direction.
		menuOut = !menuOut;
		if (!menuOut) {
			// The menu is hidden only after the closing slide, so it stays visible beneath the app
			// view while it moves.
			menu.setVisibility(View.INVISIBLE);
		}
		layoutApp(menuOut);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
