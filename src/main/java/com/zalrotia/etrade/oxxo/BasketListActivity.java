/*
 * Shows the member's basket. onCreate reads the stored credentials, builds the screen with its
 * slide-out left menu, and then fetches the basket on a worker thread, handing the rows to a
 * BasketAdapter on the UI thread. After the list is set, a second request fills the badge on the
 * basket button and the total in the footer. These steps share the credential fields, the badge
 * and the footer, so onCreate's call order matters. Most menu taps and the back key start another
 * activity and finish this one.
 */
package com.zalrotia.etrade.oxxo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BasketListActivity extends Activity implements Animation.AnimationListener {

	// Değişkenler
	Context context = this;
	View menu;
	View app;
	/**
	 * True while the left menu is shown; it is flipped only in onAnimationEnd, so it keeps its old
	 * value while an animation runs.
	 */
	boolean menuOut = false;
	/**
	 * Target bounds for the content view, filled by the click listener before each slide and
	 * applied by layoutApp when the slide ends.
	 */
	AnimParams animParams = new AnimParams();
	String Uye_Username;
	String Uye_Password;
	int Uye_Id;
	/**
	 * Written by the loading thread and read on the UI thread only in the runnable posted after
	 * the whole array is filled.
	 */
	BasketItem[] basket_data;
	BadgeView badge;
	View bagge_target;
	/**
	 * Receives the basket total; RenderScreen assigns it, so it must run before UpdateBasketBadge
	 * writes to it.
	 */
	TextView sepet_footer;
	
	// Ekran Açılışı
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basket_list);
		
		// Credentials are read first because both loading threads send them as request parameters.
		GetUserData();
		// The screen is built before loading because the load ends by updating badge and
		// sepet_footer, which this step assigns.
		RenderScreen();
		GetBasketItems();
	}
	
	// Ekranı Çiz
	private void RenderScreen() {
		bagge_target = findViewById(R.id.BtnBasket);
		badge = new BadgeView(this, bagge_target);
		
		// Sepetim BarButtonClick
		Button bar_btn_sepetim = (Button)findViewById(R.id.BtnBasket);
		bar_btn_sepetim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restarting this activity reloads the basket and badge from the server.
				Intent intent = new Intent(context, BasketListActivity.class);
        		startActivity(intent);
        		finish();
			}
		});
		
		// Menü Yazı Tipini Ayarla
		Typeface tf = Typeface.createFromAsset(getBaseContext().getAssets(), "OpenSans-Light.ttf");
		TextView leftmenu1 = (TextView) findViewById(R.id.left_menu_1);
		TextView leftmenu2 = (TextView) findViewById(R.id.left_menu_2);
		TextView leftmenu3 = (TextView) findViewById(R.id.left_menu_3);
		TextView leftmenu4 = (TextView) findViewById(R.id.left_menu_4);
		TextView leftmenu5 = (TextView) findViewById(R.id.left_menu_5);
		TextView leftmenu6 = (TextView) findViewById(R.id.left_menu_6);
		TextView leftmenu7 = (TextView) findViewById(R.id.left_menu_7);
		TextView leftmenu8 = (TextView) findViewById(R.id.left_menu_8);
		TextView leftmenu9 = (TextView) findViewById(R.id.left_menu_9);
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
		
		// Sol Menü Click Event
		menu = findViewById(R.id.menu);
		app = findViewById(R.id.app);
		// The slide button toggles the menu; the items below reuse it through performClick to
		// close the menu before they navigate.
		app.findViewById(R.id.BtnSlide).setOnClickListener(new ClickListener());
		
		// Menu Item Click Events
		Button btn_anasayfa = (Button)menu.findViewById(R.id.left_menu_1);
		btn_anasayfa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				app.findViewById(R.id.BtnSlide).performClick();
				Intent intent = new Intent(context, MainActivity.class);
        		startActivity(intent);
        		finish();
			}
		});
		
		Button btn_sepetim = (Button)menu.findViewById(R.id.left_menu_2);
		btn_sepetim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Already on the basket screen, so this item only closes the menu.
				app.findViewById(R.id.BtnSlide).performClick();
			}
		});
		
		Button btn_adreslerim = (Button)menu.findViewById(R.id.left_menu_4);
		btn_adreslerim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				app.findViewById(R.id.BtnSlide).performClick();
				Intent intent = new Intent(context, AddressActivity.class);
        		startActivity(intent);
        		finish();
			}
		});
		
		Button btn_kisisel_bilgilerim = (Button)menu.findViewById(R.id.left_menu_5);
		btn_kisisel_bilgilerim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				app.findViewById(R.id.BtnSlide).performClick();
				Intent intent = new Intent(context, AccountActivity.class);
        		startActivity(intent);
        		finish();
			}
		});
		
		Button btn_cikis = (Button)menu.findViewById(R.id.left_menu_6);
		btn_cikis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DoLogout();
			}
		});
		
		Button btn_hakkimizda = (Button)menu.findViewById(R.id.left_menu_7);
		btn_hakkimizda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AboutActivity.class);
        		startActivity(intent);
        		finish();
			}
		});
		
		Button btn_gizlilik = (Button)menu.findViewById(R.id.left_menu_8);
		btn_gizlilik.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url", getResources().getString(R.string.url_web_privacy));
        		startActivity(intent);
        		finish();
			}
		});
		
		Button btn_yardim = (Button)menu.findViewById(R.id.left_menu_9);
		btn_yardim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url", getResources().getString(R.string.url_web_help));
        		startActivity(intent);
        		finish();
			}
		});
		
		Button btn_iletisim = (Button)menu.findViewById(R.id.left_menu_10);
		btn_iletisim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url", getResources().getString(R.string.url_web_contact));
        		startActivity(intent);
        		finish();
			}
		});
		
		TextView sepet_th1 = (TextView) findViewById(R.id.sepet_th_1);
		TextView sepet_th2 = (TextView) findViewById(R.id.sepet_th_2);
		TextView sepet_th3 = (TextView) findViewById(R.id.sepet_th_3);
		sepet_footer = (TextView) findViewById(R.id.sepet_footer);
		
		sepet_th1.setTypeface(tf);
		sepet_th2.setTypeface(tf);
		sepet_th3.setTypeface(tf);
		sepet_footer.setTypeface(tf);
	}
	
	// Kullanici Verilerini Cek
    private void GetUserData(){
    	// Store için ayarlar
	    SharedPreferences sp = getSharedPreferences("userData", MODE_PRIVATE);
	    // userData is used whenever it holds a positive id; otherwise all three values come from
	    // userTemp, which falls back to 0 and empty strings.
	    Uye_Id = sp.getInt("Uye_Id", 0);
	    
	    // Veri okuma
	    if (Uye_Id > 0) {
	    	Uye_Username = sp.getString("Uye_Username", "");
	    	Uye_Password = sp.getString("Uye_Password", "");
	    } else {
	        SharedPreferences tmp = getSharedPreferences("userTemp", MODE_PRIVATE);
	        Uye_Id = tmp.getInt("Uye_Id", 0);
		    Uye_Password = tmp.getString("Uye_Password", "");
		    Uye_Username = tmp.getString("Uye_Username", "");
	    }
    }
    
    // Çıkış yap
 	public void DoLogout() {
 		SharedPreferences settings = getSharedPreferences("userData", Context.MODE_PRIVATE);
 		// Only userData is cleared; values in userTemp stay, and GetUserData would still read
 		// them.
 		settings.edit().clear().commit();
 		
 		finish();
 	}
 	
 	// Sepet ürünlerini çek
 	private void GetBasketItems(){
 		// Progress bar göster
 		final ProgressDialog progDailog = ProgressDialog.show(this, "", getResources().getString(R.string.alert_login_bekleyiniz), true);
		
 		// Create thread and use json parser
 		Thread thread = new Thread(new Runnable(){
			@Override
		    public void run() {
				// Network and parsing run off the UI thread; the dialog shown before the thread
				// starts is cancelled on both the success path and the failure path.
				try {
					JSONParser jParser = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserName", Uye_Username));
		            params.add(new BasicNameValuePair("Password", Uye_Password));
					// Getting JSON from URL
		            JSONArray json = jParser.getJSONArrayFromUrl(getResources().getString(R.string.url_get_basket), params);
		            // The array is sized from the response, so an empty JSON array gives an empty
		            // list.
		            basket_data = new BasketItem[json.length()];
					for(int i=0;i<json.length();i++)
					{
						JSONObject row = json.getJSONObject(i);
						String ProductCode = row.getString("ProductCode");
						String ProductName = row.getString("Name");
	                	// A missing or non-numeric quantity throws here, and the catch below drops
	                	// the whole list.
	                	int ProductQuantity = row.getInt("Quantity");
	                	String ProductAmount = row.getString("Amount");
	                	String ProductCurrencySymbol = row.getString("CurrencySymbol");
	                	String ProductImage = row.getString("ImagePath");
	                	// The currency symbol fills the last constructor slot, ProductAmountChar.
	                	basket_data[i] = new BasketItem(ProductImage, ProductName, ProductCode, ProductAmount, String.valueOf(ProductQuantity), ProductCurrencySymbol);
	            	}
					
					// Listview oluştur
					runOnUiThread(new Runnable() {
						public void run() {
							// All adapter and view work happens here on the UI thread, where
							// basket_data is already complete.
							BasketAdapter adapter = new BasketAdapter(context, R.layout.list_item_basket, basket_data);
							ListView list_basket = (ListView) findViewById(R.id.list_basket);
							// The badge update starts only after a successful load, so a failed
							// basket request leaves the badge and footer untouched.
							list_basket.setAdapter(adapter);
							// Sepet rozetini ve toplamını güncelle
							UpdateBasketBadge();
							// Progress bar kapat
							progDailog.cancel();
					    }
					});
		        } catch (Exception e) {
		        	// print error
		        	e.printStackTrace();
		        	// Any failure, such as a network error or a missing key, shows a connection
		        	// toast, closes the dialog and leaves the list empty.
		        	runOnUiThread(new Runnable() {
		        		public void run() {
		        			Toast.makeText(context, R.string.alert_baglanti_hatasi, Toast.LENGTH_LONG).show();
		        			progDailog.cancel();
		        		}
		        	});
		        }
			}
 		});
 		thread.start();
 	}
    
 	/**
 	 * Sends the credentials with the str_currency id to the basket detail service, and when Sonuc
 	 * is true it puts IslemSonucAciklama on the badge and Deger5 in the footer.
 	 */
 	private void UpdateBasketBadge() {
		// Create thread and use json parser
		Thread thread = new Thread(new Runnable(){
			@Override
		    public void run() {
				try {
					JSONParser jParser = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserName", Uye_Username));
					params.add(new BasicNameValuePair("Password", Uye_Password));
					params.add(new BasicNameValuePair("priceCurrencyID", getResources().getString(R.string.str_currency)));
					// Getting JSON from URL
					JSONObject json = jParser.getJSONFromUrl(getResources().getString(R.string.url_basket_detail), params);
					// Check web service result
					final boolean Sonuc = json.getBoolean("Sonuc");
					final String IslemSonucAciklama = json.getString("IslemSonucAciklama");
					final String Deger5 = json.getString("Deger5");
					runOnUiThread(new Runnable() {
						public void run() {
							if (Sonuc) {
								badge.setText(IslemSonucAciklama);
								badge.show();
								// For example, a Deger5 of 149.90 is shown as 149.90 followed by a
								// space and the str_currency_char string.
								sepet_footer.setText(Deger5+" "+getResources().getString(R.string.str_currency_char));
							}
					    }
					});
				} catch (Exception e) {
					// Failures here are only logged, with no toast, and the badge keeps its
					// previous state.
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
    
    // override the onKeyDown
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 	    // Back always opens MainActivity; returning true stops the default back handling.
 	    if (keyCode == KeyEvent.KEYCODE_BACK ) {
 	    	Intent intent = new Intent(context, MainActivity.class);
    		startActivity(intent);
    		finish();
 	        return true;
 		} else {
 			return super.onKeyDown(keyCode, event);
 	    }
    }
 	
 	// Sol Menü Animasyon Fonksiyonları
 	class ClickListener implements View.OnClickListener {
		/**
		 * Each slide starts from the view's laid-out position, because layoutApp has already moved
		 * it to the end point of the previous slide.
		 */
		public void onClick(View v) {
			BasketListActivity me = BasketListActivity.this;
			int w = app.getMeasuredWidth();
			int h = app.getMeasuredHeight();
			// The menu opens to 85 percent of the content width, so a width of 480 gives a left of
			// 408.
			int left = (int) (app.getMeasuredWidth() * 0.85);
			Animation anim;
			if (!menuOut) {
				anim = new TranslateAnimation(0, left, 0, 0);
				/* rysuj prawe scena pod aplikacji */
				menu.setVisibility(View.VISIBLE);
				// With w at 480, the open bounds run from 408 to 888, and closing moves the view
				// back by 408 to run from 0 to 480.
				animParams.init(left, 0, left + w, h);
			} else {
				anim = new TranslateAnimation(0, -left, 0, 0);
				animParams.init(0, 0, w, h);
			}
			anim.setDuration(500);
			anim.setAnimationListener(me);
			// Fill-after keeps the view drawn at the end offset until onAnimationEnd lays it out
			// there.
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
	 * The view is laid out at the stored bounds and then its animation is cleared, so the
	 * translation is not added on top of the new position.
	 */
	void layoutApp(boolean menuOut) {
		app.layout(animParams.left, animParams.top, animParams.right, animParams.bottom);
		app.clearAnimation();
	}
	
	public void onAnimationEnd(Animation animation) {
		menuOut = !menuOut;
		// The menu is hidden only once a close has finished, so it stays visible while the view
		// slides back over it.
		if (!menuOut) menu.setVisibility(View.INVISIBLE);
		layoutApp(menuOut);
	}
	
	// reszta 'do nothing'
	public void onAnimationRepeat(Animation animation) {	
	}
	/**
	 * Required by AnimationListener, with nothing to do on start or repeat.
	 */
	public void onAnimationStart(Animation animation) {		
	}
}
