/*
 * Robolectric tests for the address screens: the list, the add form with its country, city and
 * town spinners that fill one after another, and the detail form that updates or deletes. Each
 * test starts Sunucu, registers a new member and stores its login under userData. Addresses are
 * added and read back directly with Sunucu.istek and Sunucu.dizi, so the screens are checked
 * against the stored records. The spinners fill in the background, so tests wait with Sunucu.bekle
 * for an adapter count or a selected id before acting.
 */
package com.zalrotia.etrade.oxxo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	Context app;
	JSONObject uye;

	@Before
	public void setUp() throws Exception {
		Sunucu.baslat();
		app = RuntimeEnvironment.getApplication();
		uye = Sunucu.uyeOl();
		Sunucu.girisKaydet(app, uye, "userData");
	}

	/**
	 * The detail text is the name plus " sokak 5", so "Ev" gives "Ev sokak 5", which the list test
	 * expects as the adres_detail extra.
	 */
	private void adresEkle(String ad, String ulke, String sehir, String ilce) throws Exception {
		Sunucu.istek(R.string.url_address_add, "UserID", uye.getString("Id"), "Password", Sunucu.SIFRE,
				"Name", ad, "Detail", ad + " sokak 5", "CountryID", ulke, "CityID", sehir, "TownID", ilce);
	}

	private JSONArray adresler() throws Exception {
		return Sunucu.dizi(R.string.url_address, "UserID", uye.getString("Id"));
	}

	/**
	 * Waits until the spinner has an adapter with exactly adet entries. adet can be 0, for a town
	 * spinner emptied after a country without cities is chosen.
	 */
	private Spinner secilebilir(Activity a, int id, int adet) throws Exception {
		Spinner s = a.findViewById(id);
		Sunucu.bekle(() -> s.getAdapter() != null && s.getAdapter().getCount() == adet);
		return s;
	}

	@Test
	public void myAddressesListsThemAndOpensOneOrTheAddForm() throws Exception {
		// The second address uses "0" for city and town. Clicking it is later expected to pass
		// adres_city_id 0 rather than the -1 default.
		adresEkle("Ev", "90", "34", "3402");
		adresEkle("Yazlık", "357", "0", "0");

		AddressActivity liste = Robolectric.buildActivity(AddressActivity.class).setup().get();
		ListView lv = liste.getListView();
		Sunucu.bekle(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		View satir = lv.getAdapter().getView(0, null, lv);
		assertEquals("Ev", ((TextView) satir.findViewById(R.id.list_item_adres_name)).getText().toString());

		// Tapping row 0 starts AddressDetailActivity with the record's ID and detail, and its
		// country, city and town ids as int extras.
		lv.performItemClick(satir, 0, 0);
		Intent detay = shadowOf(liste).getNextStartedActivity();
		assertEquals(AddressDetailActivity.class.getName(), detay.getComponent().getClassName());
		assertEquals(adresler().getJSONObject(0).getInt("ID"), detay.getIntExtra("adres_id", 0));
		assertEquals("Ev sokak 5", detay.getStringExtra("adres_detail"));
		assertEquals(90, detay.getIntExtra("adres_country_id", 0));
		assertEquals(34, detay.getIntExtra("adres_city_id", 0));
		assertEquals(3402, detay.getIntExtra("adres_town_id", 0));

		View ikinci = lv.getAdapter().getView(1, null, lv);
		lv.performItemClick(ikinci, 1, 1);
		assertEquals(0, shadowOf(liste).getNextStartedActivity().getIntExtra("adres_city_id", -1));

		// Sunucu.acilan returns the class name of the activity that the list screen started.
		liste.findViewById(R.id.btn_address_add).performClick();
		assertEquals(AddressAddActivity.class.getName(), Sunucu.acilan(liste));
	}

	@Test
	public void addFillsTheChainedSpinnersAndSavesTheChosenIds() throws Exception {
		AddressAddActivity ekle = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
		// The first country and the first city are selected by default. Each choice fills the next
		// spinner, so each list is awaited before it is read.
		Spinner ulkeler = secilebilir(ekle, R.id.spn_address_add_country, 2);
		assertEquals("Türkiye", ulkeler.getSelectedItem());
		Spinner sehirler = secilebilir(ekle, R.id.spn_address_add_city, 3);
		assertEquals("İstanbul", sehirler.getSelectedItem());
		secilebilir(ekle, R.id.spn_address_add_town, 2);

		// Choosing city position 1 reloads the towns. The test waits for "Keçiören" at position 1
		// before selecting it, then waits for Selected_Town_Id 602.
		sehirler.setSelection(1);
		Spinner ilceler = ekle.findViewById(R.id.spn_address_add_town);
		Sunucu.bekle(() -> "Keçiören".equals(ilceler.getAdapter().getItem(1)));
		ilceler.setSelection(1);
		Sunucu.bekle(() -> ekle.Selected_Town_Id == 602);
		((EditText) ekle.findViewById(R.id.txt_address_add_name)).setText("İş");
		((EditText) ekle.findViewById(R.id.txt_address_add_detail)).setText("Atatürk Bulvarı 10");
		ekle.findViewById(R.id.btn_address_add_save).performClick();
		Sunucu.bekle(() -> shadowOf(ekle).peekNextStartedActivity() != null);
		// A successful save starts MainActivity.
		assertEquals(MainActivity.class.getName(), Sunucu.acilan(ekle));

		// The stored ids are those of the chosen items (90, 6 and 602), not the spinner positions
		// 0, 1 and 1.
		JSONObject kayit = adresler().getJSONObject(0);
		assertEquals("İş", kayit.getString("Name"));
		assertEquals("Atatürk Bulvarı 10", kayit.getString("Detail"));
		assertEquals(90, kayit.getInt("CountryID"));
		assertEquals(6, kayit.getInt("CityID"));
		assertEquals(602, kayit.getInt("TownID"));
	}

	@Test
	public void aCountryWithoutCitiesClearsTheCityAndTheTownThatAreSaved() throws Exception {
		AddressAddActivity ekle = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
		// Waits until the initial load has selected town 3401 before the country is changed.
		Sunucu.bekle(() -> ekle.Selected_Town_Id == 3401);
		((Spinner) ekle.findViewById(R.id.spn_address_add_country)).setSelection(1);
		// Country position 1 has no cities, so the town spinner must end with no entries.
		secilebilir(ekle, R.id.spn_address_add_town, 0);
		((EditText) ekle.findViewById(R.id.txt_address_add_name)).setText("Yazlık");
		((EditText) ekle.findViewById(R.id.txt_address_add_detail)).setText("Girne");
		ekle.findViewById(R.id.btn_address_add_save).performClick();
		Sunucu.bekle(() -> shadowOf(ekle).peekNextStartedActivity() != null);
		JSONObject kayit = adresler().getJSONObject(0);
		assertEquals(357, kayit.getInt("CountryID"));
		// With no city or town to choose, CityID and TownID are saved as null instead of keeping
		// ids from the earlier country.
		assertTrue(kayit.isNull("CityID") && kayit.isNull("TownID"));

		adresEkle("Ev", "90", "34", "3402");
		// detayAc reads the ids with getInt, which throws on null, so it gets the new "Ev" record
		// at index 1 and not the record at index 0 with null ids.
		AddressDetailActivity detay = detayAc(adresler().getJSONObject(1));
		Sunucu.bekle(() -> detay.Selected_Town_Id == 3402);
		((Spinner) detay.findViewById(R.id.spn_address_country)).setSelection(1);
		secilebilir(detay, R.id.spn_address_town, 0);
		detay.findViewById(R.id.btn_address_update).performClick();
		Sunucu.bekle(() -> shadowOf(detay).peekNextStartedActivity() != null);
		kayit = adresler().getJSONObject(1);
		assertEquals(357, kayit.getInt("CountryID"));
		assertTrue(kayit.isNull("CityID") && kayit.isNull("TownID"));
	}

	@Test
	public void aRefusedSaveOrDeleteShowsTheReasonAndStaysOnTheForm() throws Exception {
		AddressAddActivity ekle = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
		secilebilir(ekle, R.id.spn_address_add_town, 2);
		ekle.findViewById(R.id.btn_address_add_save).performClick();
		// An empty name and detail bring back the message shown as a toast. Nothing opens and no
		// address is stored.
		Sunucu.bekle(() -> "Adres adı ve adres alanları zorunludur.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Sunucu.acilan(ekle));
		assertEquals(0, adresler().length());

		adresEkle("Ev", "90", "34", "3402");
		AddressDetailActivity detay = detayAc(adresler().getJSONObject(0));
		secilebilir(detay, R.id.spn_address_town, 2);
		((EditText) detay.findViewById(R.id.txt_address_detail_name)).setText("");
		detay.findViewById(R.id.btn_address_update).performClick();
		Sunucu.bekle(() -> "Adres adı ve adres alanları zorunludur.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Sunucu.acilan(detay));
		assertEquals("Ev", adresler().getJSONObject(0).getString("Name"));

		// The address is deleted directly first, so the screen's delete gets the not-found reply
		// and the form stays open.
		Sunucu.istek(R.string.url_address_delete, "UserID", uye.getString("Id"), "Password", Sunucu.SIFRE,
				"addressID", String.valueOf(detay.adres_id));
		detay.findViewById(R.id.btn_address_delete).performClick();
		Sunucu.bekle(() -> "Adres bulunamadı.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Sunucu.acilan(detay));
	}

	@Test
	public void withoutTheServiceEachAddressWaitEndsWithAMessage() throws Exception {
		adresEkle("Ev", "90", "34", "3402");
		JSONObject adres = adresler().getJSONObject(0);
		AddressAddActivity ekle = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
		secilebilir(ekle, R.id.spn_address_add_town, 2);
		AddressDetailActivity detay = detayAc(adres);
		secilebilir(detay, R.id.spn_address_town, 2);
		Sunucu.kapat();

		View[] dugmeler = { ekle.findViewById(R.id.btn_address_add_save), detay.findViewById(R.id.btn_address_update),
				detay.findViewById(R.id.btn_address_delete) };
		// Each click must add exactly one toast, so the waits expect counts 1, 2 and 3. sayi is a
		// new local for each pass because the lambda needs an effectively final value.
		for (int i = 0; i < dugmeler.length; i++) {
			int sayi = i + 1;
			dugmeler[i].performClick();
			Sunucu.bekle(() -> ShadowToast.shownToastCount() == sayi && !Sunucu.bekletiyor());
		}
		// Opening the add form again, and then the detail form, each fail while loading and add
		// one toast, for counts 4 and 5.
		Robolectric.buildActivity(AddressAddActivity.class).setup();
		Sunucu.bekle(() -> ShadowToast.shownToastCount() == 4 && !Sunucu.bekletiyor());
		detayAc(adres);
		Sunucu.bekle(() -> ShadowToast.shownToastCount() == 5 && !Sunucu.bekletiyor());
		assertEquals(app.getString(R.string.alert_baglanti_hatasi), ShadowToast.getTextOfLatestToast());
		assertNull(Sunucu.acilan(ekle));
		assertNull(Sunucu.acilan(detay));
	}

	/**
	 * Builds the same extras the list screen sends. The record needs non-null CountryID, CityID
	 * and TownID, because getInt throws on null.
	 */
	private AddressDetailActivity detayAc(JSONObject adres) throws Exception {
		Intent intent = new Intent(app, AddressDetailActivity.class).putExtra("adres_id", adres.getInt("ID"))
				.putExtra("adres_name", adres.getString("Name")).putExtra("adres_detail", adres.getString("Detail"))
				.putExtra("adres_country_id", adres.getInt("CountryID")).putExtra("adres_city_id", adres.getInt("CityID"))
				.putExtra("adres_town_id", adres.getInt("TownID"));
		return Robolectric.buildActivity(AddressDetailActivity.class, intent).setup().get();
	}

	@Test
	public void detailShowsTheAddressThenUpdatesAndDeletesIt() throws Exception {
		adresEkle("Ev", "90", "34", "3402");
		AddressDetailActivity detay = detayAc(adresler().getJSONObject(0));
		assertEquals("Ev", ((EditText) detay.findViewById(R.id.txt_address_detail_name)).getText().toString());
		Spinner ilceler = secilebilir(detay, R.id.spn_address_town, 2);
		// Waiting for the stored town 3402 ensures the form has finished preselecting before the
		// city is changed.
		Sunucu.bekle(() -> detay.Selected_Town_Id == 3402);
		assertEquals("Türkiye", ((Spinner) detay.findViewById(R.id.spn_address_country)).getSelectedItem());
		assertEquals("İstanbul", ((Spinner) detay.findViewById(R.id.spn_address_city)).getSelectedItem());
		assertEquals("Beşiktaş", ilceler.getSelectedItem());

		((EditText) detay.findViewById(R.id.txt_address_detail_name)).setText("Eski ev");
		((Spinner) detay.findViewById(R.id.spn_address_city)).setSelection(1);
		Sunucu.bekle(() -> "Keçiören".equals(ilceler.getItemAtPosition(1)));
		ilceler.setSelection(1);
		Sunucu.bekle(() -> detay.Selected_Town_Id == 602);
		detay.findViewById(R.id.btn_address_update).performClick();
		Sunucu.bekle(() -> shadowOf(detay).peekNextStartedActivity() != null);
		JSONObject kayit = adresler().getJSONObject(0);
		assertEquals("Eski ev", kayit.getString("Name"));
		assertEquals(6, kayit.getInt("CityID"));
		assertEquals(602, kayit.getInt("TownID"));

		// The updated record is reopened and deleted. The screen returns to MainActivity and no
		// addresses are left.
		AddressDetailActivity sil = detayAc(kayit);
		sil.findViewById(R.id.btn_address_delete).performClick();
		Sunucu.bekle(() -> shadowOf(sil).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), Sunucu.acilan(sil));
		assertEquals(0, adresler().length());
	}
}
