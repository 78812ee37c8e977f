package com.zalrotia.etrade.oxxo;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every screen opens with its layout, fonts, menu and bar, without a missing view or resource. */
@RunWith(RobolectricTestRunner.class)
public class EkranlarTest {

	@Test
	public void everyScreenOpens() throws Exception {
		Sunucu.baslat();
		Class<?>[] ekranlar = { LoginActivity.class, RegisterActivity.class, MainActivity.class,
				ProductListActivity.class, ProductDetailActivity.class, BasketListActivity.class,
				AddressActivity.class, AddressAddActivity.class, AccountActivity.class, AboutActivity.class,
				WebViewActivity.class, AddressDetailActivity.class };
		for (Class<?> ekran : ekranlar) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ekran)
					.putExtra("web_url", Sunucu.url(R.string.url_web_help)).putExtra("product_id", "101")
					.putExtra("adres_id", 1).putExtra("adres_name", "Ev").putExtra("adres_detail", "Sokak 1");
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) ekran, intent).setup().get();
			assertNotNull(ekran.getSimpleName(), a.getWindow().getDecorView());
		}
	}
}
