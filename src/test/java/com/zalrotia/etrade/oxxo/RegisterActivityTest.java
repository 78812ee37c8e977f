/*
 * Robolectric tests of RegisterActivity's save button. Each test fills the form with formuDoldur,
 * clicks save, and then uses Sunucu.bekle to run the main looper until the screen's background
 * request to the local server has finished. It then checks the alert that was shown, the screen
 * that was started, or what was saved in the userTemp preferences. setUp starts the server once
 * and builds a new RegisterActivity for each test.
 */
package com.zalrotia.etrade.oxxo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	RegisterActivity kayit;
	/**
	 * nanoTime makes the address unique for each test instance. The server keeps running between
	 * tests, so each run must register a new member.
	 */
	String eposta = "kayit" + System.nanoTime() + "@oxxo.test";

	@Before
	public void setUp() throws Exception {
		Sunucu.baslat();
		kayit = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	private void doldur(int id, String metin) {
		((EditText) kayit.findViewById(id)).setText(metin);
	}

	/**
	 * Every field gets a fixed value except the repeated password, which lets a test cause a
	 * mismatch. The opt_reg_bay click is why a successful save stores gender 1.
	 */
	private void formuDoldur(String sifreTekrar) {
		doldur(R.id.txt_reg_adsoyad, "Mehmet Demir");
		doldur(R.id.txt_reg_email, eposta);
		doldur(R.id.txt_reg_password, "parola1");
		doldur(R.id.txt_reg_repassword, sifreTekrar);
		doldur(R.id.txt_reg_tcno, "10000000146");
		kayit.findViewById(R.id.opt_reg_bay).performClick();
	}

	@Test
	public void aRefusedFormShowsTheReason() throws Exception {
		// The repeated password differs from "parola1". The test waits for any alert that is not a
		// progress dialog, checks its exact text, and then checks that no screen was started.
		formuDoldur("baska");
		kayit.findViewById(R.id.btn_reg_save).performClick();
		Sunucu.bekle(() -> Sunucu.uyari() != null);
		assertEquals("Şifreler birbirini tutmuyor.", Sunucu.uyari());
		assertNull(shadowOf(kayit).getNextStartedActivity());
	}

	@Test
	public void withoutTheServiceTheWaitEndsWithAMessage() throws Exception {
		formuDoldur("parola1");
		// The server is stopped before the click. The wait ends only when the connection-error
		// alert is shown and no progress dialog is still open, so the screen must close its wait
		// dialog on failure. The next setUp starts the server again.
		Sunucu.kapat();
		kayit.findViewById(R.id.btn_reg_save).performClick();
		Sunucu.bekle(() -> kayit.getString(R.string.alert_baglanti_hatasi).equals(Sunucu.uyari()) && !Sunucu.bekletiyor());
		assertNull(shadowOf(kayit).getNextStartedActivity());
	}

	@Test
	public void withoutAPickTheBirthDateIsTodayAndTheMemberCanLogIn() throws Exception {
		formuDoldur("parola1");
		kayit.findViewById(R.id.btn_reg_save).performClick();
		// The screen finishes after starting MainActivity, so isFinishing marks the end of the
		// save.
		Sunucu.bekle(() -> kayit.isFinishing());

		Intent acilan = shadowOf(kayit).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), acilan.getComponent().getClassName());
		SharedPreferences userTemp = RuntimeEnvironment.getApplication().getSharedPreferences("userTemp", 0);
		assertEquals("Mehmet Demir", userTemp.getString("Uye_Name", null));
		assertEquals(1, userTemp.getInt("Uye_Gender", -1));
		// With no date picked, the stored birth date is today in dd.MM.yyyy format.
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), userTemp.getString("Uye_BirthDate", null));
		// A direct login with the new address and password must succeed, which shows the member
		// was created on the server.
		assertTrue(Sunucu.istek(R.string.url_login, "UserName", eposta, "Password", "parola1").getBoolean("Sonuc"));
	}

	@Test
	public void aPickedBirthDateIsSent() throws Exception {
		kayit.findViewById(R.id.btn_reg_choosebirthdate).performClick();
		DatePickerDialog secici = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker opens on the current month.
		assertEquals(Calendar.getInstance().get(Calendar.MONTH), secici.getDatePicker().getMonth());

		// Calendar.JUNE is 5 because months count from zero. The idle runs the dialog's callback
		// before the form is saved, and the stored "15.06.1990" shows the month written back as
		// 06.
		secici.updateDate(1990, Calendar.JUNE, 15);
		secici.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		formuDoldur("parola1");
		kayit.findViewById(R.id.btn_reg_save).performClick();
		Sunucu.bekle(() -> kayit.isFinishing());
		assertEquals("15.06.1990", RuntimeEnvironment.getApplication().getSharedPreferences("userTemp", 0)
				.getString("Uye_BirthDate", null));
	}
}
