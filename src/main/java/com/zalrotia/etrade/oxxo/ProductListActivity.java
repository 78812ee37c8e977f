/*
 * Shows one catalog's products in a grid, with a slide-out side menu and a badge on the basket
 * button. onCreate reads the account from shared preferences. It then wires the buttons and reads
 * the catalog id from the launching intent, and fetches the product list on a background thread.
 * That thread fills the grid items and two parallel id lists, binds the grid on the UI thread, and
 * then starts a second background request whose answer sets the badge text. The menu slide flips
 * menuOut only when its translate animation ends, and the app view is then laid out at the
 * recorded end position.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListActivity extends Activity implements Animation.AnimationListener {
	View menu;
	View app;
	Context context = this;
	BadgeView badge;
	View bagge_target;
	/**
	 * True while the side menu is open. It is flipped in onAnimationEnd, not when the slide
	 * starts, so a tap during the animation still sees the old state.
	 */
	boolean menuOut = false;
	/**
	 * Target bounds of the app view, recorded when a slide starts and applied by layoutApp when it
	 * ends.
	 */
	AnimParams animParams = new AnimParams();
	static class AnimParams {
		int left, top, right, bottom;

		void init(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}

	String Uye_Username, Uye_Password;
	/**
	 * catid comes from the intent's catid extra and is 0 when that extra is missing; it is sent as
	 * catalogID.
	 */
	int Uye_Id, catid;
	
	/**
	 * Parallel to the grid items: grid position i maps to productIDs[i] and productCodes[i], so
	 * both lists are filled in the same order as the adapter's list.
	 */
	ArrayList<String> productIDs;
	ArrayList<String> productCodes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// RenderScreen must run before GetProducts because it sets catid from the intent and
		// creates the badge that the later basket update writes into.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_products);
		// init
		GetUserData();
		// render and get data
		RenderScreen();
		GetProducts();
	}

	/**
	 * Reads the account from userData. If Uye_Id there is 0 or absent, all three values come from
	 * userTemp instead; if that is empty too, the id stays 0 and both strings are empty.
	 */
	private void GetUserData() {
		SharedPreferences preferences = getSharedPreferences("userData",
				MODE_PRIVATE);
		Uye_Id = preferences.getInt("Uye_Id", 0);
		if (Uye_Id > 0) {
			Uye_Username = preferences.getString("Uye_Username", "");
			Uye_Password = preferences.getString("Uye_Password", "");
		} else {
			// misafir login den bilgileri alalim
			SharedPreferences prefs_temp = getSharedPreferences("userTemp",
					MODE_PRIVATE);
			Uye_Id = prefs_temp.getInt("Uye_Id", 0);
			Uye_Username = prefs_temp.getString("Uye_Username", "");
			Uye_Password = prefs_temp.getString("Uye_Password", "");
		}
	}

	/**
	 * Shows a progress dialog, then loads the product list off the main thread. The success path
	 * and the failure path both cancel the dialog on the UI thread.
	 */
	private void GetProducts() {
		// Create a progressdialog
		final ProgressDialog progDailog = ProgressDialog.show(
				ProductListActivity.this, "", getResources().getString(
						R.string.alert_login_bekleyiniz), true);
		// create another thread and get products
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {

					// get data from server
					JSONParser jParser = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("langCode",
							getResources().getString(R.string.str_language)));
					params.add(new BasicNameValuePair("_priceCurrencyID",
							getResources().getString(R.string.str_currency)));
					params.add(new BasicNameValuePair("catalogID", String.valueOf(catid)));
					JSONArray json = jParser.getJSONArrayFromUrl(
							getResources().getString(R.string.url_products),
							params);

					// declare variables
					String UrunName, UrunImg, UrunAmount, UrunId, UrunProductCode;
					// Built on the background thread and captured as final so the UI-thread
					// runnable can hand it to the adapter.
					final ArrayList<ProductItem> imageItems = new ArrayList<ProductItem>();
					productIDs = new ArrayList<String>();
					productCodes = new ArrayList<String>();
					
					// loop json array and get data
					for (int i = 0; i < json.length(); i++) {
						// get object
						JSONObject Urun = json.getJSONObject(i);
						// assign 
						UrunName = Urun.getString("name");
						// Every occurrence of buyuk.jpg in the image path becomes detay.jpg. For
						// example, img/42buyuk.jpg becomes img/42detay.jpg; paths without that
						// text pass through unchanged.
						UrunImg = Urun.getString("imgpath").replace("buyuk.jpg", "detay.jpg");
						UrunAmount = Urun.getString("amount");
						UrunId = Urun.getString("ProductID");
						UrunProductCode = Urun.getString("productcode");
						// add id array
						productIDs.add(UrunId);
						productCodes.add(UrunProductCode);	
						// add model
						imageItems.add(new ProductItem(UrunImg, UrunName, UrunAmount));
					}

					 // The grid and dialog are views, so they are only touched here on the UI
					 // thread, after the whole array has been read.
					 runOnUiThread(new Runnable() {
					     public void run() {
					    	 // get grid
								GridView gridView = (GridView) findViewById(R.id.grid_products);
								// create adapter
								ProductAdapter padapeter = new ProductAdapter(context,
										R.layout.item_products, imageItems);
								// bind adapter
								gridView.setAdapter(padapeter);
								// add grid click event
								gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								    @Override
								    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								        // The clicked position indexes both parallel lists, so the
								        // detail screen gets the id and code of the tapped cell.
								        OpenProduct(productIDs.get(position), productCodes.get(position));
								    }
								});
								// update basket
								UpdateBasketBadge();
						    	// cancel progression dialog
						    	progDailog.cancel();
					     }
					});

				} catch (Exception e) {
					// Any exception (network, parsing, a missing key in any product object) drops
					// the whole list and shows a connection error toast instead of a partial grid.
					e.printStackTrace();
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
	 * Posts the stored user name, password and currency to the basket endpoint on its own thread.
	 * Exceptions are only printed, so on failure the badge stays as it was.
	 */
	private void UpdateBasketBadge(){
		// create another thread and get basket
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {

						// get data from server
						JSONParser jParser = new JSONParser();
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("UserName",
								Uye_Username));
						params.add(new BasicNameValuePair("Password",
								Uye_Password));
						params.add(new BasicNameValuePair("priceCurrencyID",
								getResources().getString(R.string.str_currency)));

						JSONObject json = jParser.getJSONFromUrl(getResources()
								.getString(R.string.url_basket_detail), params);

						final boolean Sonuc = json.getBoolean("Sonuc");
						final String IslemSonucAciklama = json.getString(
								"IslemSonucAciklama");

						runOnUiThread(new Runnable() {
							public void run() {
								// show if any
								if (Sonuc) {
									badge.setText(IslemSonucAciklama);
									badge.show();
								}
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
	}
	
	/**
	 * Both values are passed as string extras under product_id and product_code.
	 */
	private void OpenProduct(String product_id, String product_code) {
		Intent intent = new Intent(this, ProductDetailActivity.class);
		intent.putExtra("product_id", product_id);
		intent.putExtra("product_code", product_code);
		startActivity(intent);
	}

	/**
	 * Attaches the badge to the basket button, reads catid, applies the menu font and wires every
	 * menu button. Each button finishes this activity after starting its target, except the logout
	 * button, which only finishes it.
	 */
	private void RenderScreen() {
		// baggeviewa ata
		bagge_target=findViewById(R.id.BtnBasket);
		// The badge is anchored to the basket button view, and UpdateBasketBadge later writes into
		// it.
		badge = new BadgeView(this,bagge_target);
		// controller clicklerini setle
				Button bar_btn_sepetim = (Button) findViewById(R.id.BtnBasket);
				bar_btn_sepetim.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, BasketListActivity.class);
						startActivity(intent);
						finish();
					}
				});
		// intent al
		Intent intent = getIntent();
		// Defaults to 0 when the launching intent has no catid extra.
		catid = intent.getIntExtra("catid", 0);		
		// set menu font
		Typeface tf = Typeface.createFromAsset(getBaseContext()
				.getAssets(), "OpenSans-Light.ttf");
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
		// set slide
		menu = findViewById(R.id.menu);
		app = findViewById(R.id.app);
		// The slide button toggles the menu through ClickListener.
		app.findViewById(R.id.BtnSlide).setOnClickListener(
				new ClickListener());

		// controller clicklerini setle
		Button btn_anasayfa = (Button) menu.findViewById(R.id.left_menu_1);
		btn_anasayfa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tıkla
				app.findViewById(R.id.BtnSlide).performClick();
				// ac
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		Button btn_sepetim = (Button) menu.findViewById(R.id.left_menu_2);
		btn_sepetim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenActivity_Sepetim();
			}
		});
		Button btn_adreslerim = (Button) menu.findViewById(R.id.left_menu_4);
		btn_adreslerim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tıkla
				app.findViewById(R.id.BtnSlide).performClick();
				// ac
				Intent intent = new Intent(context, AddressActivity.class);
				startActivity(intent);
				finish();
			}
		});
		Button btn_kisisel_bilgilerim = (Button) menu
				.findViewById(R.id.left_menu_5);
		btn_kisisel_bilgilerim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tıkla
				app.findViewById(R.id.BtnSlide).performClick();
				// ac
				Intent intent = new Intent(context, AccountActivity.class);
				startActivity(intent);
				finish();
			}
		});
		Button btn_cikis = (Button) menu.findViewById(R.id.left_menu_6);
		btn_cikis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the stored account and closes this screen without starting another one.
				DoLogout();
			}
		});
		Button btn_hakkimizda = (Button) menu.findViewById(R.id.left_menu_7);
		btn_hakkimizda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ac
				Intent intent = new Intent(context,
						AboutActivity.class);
				startActivity(intent);
				finish();
			}
		});

		Button btn_gizlilik = (Button) menu.findViewById(R.id.left_menu_8);
		btn_gizlilik.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						WebViewActivity.class);
				intent.putExtra(
						"web_url",
						getResources().getString(
								R.string.url_web_privacy));
				startActivity(intent);
				finish();
			}
		});
		Button btn_yardim = (Button) menu.findViewById(R.id.left_menu_9);
		btn_yardim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						WebViewActivity.class);
				intent.putExtra(
						"web_url",
						getResources().getString(
								R.string.url_web_help));
				startActivity(intent);
				finish();
			}
		});
		Button btn_iletisim = (Button) menu.findViewById(R.id.left_menu_10);
		btn_iletisim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						WebViewActivity.class);
				intent.putExtra(
						"web_url",
						getResources().getString(
								R.string.url_web_contact));
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * Slides the app view right by 85% of its measured width to reveal the menu, or back left by
	 * the same amount. With a width of 400, leftMargin is 340: opening moves the view from 0 to
	 * 340 and records bounds 340..740, and closing records 0..400.
	 */
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			final ProductListActivity me = ProductListActivity.this;
			TranslateAnimation anim;
			int w = app.getMeasuredWidth();
			int h = app.getMeasuredHeight();
			int leftMargin = (int) (app.getMeasuredWidth() * 0.85);
			if (!menuOut) {
				anim = new TranslateAnimation(0, leftMargin, 0, 0);
				menu.setVisibility(View.VISIBLE);
				// The menu is made visible before the slide starts, so it is uncovered as the app
				// view moves.
				animParams.init(leftMargin, 0, leftMargin + w, h);
			} else {
				anim = new TranslateAnimation(0, -leftMargin, 0, 0);
				animParams.init(0, 0, w, h);
			}
			anim.setDuration(500);
			anim.setAnimationListener(me);
			// fillAfter keeps the view drawn at its end position until layoutApp moves it for
			// real.
			anim.setFillAfter(true);
			app.startAnimation(anim);
		}
	}

	/**
	 * Removes every key in userData with a synchronous commit and then finishes. userTemp is left
	 * untouched, so GetUserData can still fall back to it.
	 */
	public void DoLogout() {
		SharedPreferences settings = getSharedPreferences("userData",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
		finish();
	}

	private void OpenActivity_Sepetim() {
		Intent intent = new Intent(this, BasketListActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Back opens MainActivity and finishes this screen instead of the default back handling;
	 * returning true consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Places the app view at the bounds saved in animParams and clears the animation, so its real
	 * layout matches where the fill-after animation left it drawn.
	 */
	void layoutApp(boolean menuOut) {
		app.layout(animParams.left, animParams.top, animParams.right,
				animParams.bottom);
		app.clearAnimation();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The menu is hidden only once the closing slide has finished, so it stays visible while
		// the app view moves back over it.
		menuOut = !menuOut;
		if (!menuOut) {
			menu.setVisibility(View.INVISIBLE);
		}
		layoutApp(menuOut);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}


}
