/*
 * Runs AccountActivity under Robolectric for a member whose login is stored only in userTemp. The
 * test checks that the form shows that member, and that a save writes the edits back to userTemp
 * and to the records read through url_login. After Sunucu.kapat, it checks that a save ends with
 * alert_baglanti_hatasi.
 */
package com.zalrotia.etrade.oxxo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

	@Test
	public void showsTheMemberAndSavesTheEditsWhereTheyCameFrom() throws Exception {
		Sunucu.baslat();
		Context app = RuntimeEnvironment.getApplication();
		JSONObject uye = Sunucu.uyeOl();
		// The login goes only to userTemp. The later check that userData has no Uye_Name shows
		// that edits go back to the file they were read from.
		Sunucu.girisKaydet(app, uye, "userTemp");

		AccountActivity hesap = Robolectric.buildActivity(AccountActivity.class).setup().get();
		EditText ad = hesap.findViewById(R.id.txt_acc_name);
		assertEquals("Ayşe Yılmaz", ad.getText().toString());
		assertEquals("5551112233", ((EditText) hesap.findViewById(R.id.txt_acc_gsm)).getText().toString());
		assertEquals("05.06.1990", ((Button) hesap.findViewById(R.id.btn_acc_choosebirthdate)).getText().toString());
		assertTrue(((RadioButton) hesap.findViewById(R.id.opt_acc_bayan)).isChecked());

		ad.setText("Ayşe Kaya");
		((CheckBox) hesap.findViewById(R.id.chk_allow_mail)).setChecked(true);
		hesap.findViewById(R.id.btn_acc_save).performClick();
		// The save finishes in the background, so the test polls with Sunucu.bekle until an alert
		// text appears.
		Sunucu.bekle(() -> Sunucu.uyari() != null);
		assertEquals("Bilgileriniz güncellendi.", Sunucu.uyari());

		assertEquals("Ayşe Kaya", app.getSharedPreferences("userTemp", 0).getString("Uye_Name", null));
		assertTrue(app.getSharedPreferences("userTemp", 0).getBoolean("Uye_AllowMail", false));
		assertFalse(app.getSharedPreferences("userData", 0).contains("Uye_Name"));
		// The stored record is read back with the member's name and Sunucu.SIFRE. The unchanged
		// birth date shows that fields the user did not edit keep their values.
		JSONObject sunucuda = Sunucu.istek(R.string.url_login, "UserName", uye.getString("UserName"),
				"Password", Sunucu.SIFRE).getJSONArray("JsonRs").getJSONObject(0);
		assertEquals("Ayşe Kaya", sunucuda.getString("Name"));
		assertEquals("05.06.1990", sunucuda.getString("BirthDate"));
		assertTrue(sunucuda.getBoolean("AllowMail"));

		Sunucu.kapat();
		hesap.findViewById(R.id.btn_acc_save).performClick();
		// The wait also needs Sunucu.bekletiyor() to be false, so the failure must both show the
		// alert and end the waiting state.
		Sunucu.bekle(() -> app.getString(R.string.alert_baglanti_hatasi).equals(Sunucu.uyari()) && !Sunucu.bekletiyor());
	}
}
