/*
 * Shows one product's detail screen, where the user picks a color and size and adds the product to
 * a basket. onCreate reads the stored credentials, wires the views and side menu, then fetches the
 * product on a worker thread. Each network call runs on its own thread and posts its results back
 * with runOnUiThread, which fills the name, price, spinners and image pager. Choosing a color
 * reloads that color's images, and adding to the basket refreshes the badge on the basket button.
 * Worker threads and UI callbacks share the activity's fields, so data is written before the UI
 * runnable that reads it is posted.
 */
package com.zalrotia.etrade.oxxo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.readystatesoftware.viewbadger.BadgeView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailActivity extends Activity implements
		Animation.AnimationListener {

	/**
	 * Holds the activity so anonymous listeners can pass it where a Context is needed, since
	 * inside them this is the listener.
	 */
	Context context = this;

	/**
	 * Flipped on every animation end; false means the menu is hidden.
	 */
	boolean menuOut = false;

	View bagge_target;
	/**
	 * Attached to the basket button; its text comes from the basket detail response and is shown
	 * only when that request reports success.
	 */
	BadgeView badge;

	/**
	 * Filled by GetUserData; the username and password are sent with both basket requests.
	 */
	int Uye_Id;
	String Uye_Username;
	String Uye_Password;

	View menu;
	View app;

	/**
	 * Bounds that layoutApp applies to the app view; init sets all four at once.
	 */
	static class AnimParams {
		int left, top, right, bottom;

		void init(int l, int t, int r, int b) {
			left = l;
			top = t;
			right = r;
			bottom = b;
		}
	}

	AnimParams animParams = new AnimParams();

	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Tag of the lay view; the value "mdpi" makes every image name use its smaller variant.
	 */
	String strlayout;
	String product_id;
	String ProductCode;
	String ProductName;
	String ProductPrice;
	DetailOnPageChangeListener listener;
	/**
	 * URLs shown in the pager; GetProductDetails appends to it and LoadColourImages replaces its
	 * contents.
	 */
	List<String> ProductImages = new ArrayList<String>();
	/**
	 * The id and name lists are parallel: index i of a name list belongs to index i of its id
	 * list, and index 0 is the placeholder with id "0".
	 */
	ArrayList<String> ProductColorsIds;
	ArrayList<String> ProductColorsNames;
	ArrayList<String> ProductSizeIds;
	ArrayList<String> ProductSizeNames;
	private ViewPager pager;

	/**
	 * 0 means nothing chosen yet; AddToBasket refuses to send while either id is 0.
	 */
	int selected_color_id = 0;
	int selected_size_id = 0;

	ArrayAdapter<String> adapter_colors;
	ArrayAdapter<String> adapter_sizes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// RenderScreen must run before GetProductDetails, because the worker thread reads
		// product_id and strlayout, which RenderScreen sets.
		setContentView(R.layout.activity_product_detail);

		GetUserData();
		RenderScreen();

		GetProductDetails();
	}

	/**
	 * Returns false when a color or size is missing, and true once the request thread has started,
	 * not when the server accepts it. For example, with a color picked but the size spinner still
	 * on its placeholder, selected_size_id is 0, so an alert is shown and false returned.
	 */
	private boolean AddToBasket() {

		if (selected_color_id == 0 || selected_size_id == 0) {
			MakeAlert(getResources().getString(R.string.str_add_basket_error));

			return false;
		}

		// The dialog is closed either by the UI runnable after a reply or by HataGoster after an
		// exception.
		final ProgressDialog progDailog = ProgressDialog.show(this, "",
				getResources().getString(R.string.str_add_basket_wait), true);

		final Runnable runable = new Runnable() {
			@Override
			public void run() {
				try {

					JSONParser jParser = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserName", Uye_Username));
					params.add(new BasicNameValuePair("Password", Uye_Password));
					params.add(new BasicNameValuePair("langCode", getResources()
							.getString(R.string.str_language)));
					params.add(new BasicNameValuePair("colorID",
							String.valueOf(selected_color_id)));
					params.add(new BasicNameValuePair("sizeID",
							String.valueOf(selected_size_id)));
					params.add(new BasicNameValuePair("productID", product_id));
					// The quantity sent is always one.
					params.add(new BasicNameValuePair("adet", "1"));

					JSONObject json = jParser
							.getJSONFromUrl(
									getResources()
											.getString(
													R.string.url_add_to_basket),
									params);

					// The server's message is shown as it is, whatever the outcome; a missing key
					// throws and lands in the catch block.
					final String IslemSonucAciklama = json.getString(
							"IslemSonucAciklama");

					// Dialogs and the badge must be touched on the main thread; UpdateBasketBadge
					// then starts its own worker thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MakeAlert(IslemSonucAciklama);
							UpdateBasketBadge();
							progDailog.cancel();
						}
					});

				} catch (Exception e) {
					// Any failure, network or JSON, ends here and is reported to the user.
					e.printStackTrace();
					HataGoster(progDailog);
				}
			}
		};

		Thread thread = new Thread(runable);
		thread.start();

		return true;
	}

	/**
	 * Asks for the basket detail with the stored credentials and, when Sonuc is true, shows
	 * IslemSonucAciklama on the badge. On false nothing changes, and errors are only printed, so
	 * no progress dialog is involved.
	 */
	private void UpdateBasketBadge() {

		final Runnable runable = new Runnable() {
			@Override
			public void run() {
				try {

					JSONParser jParser = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserName", Uye_Username));
					params.add(new BasicNameValuePair("Password", Uye_Password));
					params.add(new BasicNameValuePair("priceCurrencyID", getResources()
								.getString(R.string.str_currency)));

					JSONObject json = jParser
							.getJSONFromUrl(
									getResources().getString(
											R.string.url_basket_detail), params);

					final boolean Sonuc = json.getBoolean("Sonuc");
					final String IslemSonucAciklama = json.getString(
							"IslemSonucAciklama");

					runOnUiThread(new Runnable() {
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
		};

		Thread thread = new Thread(runable);
		thread.start();
	}

	/**
	 * Must run on the main thread after GetProductDetails has filled the lists, because the
	 * spinner adapters are built straight from them.
	 */
	private void SetProductDetails() {

		TextView product_name = (TextView) findViewById(R.id.product_name);
		TextView product_code = (TextView) findViewById(R.id.product_code);
		TextView product_amount = (TextView) findViewById(R.id.product_amount);
		Spinner product_colors = (Spinner) findViewById(R.id.product_colors);
		Spinner product_sizes = (Spinner) findViewById(R.id.product_sizes);

		product_name.setText(ProductName);
		product_code.setText(ProductCode);
		product_amount.setText(ProductPrice);

		adapter_colors = new ArrayAdapter<String>(getBaseContext(),
				android.R.layout.simple_spinner_item, ProductColorsNames);
		adapter_colors
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		product_colors.setAdapter(adapter_colors);
		// Position 0 is the placeholder with id "0", so picking it clears the color choice without
		// loading images.
		product_colors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				System.out.println("position : " + position);

				selected_color_id = Integer.parseInt(ProductColorsIds
						.get(position));
				// Example: with ids "0", "12", "15", choosing position 2 sets selected_color_id to
				// 15 and loads the images for the name at position 2.
				if (selected_color_id > 0) {
					String selected_color_name = ProductColorsNames
							.get(position);
					LoadColourImages(selected_color_name);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		adapter_sizes = new ArrayAdapter<String>(getBaseContext(),
				android.R.layout.simple_spinner_item, ProductSizeNames);
		adapter_sizes
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		product_sizes.setAdapter(adapter_sizes);
		product_sizes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// A size choice only records the id; it has no effect on the images.
				selected_size_id = Integer.parseInt(ProductSizeIds
						.get(position));

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// On this first fill selected_color_id is still 0, so PagerDoldur also binds the page
		// indicator.
		PagerDoldur();
	}

	/**
	 * Requests the images for selected_color_id, keeps only rows whose Type is StockImage,
	 * replaces ProductImages, then rebuilds the pager on the main thread.
	 */
	private void LoadColourImages(String color_name) {

		final ProgressDialog progDailog = ProgressDialog
				.show(this, "", getResources().getString(
						R.string.alert_login_bekleyiniz), true);

		final Runnable runable = new Runnable() {
			@Override
			public void run() {
				try {

					JSONParser jParser = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("langCode", getResources()
							.getString(R.string.str_language)));
					params.add(new BasicNameValuePair("colorID",
							String.valueOf(selected_color_id)));
					params.add(new BasicNameValuePair("productID", product_id));

					JSONArray json = jParser.getJSONArrayFromUrl(getResources()
							.getString(R.string.url_productcolordetail), params);

					// The list is cleared only after a reply arrives, so a request that fails
					// before this point leaves the old images in place.
					ProductImages.clear();

					for (int i = 0; i < json.length(); i++) {
						JSONObject row = json.getJSONObject(i);
						String row_type = row.getString("Type");
						String row_name;
						// Example: in mdpi, a name ending in _buyuk.jpg becomes the same name
						// ending in _orta.jpg; other names are unchanged.
						if (strlayout.equals("mdpi")) {
							row_name = row.getString("Name").replace(
									"_buyuk.jpg", "_orta.jpg");
						} else {
							row_name = row.getString("Name");
						}
						// Rows of any other Type are skipped.
						if (row_type.equals("StockImage")) {
							ProductImages.add(row_name);
						}
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PagerDoldur();
							progDailog.cancel();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					HataGoster(progDailog);
				}
			}
		};

		Thread thread = new Thread(runable);
		thread.start();
	}

	/**
	 * Each call sets up the image loader and display options and gives the pager a new adapter
	 * over the current images. The page listener and circle indicator are bound only while
	 * selected_color_id is 0; later fills swap only the adapter.
	 */
	private void PagerDoldur() {

		imageLoader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		// Three loader threads at lowered priority, a memory cache of about 1.5 MB holding one
		// size per image, and disk-cache file names built by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(1500000)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.build();
		imageLoader.init(config);

		// An empty URI shows the launcher icon; IN_SAMPLE_INT decodes using whole-number
		// subsampling.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		pager = (ViewPager) findViewById(R.id.pager);

		// The adapter gets a copy in an array, so later changes to ProductImages show only after
		// the next call.
		String[] stringArray = ProductImages
				.toArray(new String[ProductImages.size()]);

		pager.setAdapter(new ImagePagerAdapter(stringArray));
		if (selected_color_id == 0) {
			listener = new DetailOnPageChangeListener();
			pager.setOnPageChangeListener(listener);
			// Bind the circle indicator to the pager
			CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
			mIndicator.setClickable(true);
			mIndicator.setSnap(true);
			mIndicator.setViewPager(pager);
			mIndicator.bringToFront();
		}
	}

	/**
	 * Fetches the name, price, colors, sizes and stock images, builds the spinner lists with their
	 * placeholders first, then on the main thread refreshes the badge and fills the views.
	 */
	private void GetProductDetails() {

		final ProgressDialog progDailog = ProgressDialog
				.show(this, "", getResources().getString(
						R.string.alert_login_bekleyiniz), true);

		final Runnable runable = new Runnable() {
			@Override
			public void run() {
				try {

					JSONParser jParser = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("langCode", getResources()
							.getString(R.string.str_language)));
					params.add(new BasicNameValuePair("priceCurrencyID", getResources()
							.getString(R.string.str_currency)));
					params.add(new BasicNameValuePair("productID", product_id));

					JSONObject json = jParser.getJSONFromUrl(getResources()
							.getString(R.string.url_productdetail), params);

					ProductName = json.getString("ProductName");
					ProductPrice = json.getString("Price");

					// Fresh lists each call, each starting with the placeholder text at index 0
					// paired with id "0".
					ProductColorsNames = new ArrayList<String>();
					ProductColorsIds = new ArrayList<String>();
					ProductSizeNames = new ArrayList<String>();
					ProductSizeIds = new ArrayList<String>();

					ProductColorsNames.add(getResources().getString(
							R.string.str_seciniz));
					ProductColorsIds.add("0");

					ProductSizeNames.add(getResources().getString(
							R.string.str_seciniz));
					ProductSizeIds.add("0");

					// Example: rows (Color, Red, 3) and (Size, M, 7) give colors [placeholder,
					// Red] with ids ["0", "3"] and sizes [placeholder, M] with ids ["0", "7"];
					// rows of other types are ignored.
					JSONArray colorsize = json.getJSONArray("Colors_Sizes");
					for (int i = 0; i < colorsize.length(); i++) {
						JSONObject row = colorsize.getJSONObject(i);
						String row_Name = row.getString("Name");
						String row_ID = row.getString("ID");
						String row_Type = row.getString("Type");

						if (row_Type.equals("Color")) {
							ProductColorsNames.add(row_Name);
							ProductColorsIds.add(row_ID);
						}

						if (row_Type.equals("Size")) {
							ProductSizeNames.add(row_Name);
							ProductSizeIds.add(row_ID);
						}
					}

					System.out.println(strlayout);
					// Images are appended to ProductImages, which is not cleared here.
					JSONArray stockimgs = json.getJSONArray("StockImages");
					System.out.println(stockimgs);
					for (int i = 0; i < stockimgs.length(); i++) {
						String img_path;
						if (strlayout.equals("mdpi")) {
							img_path = stockimgs.getString(i).replace(
									"_buyuk.jpg", "_orta.jpg");
						} else {
							img_path = stockimgs.getString(i);
						}
						ProductImages.add(img_path);
					}

					// The lists and strings are complete before this runnable is posted, so
					// SetProductDetails reads finished data.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UpdateBasketBadge();
							SetProductDetails();
							progDailog.cancel();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					HataGoster(progDailog);
				}
			}
		};

		Thread thread = new Thread(runable);
		thread.start();
	}

	/**
	 * Attaches the badge, reads the intent extras and layout tag, gives the menu labels the light
	 * font and wires each menu button.
	 */
	private void RenderScreen() {

		bagge_target = findViewById(R.id.BtnBasket);
		badge = new BadgeView(this, bagge_target);

		Button bar_btn_sepetim = (Button) findViewById(R.id.BtnBasket);
		bar_btn_sepetim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BasketListActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// Throws if the lay view carries no tag, since toString is called on it.
		strlayout = findViewById(R.id.lay).getTag().toString();

		Intent intent = getIntent();
		// product_id goes into every product request; ProductCode is only displayed.
		product_id = intent.getStringExtra("product_id");

		ProductCode = intent.getStringExtra("product_code");

		// One Typeface is loaded and shared by all the menu labels.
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

		menu = findViewById(R.id.menu);

		app = findViewById(R.id.app);

		// The slide button's listener is ClickListener, which closes this activity.
		app.findViewById(R.id.BtnSlide).setOnClickListener(new ClickListener());

		Button btn_anasayfa = (Button) menu.findViewById(R.id.left_menu_1);
		btn_anasayfa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// performClick runs ClickListener, which already finishes this activity before
				// MainActivity is started.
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

		// Logging out clears the saved user data and closes the screen.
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
		
		// The privacy, help and contact buttons all open WebViewActivity, passing a URL from
		// resources as web_url.
		Button btn_gizlilik = (Button) menu.findViewById(R.id.left_menu_8);
		btn_gizlilik.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url", getResources().getString(R.string.url_web_privacy));
				startActivity(intent);
				finish();
			}
		});

		Button btn_yardim = (Button) menu.findViewById(R.id.left_menu_9);
		btn_yardim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url", getResources().getString(R.string.url_web_help));
				startActivity(intent);
				finish();
			}
		});
		
		Button btn_iletisim = (Button) menu.findViewById(R.id.left_menu_10);
		btn_iletisim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url", getResources().getString(R.string.url_web_contact));
				startActivity(intent);
				finish();
			}
		});
		
		// Starts the add-to-basket check and request.
		Button product_button_basket = (Button) findViewById(R.id.product_button_basket);
		product_button_basket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddToBasket();
			}
		});
	}

	/**
	 * Clears every entry in userData and closes the activity; userTemp is left as it is.
	 */
	public void DoLogout() {
		SharedPreferences settings = context.getSharedPreferences("userData",
				Context.MODE_PRIVATE);
		settings.edit().clear().commit();

		finish();
	}

	/**
	 * Uses userData when it holds an Uye_Id above 0, otherwise falls back to userTemp. Missing
	 * values become 0 and empty strings; for example, with no Uye_Id in userData, the id, username
	 * and password are read from userTemp instead.
	 */
	private void GetUserData() {
		SharedPreferences preferences = getSharedPreferences("userData", MODE_PRIVATE);
		Uye_Id = preferences.getInt("Uye_Id", 0);
		if (Uye_Id > 0) {
			Uye_Username = preferences.getString("Uye_Username", "");
			Uye_Password = preferences.getString("Uye_Password", "");
		} else {

			SharedPreferences preferences_temp = getSharedPreferences("userTemp",
					MODE_PRIVATE);
			Uye_Id = preferences_temp.getInt("Uye_Id", 0);
			Uye_Password = preferences_temp.getString("Uye_Password", "");
			Uye_Username = preferences_temp.getString("Uye_Username", "");

		}
	}

	// A failed request closes its progress dialog and says so.
	private void HataGoster(final ProgressDialog progDailog) {
		// Called from the worker threads' catch blocks, so the dialog work is posted to the main
		// thread.
		runOnUiThread(new Runnable() {
			public void run() {
				MakeAlert(getResources().getString(R.string.alert_baglanti_hatasi));
				progDailog.cancel();
			}
		});
	}

	/**
	 * Shows a modal message with an empty title and one dismiss button; it can't be closed by
	 * tapping outside and must be called on the main thread.
	 */
	public void MakeAlert(String stralert) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("");
		alertDialogBuilder
				.setMessage(stralert)
				.setCancelable(false)
				.setNegativeButton(
						getResources().getString(R.string.alert_tamam),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Same action as the basket button in the top bar.
	 */
	private void OpenActivity_Sepetim() {
		Intent intent = new Intent(this, BasketListActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the activity and the event is consumed; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Activity çıkacak
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Closes the activity whenever the view it is attached to is clicked.
	 */
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Places the app view at the bounds held in animParams and clears its animation so it stays
	 * where it was placed.
	 */
	void layoutApp(boolean open) {
		app.layout(animParams.left, animParams.top, animParams.right,
				animParams.bottom);
		app.clearAnimation();
	}

	/**
	 * Each animation end toggles menuOut; once the menu is closed it is hidden, then the app
	 * view's bounds are reapplied.
	 */
	public void onAnimationEnd(Animation animation) {
		menuOut = !menuOut;
		if (!menuOut)
			menu.setVisibility(View.INVISIBLE);
		layoutApp(menuOut);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

	/**
	 * One page per image URL; each page inflates item_pager_image and loads its image
	 * asynchronously through imageLoader.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private String[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		/**
		 * Removes the page view that instantiateItem added and returned.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(View view, int position) {
			// A spinner shows while loading; a failure swaps in the system delete icon, and
			// success slides the image in from the left.
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					null);
			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			imageLoader.displayImage(images[position], imageView, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							spinner.setVisibility(View.GONE);
							imageView
									.setImageResource(android.R.drawable.ic_delete);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
							Animation anim = AnimationUtils
									.loadAnimation(
											ProductDetailActivity.this,
											R.anim.push_left_in);
							imageView.setAnimation(anim);
							anim.start();
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});

			((ViewPager) view).addView(imageLayout, 0);
			// The page view itself is the key object, which is why isViewFromObject compares with
			// equals.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Records the last selected page; getCurrentPage returns 0 until a page is selected.
	 */
	public class DetailOnPageChangeListener extends
			ViewPager.SimpleOnPageChangeListener {

		private int currentPage;

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
		}

		public int getCurrentPage() {
			return currentPage;
		}
	}

}
