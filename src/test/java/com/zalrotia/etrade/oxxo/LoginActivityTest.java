/*
 * Robolectric tests of LoginActivity: its fields, a remembered member skipping the form, the
 * remember box choosing between userData and userTemp, failure messages, and the
 * forgotten-password dialog. Each test starts Sunucu, and replies that arrive in the background
 * are awaited with Sunucu.bekle.
 */
package com.zalrotia.etrade.oxxo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	Context app;

	@Before
	public void setUp() throws Exception {
		Sunucu.baslat();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Opens a new login screen, fills the name, password and remember box, and clicks login.
	 * Callers wait for the outcome themselves.
	 */
	private LoginActivity girisYap(String kullanici, String sifre, boolean hatirla) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.txt_login_username)).setText(kullanici);
		((EditText) login.findViewById(R.id.txt_login_password)).setText(sifre);
		((CheckBox) login.findViewById(R.id.chk_login_remember)).setChecked(hatirla);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void showsItsFieldsAndARememberedMemberSkipsIt() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull(login.findViewById(R.id.txt_login_username));
		assertNotNull(login.findViewById(R.id.btn_login));
		assertNull(Sunucu.acilan(login));

		// Once a login is stored under userData, a new LoginActivity starts MainActivity and
		// finishes at once.
		Sunucu.girisKaydet(app, Sunucu.uyeOl(), "userData");
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), Sunucu.acilan(again));
		assertTrue(again.isFinishing());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordShowWhy() throws Exception {
		String kullanici = Sunucu.uyeOl().getString("UserName");

		girisYap(kullanici, "", false);
		// This is asserted without waiting, so the empty-field alert is set before any request
		// could be made.
		assertEquals(app.getString(R.string.alert_login_doldur), Sunucu.uyari());

		LoginActivity yanlis = girisYap(kullanici, "yanlis", false);
		Sunucu.bekle(() -> "Şifreniz hatalı.".equals(Sunucu.uyari()));
		assertNull(Sunucu.acilan(yanlis));
		// A failed login writes nothing to userTemp.
		assertNull(app.getSharedPreferences("userTemp", 0).getString("Uye_Name", null));
	}

	@Test
	public void loginWithRememberMeSavesUserDataAndWithoutItUserTemp() throws Exception {
		JSONObject uye = Sunucu.uyeOl();

		// With the box ticked, the login goes to userData, password included. userData is then
		// cleared so the second login starts with no remembered member.
		LoginActivity hatirla = girisYap(uye.getString("UserName"), Sunucu.SIFRE, true);
		Sunucu.bekle(() -> hatirla.isFinishing());
		assertEquals(MainActivity.class.getName(), Sunucu.acilan(hatirla));
		SharedPreferences userData = app.getSharedPreferences("userData", 0);
		assertEquals(uye.getInt("Id"), userData.getInt("Uye_Id", 0));
		assertEquals(Sunucu.SIFRE, userData.getString("Uye_Password", null));
		userData.edit().clear().commit();

		LoginActivity gecici = girisYap(uye.getString("UserName"), Sunucu.SIFRE, false);
		Sunucu.bekle(() -> gecici.isFinishing());
		assertEquals(MainActivity.class.getName(), Sunucu.acilan(gecici));
		// Without the box, the login goes to userTemp and userData gets no Uye_Name.
		assertEquals("Ayşe Yılmaz", app.getSharedPreferences("userTemp", 0).getString("Uye_Name", null));
		assertFalse(userData.contains("Uye_Name"));
	}

	@Test
	public void withoutTheServiceLoginAndTheReminderStopWaitingAndSaySo() throws Exception {
		String hata = app.getString(R.string.alert_baglanti_hatasi);
		// With the service stopped, both the login and the reminder dialog must show
		// alert_baglanti_hatasi and end the waiting state.
		Sunucu.kapat();
		LoginActivity login = girisYap("ayse@oxxo.test", Sunucu.SIFRE, false);
		Sunucu.bekle(() -> hata.equals(Sunucu.uyari()) && !Sunucu.bekletiyor());
		assertNull(Sunucu.acilan(login));

		login.findViewById(R.id.btn_forget).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.txt_forget_username)).setText("ayse@oxxo.test");
		dialog.findViewById(R.id.btn_forget_send).performClick();
		Sunucu.bekle(() -> hata.equals(Sunucu.uyari()) && !Sunucu.bekletiyor());
	}

	@Test
	public void forgottenPasswordSendsTheNameAndShowsTheAnswer() throws Exception {
		String kullanici = Sunucu.uyeOl().getString("UserName");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		login.findViewById(R.id.btn_forget).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.txt_forget_username)).setText(kullanici);
		dialog.findViewById(R.id.btn_forget_send).performClick();
		Sunucu.bekle(() -> Sunucu.uyari() != null);
		// The alert shows the reply's text, which names the address the reminder was sent to.
		assertEquals("Şifre hatırlatma e-postası " + kullanici + " adresine gönderildi.", Sunucu.uyari());

		login.findViewById(R.id.btn_forget).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.txt_forget_username)).setText("kimse@oxxo.test");
		dialog.findViewById(R.id.btn_forget_send).performClick();
		// The wait checks the prefix because the alert from the first request is still set until
		// the second reply replaces it.
		Sunucu.bekle(() -> Sunucu.uyari().startsWith("kimse@oxxo.test"));
		assertEquals("kimse@oxxo.test adresiyle kayıtlı üye bulunamadı.", Sunucu.uyari());
	}
}
