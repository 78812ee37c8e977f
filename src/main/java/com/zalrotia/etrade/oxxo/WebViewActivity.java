/*
 * Shows a web page, taken from the "web_url" intent extra, inside a screen that also has a sliding
 * left menu and a basket button with a count badge. onCreate first loads the member's credentials
 * from preferences. RenderScreen then wires the menu entries, fetches the badge text on a
 * background thread and starts loading the page. ClickListener toggles the slide menu by starting
 * a translate animation and recording the final bounds in animParams. This activity is the
 * animation listener, and onAnimationEnd flips menuOut and applies those bounds. Navigation from
 * the menu, the basket button and Back starts another activity and finishes this one.
 */
package com.zalrotia.etrade.oxxo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WebViewActivity extends Activity implements Animation.AnimationListener {

	/**
	 * Kept so listeners inside anonymous classes can build intents without qualifying
	 * WebViewActivity.this.
	 */
	Context context = this;

	View app; // Main View
	View menu; // Left (Slide) Menu View
	/**
	 * True while the menu is slid open. It is flipped only in onAnimationEnd, so it reflects the
	 * last finished slide, not one in progress.
	 */
	boolean menuOut = false;
	AnimParams animParams = new AnimParams();
	/**
	 * Target layout bounds for the app view, set when a slide starts and applied by layoutApp once
	 * it ends.
	 */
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

	BadgeView badge;
	View bagge_target;

	// Database Variables
	int Uye_Id;
	/**
	 * Credentials loaded by GetUserData and sent with the basket request.
	 */
	String Uye_Username;
	String Uye_Password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		GetUserData();
		RenderScreen();

	}

	private void RenderScreen() {
		// The badge is attached to the same BtnBasket view whose click listener opens the basket
		// list.
		bagge_target = findViewById(R.id.BtnBasket);
		badge = new BadgeView(this, bagge_target);

		Button bar_btn_sepetim = (Button) findViewById(R.id.BtnBasket);
		bar_btn_sepetim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, BasketListActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// The font is loaded from assets each time the screen is built and applied to the ten menu
		// labels and the menu header.
		Typeface tf = Typeface.createFromAsset(getBaseContext().getAssets(),
				"OpenSans-Light.ttf");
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

		// Left (Slide) Menu View
		menu = findViewById(R.id.menu);
		app = findViewById(R.id.app);

		// Each press toggles the menu. The handlers below that call performClick on this button
		// start the closing slide before launching their activity.
		app.findViewById(R.id.BtnSlide).setOnClickListener(new ClickListener());

		Button btn_anasayfa = (Button) menu.findViewById(R.id.left_menu_1);
		btn_anasayfa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.findViewById(R.id.BtnSlide).performClick();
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
				app.findViewById(R.id.BtnSlide).performClick();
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
				app.findViewById(R.id.BtnSlide).performClick();
				Intent intent = new Intent(context, AccountActivity.class);
				startActivity(intent);
				finish();
			}
		});

		Button btn_cikis = (Button) menu.findViewById(R.id.left_menu_6);
		btn_cikis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoLogout();
			}
		});

		Button btn_hakkimizda = (Button) menu.findViewById(R.id.left_menu_7);
		btn_hakkimizda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AboutActivity.class);
				startActivity(intent);
				finish();
			}
		});

		Button btn_gizlilik = (Button) menu.findViewById(R.id.left_menu_8);
		btn_gizlilik.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Privacy, help and contact reopen this same activity with a different "web_url"
				// and finish the current instance.
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url",
						getResources().getString(R.string.url_web_privacy));
				startActivity(intent);
				finish();
			}
		});

		Button btn_yardim = (Button) menu.findViewById(R.id.left_menu_9);
		btn_yardim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url", getResources().getString(
						R.string.url_web_help));
				startActivity(intent);
				finish();
			}
		});

		Button btn_iletisim = (Button) menu.findViewById(R.id.left_menu_10);
		btn_iletisim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url", getResources().getString(
						R.string.url_web_contact));
				startActivity(intent);
				finish();
			}
		});

		// Runs before the page load below; the badge changes later, from its own thread.
		UpdateBasketBadge();

		Intent intent = getIntent();
		String web_url = intent.getStringExtra("web_url");
		WebView www = (WebView) findViewById(R.id.www);
		// The client is set after loadUrl. Its override keeps followed links inside this WebView
		// by loading them itself and returning true, rather than handing them to another app.
		www.loadUrl(web_url);
		www.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

	}

	/**
	 * Clears only "userData". A "userTemp" record written at registration remains, and GetUserData
	 * would fall back to it on the next start.
	 */
	public void DoLogout() {
		SharedPreferences settings = getSharedPreferences("userData",
				Context.MODE_PRIVATE);
		settings.edit().clear().commit();

		finish();
	}

	private void OpenActivity_Sepetim() {
		Intent intent = new Intent(this, BasketListActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Prefers the logged-in record in "userData". An Uye_Id of 0 or less, including the default
	 * when the key is absent, switches to "userTemp". Either way, a missing name or password
	 * becomes an empty string.
	 */
	private void GetUserData() {
		SharedPreferences preferences = getSharedPreferences("userData",
				MODE_PRIVATE);
		Uye_Id = preferences.getInt("Uye_Id", 0);
		if (Uye_Id > 0) {
			Uye_Username = preferences.getString("Uye_Username", "");
			Uye_Password = preferences.getString("Uye_Password", "");
		} else {
			SharedPreferences preferences_temp = getSharedPreferences("userTemp",
					MODE_PRIVATE);
			Uye_Id = preferences_temp.getInt("Uye_Id", 0);
			Uye_Username = preferences_temp.getString("Uye_Username", "");
			Uye_Password = preferences_temp.getString("Uye_Password", "");
		}
	}

	/**
	 * Posts the credentials and currency to the basket detail URL. When "Sonuc" is true, the
	 * "IslemSonucAciklama" text becomes the badge label; a false result leaves the badge as it
	 * was, and any exception is only printed.
	 */
	private void UpdateBasketBadge() {
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONParser jParser = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserName", Uye_Username));
					params.add(new BasicNameValuePair("Password", Uye_Password));
					params.add(new BasicNameValuePair("priceCurrencyID",
							getResources().getString(R.string.str_currency)));

					JSONObject json = jParser.getJSONFromUrl(getResources()
							.getString(R.string.url_basket_detail), params);

					final boolean Sonuc = json.getBoolean("Sonuc");
					final String IslemSonucAciklama = json.getString(
							"IslemSonucAciklama");
					// Badge changes are posted to the UI thread because views may only be touched
					// from it.
					WebViewActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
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


	// Back button returns to the main screen
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default Back handling does not also run after
		// MainActivity is started.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// This is a listener of CLICK for start of animation
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			final WebViewActivity me = WebViewActivity.this;
			// The offset is 85% of the measured width. For a 480-pixel-wide view, left is 408, so
			// opening slides the app right by 408 and stores bounds (408, 0, 888, h). Closing
			// slides it by -408 from its open position and stores (0, 0, 480, h).
			int w = app.getMeasuredWidth();
			int h = app.getMeasuredHeight();
			int left = (int) (app.getMeasuredWidth() * 0.85);

			TranslateAnimation anim;

			if (!menuOut) { // animation from Left to Right
				anim = new TranslateAnimation(0, left, 0, 0);
				// The menu is made visible before the slide so it shows as the app view moves
				// aside; it is hidden again in onAnimationEnd only after closing.
				menu.setVisibility(View.VISIBLE);
				animParams.init(left, 0, left + w, h);
			} else { // animation from Right to Left
				anim = new TranslateAnimation(0, -left, 0, 0);
				animParams.init(0, 0, w, h);
			}
			anim.setDuration(500); // the time of animation in milliseconds
			// adding a listener
			anim.setAnimationListener(me);
			// after the animation the view keeps its state
			anim.setFillAfter(true);
			app.startAnimation(anim);
		}
	}

	/**
	 * Moves the app view to the bounds stored in animParams, so its real layout matches where the
	 * fill-after animation left it on screen.
	 */
	void layoutApp(boolean menuOut) { // to set application View's state
		app.layout(animParams.left, animParams.top, animParams.right,
				animParams.bottom);

		// clear the finished animation so the next one starts from the new layout
		app.clearAnimation();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The flip happens here rather than at click time, so a click during a slide still picks
		// its direction from the old state.
		menuOut = !menuOut;
		if (!menuOut)
			menu.setVisibility(View.INVISIBLE);

		layoutApp(menuOut);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}


}
