package com.zalrotia.etrade.oxxo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/** Test helper: starts the web service stand-in once, makes members and waits for the screens' threads. */
class Sunucu {
	static final String SIFRE = "gizli123";
	private static final AtomicInteger sayac = new AtomicInteger();
	private static Process surec;

	static synchronized void baslat() throws Exception {
		if (acik()) return;
		surec = new ProcessBuilder("python3", "stubs/shop_server.py")
				.redirectErrorStream(true).redirectOutput(new File("target/shop_server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> surec.destroy()));
		for (int i = 0; i < 100 && !acik(); i++) Thread.sleep(100);
	}

	/** Stops the stand-in, as a lost connection would; the next baslat starts it again. */
	static synchronized void kapat() throws Exception {
		surec.destroy();
		surec.waitFor();
	}

	private static boolean acik() {
		try (Socket s = new Socket("127.0.0.1", 8765)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Registers a new member through the web service and returns it (JsonRs[0]). */
	static JSONObject uyeOl() throws Exception {
		String eposta = "uye" + System.nanoTime() + "_" + sayac.incrementAndGet() + "@oxxo.test";
		return istek(R.string.url_register, "register.UserName", eposta, "register.Name", "Ayşe Yılmaz",
				"register.Password", SIFRE, "register.ConfirmPassword", SIFRE, "register.TCno", "12345678901",
				"register.Gsm", "5551112233", "register.Gender", "0", "Foreign", "false",
				"Days", "5", "Months", "6", "Years", "1990").getJSONArray("JsonRs").getJSONObject(0);
	}

	/** Stores the member as LoginActivity does, in userData (remember me) or userTemp. */
	static void girisKaydet(Context c, JSONObject uye, String dosya) throws Exception {
		c.getSharedPreferences(dosya, Context.MODE_PRIVATE).edit()
				.putInt("Uye_Id", uye.getInt("Id")).putString("Uye_Name", uye.getString("Name"))
				.putString("Uye_BirthDate", uye.getString("BirthDate")).putInt("Uye_Gender", uye.getInt("Gender"))
				.putString("Uye_Username", uye.getString("UserName")).putString("Uye_TCno", uye.getString("TCno"))
				.putString("Uye_Gsm", uye.getString("Gsm")).putBoolean("Uye_AllowMail", uye.getBoolean("AllowMail"))
				.putBoolean("Uye_AllowSMS", uye.getBoolean("AllowSMS")).putString("Uye_Password", SIFRE).commit();
	}

	static JSONObject istek(int url, String... adDeger) throws Exception {
		return new JSONParser().getJSONFromUrl(url(url), parametreler(adDeger));
	}

	static JSONArray dizi(int url, String... adDeger) throws Exception {
		return new JSONParser().getJSONArrayFromUrl(url(url), parametreler(adDeger));
	}

	private static List<NameValuePair> parametreler(String... adDeger) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		for (int i = 0; i < adDeger.length; i += 2) p.add(new BasicNameValuePair(adDeger[i], adDeger[i + 1]));
		return p;
	}

	static String url(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}

	/** The class name of the next screen that the activity started, or null. */
	static String acilan(android.app.Activity a) {
		android.content.Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** The message of the newest alert that is not a progress dialog, or null. */
	static String uyari() {
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || d instanceof android.app.ProgressDialog) return null;
		return String.valueOf(shadowOf(d).getMessage());
	}

	/** True while a progress dialog that a screen showed is still open. */
	static boolean bekletiyor() {
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (d instanceof android.app.ProgressDialog && d.isShowing()) return true;
		return false;
	}

	/** Runs the main looper until the condition holds, while the screen's threads talk to the server. */
	static void bekle(Callable<Boolean> kosul) throws Exception {
		long son = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Boolean tamam;
			try {
				tamam = kosul.call();
			} catch (RuntimeException e) {
				tamam = false;
			}
			if (Boolean.TRUE.equals(tamam)) return;
			if (System.currentTimeMillis() > son) throw new AssertionError("beklenen durum gelmedi");
			Thread.sleep(20);
		}
	}
}
