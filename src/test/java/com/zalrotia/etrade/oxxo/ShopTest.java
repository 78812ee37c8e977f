/*
 * Robolectric tests of the shopping screens against the local server: the home categories, the
 * product list, the product detail, the basket and the basket badge. setUp starts the server and
 * registers a new member in uye. Each test then saves that member to userData or userTemp with
 * girisKaydet before opening screens, because the screens read the member from there. sepeteEkle
 * fills the basket directly through the add-to-basket URL, so the basket and badge tests start
 * from known contents. Screens load their data on other threads, so tests poll with Sunucu.bekle
 * instead of asserting right after setup.
 */
package com.zalrotia.etrade.oxxo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	Context app;
	JSONObject uye;

	@Before
	public void setUp() throws Exception {
		Sunucu.baslat();
		app = RuntimeEnvironment.getApplication();
		uye = Sunucu.uyeOl();
	}

	/**
	 * Tests pass a null intent when the screen needs no extras.
	 */
	private <T extends Activity> T ac(Class<T> ekran, Intent intent) {
		return Robolectric.buildActivity(ekran, intent).setup().get();
	}

	/**
	 * Throws ClassCastException if the view with this id is not a TextView.
	 */
	private String metin(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Adds one unit of the product in the given colour and size as uye, and ignores the response.
	 * Calling it twice with the same arguments adds two units.
	 */
	private void sepeteEkle(String urun, String renk, String beden) throws Exception {
		Sunucu.istek(R.string.url_add_to_basket, "UserName", uye.getString("UserName"), "Password", Sunucu.SIFRE,
				"productID", urun, "colorID", renk, "sizeID", beden, "adet", "1");
	}

	@Test
	public void homeShowsTheCategoriesAndOpensOne() throws Exception {
		Sunucu.girisKaydet(app, uye, "userData");
		MainActivity ana = ac(MainActivity.class, null);
		ListView liste = ana.findViewById(R.id.list_kategoriler);
		// The home list has three categories. Clicking position 1, "Erkek", must start the product
		// list with catid 2.
		assertEquals(3, liste.getAdapter().getCount());
		assertEquals("Erkek", liste.getAdapter().getItem(1));

		liste.performItemClick(null, 1, 1);
		Intent acilan = shadowOf(ana).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), acilan.getComponent().getClassName());
		assertEquals(2, acilan.getIntExtra("catid", 0));
	}

	@Test
	public void theProductListShowsTheCatalogueAndOpensAProduct() throws Exception {
		Sunucu.girisKaydet(app, uye, "userData");
		ProductListActivity liste = ac(ProductListActivity.class,
				new Intent(app, ProductListActivity.class).putExtra("catid", 1));
		AdapterView<?> grid = liste.findViewById(R.id.grid_products);
		// The list fills its grid after its request returns, so the test waits for an adapter
		// before counting the 2 products in category 1.
		Sunucu.bekle(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());

		View hucre = grid.getAdapter().getView(0, null, grid);
		assertEquals("Çiçekli Elbise", metin(hucre, R.id.product_item_name));
		assertEquals("89.90 TL", metin(hucre, R.id.product_item_amount));
		ImageView resim = hucre.findViewById(R.id.product_item_img);
		com.nostra13.universalimageloader.core.ImageLoader yukleyici = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// Only the start of the loader's key is compared, namely the product 101 image URL on port
		// 8765. The wait below then ends when the downloaded 64-pixel-wide bitmap is set on the
		// view.
		assertTrue(yukleyici.getLoadingUriForView(resim).startsWith("http://127.0.0.1:8765/images/101_1_detay.jpg"));
		Sunucu.bekle(() -> ((BitmapDrawable) resim.getDrawable()).getBitmap().getWidth() == 64);

		// The position argument decides which product opens, not the passed view. Position 1 opens
		// product 102 with code KD-102, even though the view is cell 0.
		grid.performItemClick(hucre, 1, 1);
		Intent acilan = shadowOf(liste).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), acilan.getComponent().getClassName());
		assertEquals("102", acilan.getStringExtra("product_id"));
		assertEquals("KD-102", acilan.getStringExtra("product_code"));
	}

	/**
	 * Opens product 101 and returns once product_name has text, which is the sign that the detail
	 * request has been answered.
	 */
	private ProductDetailActivity urunAc() throws Exception {
		ProductDetailActivity detay = ac(ProductDetailActivity.class, new Intent(app, ProductDetailActivity.class)
				.putExtra("product_id", "101").putExtra("product_code", "KD-101"));
		Sunucu.bekle(() -> metin(detay.getWindow().getDecorView(), R.id.product_name).length() > 0);
		return detay;
	}

	@Test
	public void theDetailShowsTheProductAndAColourLoadsItsImages() throws Exception {
		Sunucu.girisKaydet(app, uye, "userData");
		ProductDetailActivity detay = urunAc();
		View ekran = detay.getWindow().getDecorView();
		assertEquals("Çiçekli Elbise", metin(ekran, R.id.product_name));
		assertEquals("KD-101", metin(ekran, R.id.product_code));
		assertEquals("89.90 TL", metin(ekran, R.id.product_amount));
		Spinner renkler = detay.findViewById(R.id.product_colors);
		Spinner bedenler = detay.findViewById(R.id.product_sizes);
		// Each spinner starts with a placeholder entry. Three colour entries therefore mean two
		// colours, and four size entries mean three sizes.
		assertEquals("Seçiniz", renkler.getAdapter().getItem(0));
		assertEquals(3, renkler.getAdapter().getCount());
		assertEquals("Seçiniz", bedenler.getAdapter().getItem(0));
		assertEquals(4, bedenler.getAdapter().getCount());
		ViewPager pager = detay.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertNotNull(detay.findViewById(R.id.indicator));

		// Choosing a colour loads that colour's images, which grows the pager from 2 pages to 3.
		renkler.setSelection(1);
		Sunucu.bekle(() -> pager.getAdapter().getCount() == 3);
	}

	@Test
	public void addToBasketNeedsAColourAndASizeThenSendsAndTheBadgeCounts() throws Exception {
		Sunucu.girisKaydet(app, uye, "userData");
		ProductDetailActivity detay = urunAc();

		// Without a colour and a size, the click shows str_add_basket_error and sends nothing, so
		// the server still reports 0 for the basket.
		detay.findViewById(R.id.product_button_basket).performClick();
		assertEquals(app.getString(R.string.str_add_basket_error), Sunucu.uyari());
		assertEquals("0", Sunucu.istek(R.string.url_basket_detail, "UserName", uye.getString("UserName"),
				"Password", Sunucu.SIFRE).getString("IslemSonucAciklama"));

		((Spinner) detay.findViewById(R.id.product_colors)).setSelection(2);
		((Spinner) detay.findViewById(R.id.product_sizes)).setSelection(3);
		// Waits until the size spinner's listener has stored id 3 before saving.
		Sunucu.bekle(() -> detay.selected_size_id == 3);
		detay.findViewById(R.id.product_button_basket).performClick();
		Sunucu.bekle(() -> "Ürün sepetinize eklendi.".equals(Sunucu.uyari()));
		// After the success alert, the badge must show 1 and be visible. The basket row's name
		// combines the product, the colour and the size.
		Sunucu.bekle(() -> "1".contentEquals(detay.badge.getText()) && detay.badge.getVisibility() == View.VISIBLE);
		JSONObject satir = Sunucu.dizi(R.string.url_get_basket, "UserName", uye.getString("UserName"),
				"Password", Sunucu.SIFRE).getJSONObject(0);
		assertEquals("Çiçekli Elbise (Lacivert / L)", satir.getString("Name"));
	}

	@Test
	public void withoutTheServiceEachShopScreenStopsWaitingAndSaysSo() throws Exception {
		Sunucu.girisKaydet(app, uye, "userData");
		String hata = app.getString(R.string.alert_baglanti_hatasi);
		ProductDetailActivity detay = urunAc();
		// After the server is stopped, each of the colour change, the basket click and a new
		// detail screen must end with the connection-error alert and no open progress dialog.
		Sunucu.kapat();
		((Spinner) detay.findViewById(R.id.product_colors)).setSelection(1);
		Sunucu.bekle(() -> hata.equals(Sunucu.uyari()) && !Sunucu.bekletiyor());
		((Spinner) detay.findViewById(R.id.product_sizes)).setSelection(1);
		Sunucu.bekle(() -> detay.selected_size_id > 0);
		detay.findViewById(R.id.product_button_basket).performClick();
		Sunucu.bekle(() -> hata.equals(Sunucu.uyari()) && !Sunucu.bekletiyor());
		ac(ProductDetailActivity.class, new Intent(app, ProductDetailActivity.class).putExtra("product_id", "101"));
		Sunucu.bekle(() -> hata.equals(Sunucu.uyari()) && !Sunucu.bekletiyor());

		// The list and basket screens report the error as a toast instead, so the toast count
		// rises to 1 and then 2.
		ac(ProductListActivity.class, new Intent(app, ProductListActivity.class).putExtra("catid", 1));
		Sunucu.bekle(() -> ShadowToast.shownToastCount() == 1 && !Sunucu.bekletiyor());
		ac(BasketListActivity.class, null);
		Sunucu.bekle(() -> ShadowToast.shownToastCount() == 2 && !Sunucu.bekletiyor());
		assertEquals(hata, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBasketListShowsTheRowsAndTheTotalForAMemberInUserTemp() throws Exception {
		// userTemp holds a member who is logged in without being remembered, and the basket must
		// read that member as well.
		Sunucu.girisKaydet(app, uye, "userTemp");
		sepeteEkle("101", "11", "2");
		sepeteEkle("201", "22", "5");
		sepeteEkle("201", "22", "5");

		BasketListActivity sepet = ac(BasketListActivity.class, null);
		ListView liste = sepet.findViewById(R.id.list_basket);
		Sunucu.bekle(() -> liste.getAdapter() != null && metin(sepet.getWindow().getDecorView(), R.id.sepet_footer).length() > 0);
		// Product 201 was added twice, so there are 2 rows. Row 1 shows quantity 2 and 2 × 119.00
		// = 238.00 TL. The footer adds 89.90 + 238.00 = 327.90 TL, and the badge counts units (1 +
		// 2 = 3), not rows.
		assertEquals(2, liste.getAdapter().getCount());
		View satir = liste.getAdapter().getView(1, null, liste);
		assertEquals("Kot Pantolon (Siyah / 32)", metin(satir, R.id.basket_item_name));
		assertEquals("ER-201", metin(satir, R.id.basket_item_code));
		assertEquals("2", metin(satir, R.id.basket_item_quantity));
		assertEquals("238.00 TL", metin(satir, R.id.basket_item_amount));
		assertEquals("327.90 TL", metin(sepet.getWindow().getDecorView(), R.id.sepet_footer));
		assertEquals("3", sepet.badge.getText().toString());
	}

	@Test
	public void theBadgeShowsTheMembersItemCountOnTheScreens() throws Exception {
		Sunucu.girisKaydet(app, uye, "userData");
		sepeteEkle("301", "31", "7");
		sepeteEkle("202", "23", "3");

		Activity[] ekranlar = { ac(MainActivity.class, null), ac(AboutActivity.class, null),
				ac(AccountActivity.class, null), ac(AddressActivity.class, null),
				ac(ProductListActivity.class, new Intent(app, ProductListActivity.class).putExtra("catid", 3)),
				ac(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("web_url", "about:blank")) };
		for (Activity ekran : ekranlar) {
			// The badge exists once BtnBasket has been moved into a FrameLayout. The wait also
			// requires the badge to be visible before its count of 2, one unit for each added
			// product, is checked on each screen.
			Sunucu.bekle(() -> ekran.findViewById(R.id.BtnBasket).getParent() instanceof android.widget.FrameLayout
					&& badge(ekran).getVisibility() == View.VISIBLE);
			assertEquals(ekran.getClass().getSimpleName(), "2", badge(ekran).getText().toString());
		}
	}

	/**
	 * The badge wrapper adds the button first and the badge second, so the badge is child 1 of the
	 * button's parent.
	 */
	private TextView badge(Activity ekran) {
		return (TextView) ((android.view.ViewGroup) ekran.findViewById(R.id.BtnBasket).getParent()).getChildAt(1);
	}
}
