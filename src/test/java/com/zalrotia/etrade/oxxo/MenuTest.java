/*
 * Robolectric tests of the slide-out menu that the app's screens share. Each test builds a screen
 * with ac, clicks a menu item, the slide button or back, and checks the next started intent, the
 * menu's visibility or the stored preferences. setUp starts the local server through Sunucu,
 * registers a new member there and saves it to the userData preferences before each test, so every
 * screen opens as a logged-in member. The click and back tests loop over EKRANLAR, which pairs
 * each screen with the menu item that leads to it.
 */
package com.zalrotia.etrade.oxxo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Application context taken in setUp, used for intents, resource lookups and the preferences
	 * check.
	 */
	Context app;

	/** Every screen with the menu, and the menu item that is its own (0 for none). */
	static final Object[][] EKRANLAR = {
			{ MainActivity.class, R.id.left_menu_1 }, { ProductListActivity.class, 0 },
			{ ProductDetailActivity.class, 0 }, { BasketListActivity.class, R.id.left_menu_2 },
			{ AddressActivity.class, R.id.left_menu_4 }, { AddressAddActivity.class, 0 },
			{ AddressDetailActivity.class, 0 }, { AccountActivity.class, R.id.left_menu_5 },
			{ AboutActivity.class, R.id.left_menu_7 }, { WebViewActivity.class, 0 } };

	/**
	 * Sunucu.baslat returns at once when port 8765 already answers, so only the first test waits
	 * for the server to start.
	 */
	@Before
	public void setUp() throws Exception {
		Sunucu.baslat();
		app = RuntimeEnvironment.getApplication();
		// Saving to userData lets the screens find a remembered member; the logout test checks
		// that this entry is removed again.
		Sunucu.girisKaydet(app, Sunucu.uyeOl(), "userData");
	}

	/**
	 * The cast from Object to Class<Activity> is unchecked, because EKRANLAR stores its classes as
	 * Object.
	 */
	@SuppressWarnings("unchecked")
	private Activity ac(Object ekran) {
		// One intent carries every extra that any listed screen reads: a blank web_url, product
		// 101 and an address. This lets the same helper build all ten screens.
		Intent intent = new Intent(app, (Class<?>) ekran).putExtra("web_url", "about:blank").putExtra("product_id", "101")
				.putExtra("adres_id", 1).putExtra("adres_name", "Ev").putExtra("adres_detail", "Sokak 1");
		return Robolectric.buildActivity((Class<Activity>) ekran, intent).setup().get();
	}

	@Test
	public void btnSlideOpensTheMenuAndASecondPressClosesIt() {
		Activity ekran = ac(AboutActivity.class);
		View menu = ekran.findViewById(R.id.menu);
		// The menu starts hidden, so the first click below is what reveals it.
		assertEquals(View.INVISIBLE, menu.getVisibility());

		// The click makes the menu visible at once. menuOut is only checked after the 600 ms idle,
		// which runs the delayed main-looper work the click queued.
		ekran.findViewById(R.id.BtnSlide).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(((AboutActivity) ekran).menuOut);

		// On the second press the menu stays VISIBLE while that work is pending, and turns
		// INVISIBLE only after another 600 ms idle.
		ekran.findViewById(R.id.BtnSlide).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.INVISIBLE, menu.getVisibility());
	}

	@Test
	public void eachMenuItemOpensItsScreenOnEveryScreen() {
		// Each row holds the clicked view id, the screen it should start, and either null or the
		// string resource that the web_url extra must equal. BtnBasket is checked like a menu
		// item.
		Object[][] ogeler = { { R.id.left_menu_1, MainActivity.class, null },
				{ R.id.left_menu_2, BasketListActivity.class, null }, { R.id.left_menu_4, AddressActivity.class, null },
				{ R.id.left_menu_5, AccountActivity.class, null }, { R.id.left_menu_7, AboutActivity.class, null },
				{ R.id.left_menu_8, WebViewActivity.class, R.string.url_web_privacy },
				{ R.id.left_menu_9, WebViewActivity.class, R.string.url_web_help },
				{ R.id.left_menu_10, WebViewActivity.class, R.string.url_web_contact },
				{ R.id.BtnBasket, BasketListActivity.class, null } };
		// A fresh screen is built for every pair, 10 screens × 9 items = 90 runs, because a click
		// may finish or leave the screen and getNextStartedActivity consumes the intent it
		// returns.
		for (Object[] satir : EKRANLAR) {
			for (Object[] oge : ogeler) {
				Activity ekran = ac(satir[0]);
				// The label names the failing pair, for example "AboutActivity left_menu_7".
				String ad = ((Class<?>) satir[0]).getSimpleName() + " " + app.getResources().getResourceEntryName((Integer) oge[0]);
				ekran.findViewById((Integer) oge[0]).performClick();
				Intent acilan = shadowOf(ekran).getNextStartedActivity();
				// Clicking a screen's own item starts nothing and leaves the menu VISIBLE. For
				// example, left_menu_7 on AboutActivity. BasketListActivity owns left_menu_2, so
				// BtnBasket there must still start a new BasketListActivity.
				if (oge[0].equals(satir[1])) {
					assertNull(ad, acilan);
					assertEquals(ad, View.VISIBLE, ekran.findViewById(R.id.menu).getVisibility());
					continue;
				}
				assertNotNull(ad, acilan);
				assertEquals(ad, ((Class<?>) oge[1]).getName(), acilan.getComponent().getClassName());
				if (oge[2] != null) assertEquals(ad, app.getString((Integer) oge[2]), acilan.getStringExtra("web_url"));
			}
		}
	}

	/**
	 * MainActivity is skipped because it is the screen that back leads to.
	 */
	@Test
	public void backOpensHomeExceptOnTheProductDetailWhichJustCloses() {
		for (Object[] satir : EKRANLAR) {
			if (satir[0] == MainActivity.class) continue;
			Activity ekran = ac(satir[0]);
			// onKeyDown is called directly, so the test needs no key dispatch.
			ekran.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			Intent acilan = shadowOf(ekran).getNextStartedActivity();
			String ad = ((Class<?>) satir[0]).getSimpleName();
			// Every screen finishes on back. ProductDetailActivity starts nothing, and each other
			// screen starts MainActivity.
			assertTrue(ad, ekran.isFinishing());
			if (satir[0] == ProductDetailActivity.class) assertNull(ad, acilan);
			else assertEquals(ad, MainActivity.class.getName(), acilan.getComponent().getClassName());
		}
	}

	@Test
	public void logoutClearsTheMemberAndTheNextStartShowsTheLogin() {
		Activity ekran = ac(MainActivity.class);
		// left_menu_6 must finish the screen and remove Uye_Name from userData.
		ekran.findViewById(R.id.left_menu_6).performClick();
		assertTrue(ekran.isFinishing());
		assertFalse(app.getSharedPreferences("userData", 0).contains("Uye_Name"));

		// With no stored member, a new LoginActivity starts no other screen and stays open, so the
		// login form is what shows.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	/**
	 * Depth-first search of the view tree. It returns true at the first TextView whose characters
	 * equal metin exactly, and false when no such view exists under v.
	 */
	private boolean yaziVar(View v, String metin) {
		if (v instanceof TextView && metin.contentEquals(((TextView) v).getText())) return true;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (yaziVar(((ViewGroup) v).getChildAt(i), metin)) return true;
			}
		}
		return false;
	}

	@Test
	public void aboutShowsItsText() {
		Activity ekran = ac(AboutActivity.class);
		// The search starts at R.id.app, so the about text must be inside that view.
		assertTrue(yaziVar(ekran.findViewById(R.id.app), app.getString(R.string.str_about)));
	}

	@Test
	public void webPagesLoadTheirUrlAndTheStandInServesEachPage() throws Exception {
		// Runs the same checks for each of the three web page URLs from the resources.
		for (int sayfa : new int[] { R.string.url_web_privacy, R.string.url_web_help, R.string.url_web_contact }) {
			String url = app.getString(sayfa);
			Activity ekran = Robolectric.buildActivity(WebViewActivity.class,
					new Intent(app, WebViewActivity.class).putExtra("web_url", url)).setup().get();
			// The shadow records the URL passed to the WebView, so this checks the request the
			// screen made without rendering the page.
			assertEquals(url, shadowOf((WebView) ekran.findViewById(R.id.www)).getLastLoadedUrl());

			// Fetches the same URL with a plain HTTP GET and expects status 200 and a body,
			// decoded as UTF-8, that contains an h1 tag.
			HttpURLConnection baglanti = (HttpURLConnection) new URL(url).openConnection();
			assertEquals(200, baglanti.getResponseCode());
			try (InputStream in = baglanti.getInputStream()) {
				assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h1>"));
			}
		}
	}
}
