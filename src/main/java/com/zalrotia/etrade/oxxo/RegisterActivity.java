/*
 * Collects registration details from a form, posts them to the register URL on a background
 * thread, and on success stores the returned member record in the "userTemp" preferences before
 * opening MainActivity. RenderScreen finds the views, wires the listeners and seeds the birth date
 * with today. The save button calls DoRegister, which builds the request from the current widget
 * values and the date fields. The server's JSON reply carries a "Sonuc" flag. When it is false,
 * the first entry of "JsonRs" is shown as an alert; when it is true, that entry's fields fill the
 * Uye_ members, which SaveUserForTemp then writes. The date picker dialog and its listener share
 * mYear, mMonth and mDay with the request builder.
 */
package com.zalrotia.etrade.oxxo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterActivity extends Activity {

	EditText txt_reg_adsoyad;
	EditText txt_reg_tcno;
	EditText txt_reg_email;
	EditText txt_reg_password;
	EditText txt_reg_repassword;
	EditText txt_reg_phone;
	RadioButton opt_reg_bay;
	RadioButton opt_reg_bayan;
	CheckBox chk_reg_notc;
	Button btn_reg_choosedate;
	Button btn_reg_save;

	// Database Variables
	int Uye_Id;
	/**
	 * These Uye_ fields are filled from the first "JsonRs" object of a successful reply on the
	 * worker thread, then read on the UI thread by SaveUserForTemp.
	 */
	String Uye_Name;
	String Uye_BirthDate;
	int Uye_Gender;
	String Uye_Username;
	String Uye_TCno;
	String Uye_Gsm;
	boolean Uye_AllowMail;
	boolean Uye_AllowSMS;

	/**
	 * Sent as "register.Gender": "1" after an opt_reg_bay click and "0" after an opt_reg_bayan
	 * click; it stays null if neither radio button has been clicked.
	 */
	private String Gender;

	/**
	 * Birth date sent as Days, Months and Years; mMonth is kept 1-based (January is 1), unlike
	 * Calendar and DatePicker, which count months from 0.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		RenderScreen();
	}

	private void RenderScreen() {
		txt_reg_adsoyad = (EditText) findViewById(R.id.txt_reg_adsoyad);
		txt_reg_tcno = (EditText) findViewById(R.id.txt_reg_tcno);
		txt_reg_email = (EditText) findViewById(R.id.txt_reg_email);
		txt_reg_password = (EditText) findViewById(R.id.txt_reg_password);
		txt_reg_repassword = (EditText) findViewById(R.id.txt_reg_repassword);
		txt_reg_phone = (EditText) findViewById(R.id.txt_reg_phone);

		opt_reg_bay = (RadioButton) findViewById(R.id.opt_reg_bay);
		opt_reg_bay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Gender = "1";

			}
		});
		opt_reg_bayan = (RadioButton) findViewById(R.id.opt_reg_bayan);
		opt_reg_bayan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Gender = "0";
			}
		});

		chk_reg_notc = (CheckBox) findViewById(R.id.chk_reg_notc);
		chk_reg_notc
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking the box only disables the ID-number field. Its text is still
						// sent as "register.TCno", alongside "Foreign" set to the box state as
						// "true" or "false".
						if (isChecked) {
							// code for what is to be done when checkbox is
							// checked
							txt_reg_tcno.setEnabled(false);
						}
						if (!isChecked) {
							// code for what is to be done when checkbox is
							// unchecked
							txt_reg_tcno.setEnabled(true);
						}

					}
				});

		btn_reg_choosedate = (Button) findViewById(R.id.btn_reg_choosebirthdate);
		btn_reg_choosedate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});

		// get the current date
		final Calendar c = Calendar.getInstance();
		// Defaults the birth date to today, so an untouched picker sends the current date;
		// Calendar.MONTH of 2 is stored as mMonth 3.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);

		btn_reg_save = (Button) findViewById(R.id.btn_reg_save);
		btn_reg_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DoRegister();

			}
		});

	}

	/**
	 * The progress dialog opens here on the UI thread and is cancelled from whichever UI-thread
	 * callback the worker posts, so success, server refusal and exceptions all close it.
	 */
	private void DoRegister() {
		// ProgressDialog
		final ProgressDialog progDailog = ProgressDialog.show(this,
				getResources().getString(R.string.str_register),
				getResources()
						.getString(R.string.alert_register_bekleyiniz), true);

		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Network work runs off the UI thread, and the widget values are read on this
					// worker thread at the moment the request is built.
					JSONParser jParser = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("Foreign", String
							.valueOf(chk_reg_notc.isChecked())));
					params.add(new BasicNameValuePair("register.UserName",
							txt_reg_email.getText().toString()));
					params.add(new BasicNameValuePair("register.TCno",
							txt_reg_tcno.getText().toString()));
					params.add(new BasicNameValuePair("register.Name",
							txt_reg_adsoyad.getText().toString()));
					params.add(new BasicNameValuePair("register.Password",
							txt_reg_password.getText().toString()));
					params.add(new BasicNameValuePair(
							"register.ConfirmPassword", txt_reg_repassword
									.getText().toString()));
					params.add(new BasicNameValuePair("Days", String
							.valueOf(mDay)));
					params.add(new BasicNameValuePair("Months", String
							.valueOf(mMonth)));
					params.add(new BasicNameValuePair("Years", String
							.valueOf(mYear)));
					params.add(new BasicNameValuePair("register.Gsm",
							txt_reg_phone.getText().toString()));
					params.add(new BasicNameValuePair("register.Gender", Gender));

					JSONObject json = jParser.getJSONFromUrl(getResources()
							.getString(R.string.url_register), params);

					// Any exception from here on, such as a reply missing "Sonuc",
					// "IslemSonucAciklama" or a "JsonRs" entry, lands in the catch below and shows
					// the connection-error alert instead.
					boolean Sonuc = json.getBoolean("Sonuc");
					String IslemSonucAciklama = json
							.getString("IslemSonucAciklama");
					String RegError = "";

					if (!Sonuc) {
						RegError = json.getJSONArray("JsonRs")
								.getString(0);
					} else {
						JSONObject jUye = json.getJSONArray(
								"JsonRs").getJSONObject(0);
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

					System.out.println(json.toString());
					System.out.println(Sonuc);
					System.out.println(IslemSonucAciklama);

					final String s = RegError;
					// Dialogs and activity switches must happen on the main thread, so the result
					// is posted back. SaveUserForTemp runs before OpenMainActivity, so the record
					// is committed before MainActivity starts.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!Sonuc) {
								MakeAlert(s);
							} else {
								SaveUserForTemp();
								OpenMainActivity();
							}
							progDailog.cancel();
						}
					});

				} catch (Exception e) {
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
	 * finish() removes the form from the back stack, so Back from MainActivity does not return to
	 * it.
	 */
	private void OpenMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Writes the member fields plus the typed password into "userTemp". commit() writes
	 * synchronously, so the write finishes before OpenMainActivity runs.
	 * WebViewActivity.GetUserData falls back to this file when "userData" has no positive Uye_Id.
	 */
	private void SaveUserForTemp() {
		SharedPreferences mSharedPrefs = getSharedPreferences("userTemp",
				MODE_PRIVATE);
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
		mPrefsEditor.putString("Uye_Password", txt_reg_password.getText()
				.toString());
		mPrefsEditor.commit();

	}

	/**
	 * The message can only be closed through its single button, since setCancelable(false) ignores
	 * Back and outside taps.
	 */
	private void MakeAlert(String stralert) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(
				R.string.str_login));
		alertDialogBuilder
				.setMessage(stralert)
				.setCancelable(false)
				.setNegativeButton(
						getResources().getString(R.string.alert_tamam),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			// Converts the picker's 0-based month to the 1-based form kept in mMonth: a
			// monthOfYear of 11 becomes 12.
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;

			System.out.println(mYear + "-" + mMonth + "-" + mDay);

		}
	};

	/**
	 * Reached through showDialog(0). Id 0 opens a picker seeded from the stored date, subtracting
	 * 1 to turn mMonth back into the 0-based month DatePickerDialog expects; any other id returns
	 * null.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1,
					mDay);

		}
		return null;

	}

}
