/*
 * Shows the signed-in user's saved addresses in a list loaded from a server, and hosts a slide-out
 * side menu that opens other screens. onCreate reads the stored credentials first, then wires the
 * views, then starts a background fetch that fills adresList. Back on the UI thread, that list is
 * bound to the ListView and a second request sets the basket badge. Tapping a row reads its values
 * back out of the row's text views and passes them to the detail screen. The menu slide keeps its
 * state in menuOut and animParams: a click sets the target bounds, and the animation-end callback
 * flips the flag and applies those bounds.
 */
package com.zalrotia.etrade.oxxo;

import android.app.ListActivity;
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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AnimationListener so the slide animation reports its end here, where the menu state
 * is flipped and the final layout is applied.
 */
public class AddressActivity extends ListActivity implements Animation.AnimationListener {	
	
	Context context = this;
	/**
	 * True while the side menu is open; it changes only in onAnimationEnd, so a click during a
	 * running slide still sees the old value.
	 */
	boolean menuOut = false;
	/**
	 * Built on the worker thread in CreateMyAddress and read by ListeyiDoldur only after
	 * runOnUiThread; each map holds six string values whose keys match the adapter's from-array.
	 */
	ArrayList<HashMap<String, String>> adresList;	
	BadgeView badge;
	View bagge_target;	
	View menu;
	View app;
	/**
	 * Holds the bounds that ClickListener computes before a slide; layoutApp applies them once the
	 * animation ends.
	 */
	AnimParams animParams = new AnimParams();
	/**
	 * A value of 0 means neither preferences file held a user id.
	 */
	int Uye_Id;
	String Uye_Username;
	String Uye_Password;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		
		// Must run before CreateMyAddress, because the fetch thread reads Uye_Id and the badge
		// request reads the username and password.
		GetUserData();
        RenderScreen();		
        CreateMyAddress();
	}	
	
	private void RenderScreen()
	{
		bagge_target = findViewById(R.id.BtnBasket);		
		// The badge is attached to the basket button; UpdateBasketBadge fills and shows it later.
		badge = new BadgeView(this,bagge_target);		

		Button bar_btn_sepetim = (Button) findViewById(R.id.BtnBasket);	
		bar_btn_sepetim.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent(context, BasketListActivity.class);
				startActivity(intent);
				finish();					
			}
		});	    
		
		// The font is loaded once from the assets and applied to all ten menu entries and the menu
		// heading.
		Typeface tf = Typeface.createFromAsset(getBaseContext().getAssets(), "OpenSans-Light.ttf");
		TextView leftmenu1 = (TextView)findViewById(R.id.left_menu_1);
		TextView leftmenu2 = (TextView)findViewById(R.id.left_menu_2);
		TextView leftmenu3 = (TextView)findViewById(R.id.left_menu_3);
		TextView leftmenu4 = (TextView)findViewById(R.id.left_menu_4);
		TextView leftmenu5 = (TextView)findViewById(R.id.left_menu_5);
		TextView leftmenu6 = (TextView)findViewById(R.id.left_menu_6);
		TextView leftmenu7 = (TextView)findViewById(R.id.left_menu_7);		
		TextView leftmenu8 = (TextView)findViewById(R.id.left_menu_8);
		TextView leftmenu9 = (TextView)findViewById(R.id.left_menu_9);
		TextView leftmenu10 = (TextView)findViewById(R.id.left_menu_10);
		TextView lblmenu = (TextView)findViewById(R.id.lblmenu);
		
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
	    // BtnSlide toggles the menu; several menu entries call performClick on it so the menu
	    // slides shut before the next screen opens.
	    app.findViewById(R.id.BtnSlide).setOnClickListener(new ClickListener());
	    	    
	    Button btn_anasayfa = (Button)menu.findViewById(R.id.left_menu_1);
	    btn_anasayfa.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				app.findViewById(R.id.BtnSlide).performClick();
				
				Intent intent = new Intent(context, MainActivity.class);
	    		startActivity(intent);
	    		finish();				
			}
		});
		
		Button btn_sepetim = (Button)menu.findViewById(R.id.left_menu_2);
		btn_sepetim.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				OpenActivity_Sepetim();			
			}
		});
		
		Button btn_adreslerim = (Button)menu.findViewById(R.id.left_menu_4);
		// This entry leads to the current screen, so it only closes the menu.
		btn_adreslerim.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				app.findViewById(R.id.BtnSlide).performClick();
			}
		});
		
		Button btn_kisisel_bilgilerim = (Button)menu.findViewById(R.id.left_menu_5);
		btn_kisisel_bilgilerim.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				app.findViewById(R.id.BtnSlide).performClick();
				
				Intent intent = new Intent(context, AccountActivity.class); 
				startActivity(intent);
				finish();
			}
		});
		
		Button btn_cikis = (Button)menu.findViewById(R.id.left_menu_6);
		btn_cikis.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				DoLogout();
			}
		});
		
		Button btn_hakkimizda = (Button)menu.findViewById(R.id.left_menu_7);
		btn_hakkimizda.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent(context, AboutActivity.class);
				startActivity(intent);
				finish();					
			}
		});
		
		Button btn_gizlilik = (Button)menu.findViewById(R.id.left_menu_8);
		btn_gizlilik.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url", getResources().getString(R.string.url_web_privacy));
				startActivity(intent);
				finish();					
			}
		});	
		
		Button btn_yardim = (Button)menu.findViewById(R.id.left_menu_9);
		btn_yardim.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url", getResources().getString(R.string.url_web_help));
				startActivity(intent);
				finish();					
			}
		});	
		
		Button btn_iletisim = (Button)menu.findViewById(R.id.left_menu_10);
		btn_iletisim.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url", getResources().getString(R.string.url_web_contact));
				startActivity(intent);
				finish();					
			}
		});	
		
        // Unlike the menu entries, this one does not call finish(), so this screen stays on the
        // back stack under the add screen.
        Button btn_address_add = (Button)findViewById(R.id.btn_address_add);
        btn_address_add.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(), AddressAddActivity.class);
				startActivity(in);				
			}
		});	        
	}
	
	private void GetUserData()
	{
		//Uye bilgilerini cek	
        SharedPreferences preferences = getSharedPreferences("userData", MODE_PRIVATE);
        Uye_Id = preferences.getInt("Uye_Id", 0);
        
        // Uses the userData credentials when an id is stored there; otherwise it falls back to
        // userTemp, and if that is empty too, Uye_Id stays 0 and both strings stay empty.
        if (Uye_Id > 0)
        {
        	Uye_Username = preferences.getString("Uye_Username", "");
            Uye_Password = preferences.getString("Uye_Password", "");
        }
        else
        {
        	SharedPreferences preferences_temp = getSharedPreferences("userTemp", MODE_PRIVATE);
        	Uye_Id = preferences_temp.getInt("Uye_Id", 0);
        	Uye_Username = preferences_temp.getString("Uye_Username", "");
        	Uye_Password = preferences_temp.getString("Uye_Password", ""); 
        }
	}
	
	private void CreateMyAddress()
	{		
		// The indeterminate dialog is cancelled on both the success path and the error path, so it
		// cannot stay open after the thread finishes.
		final ProgressDialog progDailog = ProgressDialog.show(AddressActivity.this, getResources().getString(R.string.str_adreslerim), getResources().getString(R.string.alert_login_bekleyiniz), true);
        
        Thread thread = new Thread(new Runnable(){
            public void run() {
                try {                	
                	JSONParser jParser = new JSONParser();
                	List<NameValuePair> params = new ArrayList<NameValuePair>();
                	params.add(new BasicNameValuePair("UyeID", String.valueOf(Uye_Id)));
                	// The user id is sent twice: as UserID in the query string and as UyeID in the
                	// posted parameters.
                	JSONArray json = jParser.getJSONArrayFromUrl(getResources().getString(R.string.url_address) + "?UserID=" + Uye_Id, params);
                    
                	adresList = new ArrayList<HashMap<String, String>>();
                	
                	// A null array would throw at json.length() and end up in the catch block,
                	// which shows the connection-error toast.
                	for (int i = 0; i < json.length(); i++)
            		{
            			JSONObject adres = json.getJSONObject(i);
            			
            			// ID, Name, Detail and CountryID are read without a null check, so one
            			// missing field throws, drops the whole list and shows the error toast; a
            			// null CityID or TownID becomes 0 instead.
            			int adres_id = adres.getInt("ID");
            			String adres_name = adres.getString("Name");
            			String adres_detail = adres.getString("Detail");
            			int adres_country_id = adres.getInt("CountryID");
            			int adres_city_id = adres.isNull("CityID") ? 0 : adres.getInt("CityID");
            			int adres_town_id = adres.isNull("TownID") ? 0 : adres.getInt("TownID");
            			
            			HashMap <String, String> map = new HashMap<String, String>();           		
            		
            			// Every value is stored as a string because SimpleAdapter binds it as
            			// text; for example, an ID of 17 becomes "17" and a null CityID becomes
            			// "0".
            			map.put("adres_id", String.valueOf(adres_id));
            			map.put("adres_name", adres_name);  
            			map.put("adres_detail", adres_detail);
            			map.put("adres_country_id", String.valueOf(adres_country_id));
            			map.put("adres_city_id", String.valueOf(adres_city_id));
            			map.put("adres_town_id", String.valueOf(adres_town_id));
                    
            			adresList.add(map);
            		}
                	
                	// View changes must happen on the UI thread; the badge request starts only
                	// after the list has been bound.
                	runOnUiThread(new Runnable(){
                        public void run() {
	                        	ListeyiDoldur();
	                        	UpdateBasketBadge();
	                        	progDailog.cancel();
                        }
                    });
                }
                catch (Exception e){
                	e.printStackTrace();
                	runOnUiThread(new Runnable(){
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
	
	private void UpdateBasketBadge()
	{
		// Runs on its own thread so the network call stays off the UI thread; any failure is only
		// printed and leaves the badge hidden.
		Thread thread = new Thread(new Runnable(){
            public void run() {
                try {
                	JSONParser jParser = new JSONParser();
                	List<NameValuePair> params = new ArrayList<NameValuePair>();
                	params.add(new BasicNameValuePair("UserName", Uye_Username));
                	params.add(new BasicNameValuePair("Password", Uye_Password));
                	params.add(new BasicNameValuePair("priceCurrencyID", getResources().getString(R.string.str_currency)));
                    JSONObject json = jParser.getJSONFromUrl(getResources().getString(R.string.url_basket_detail), params);	
                    
                    // When Sonuc is false the badge is left untouched; when it is true the
                    // IslemSonucAciklama text becomes the badge label.
                    final boolean Sonuc = json.getBoolean("Sonuc");
                    final String IslemSonucAciklama = json.getString("IslemSonucAciklama");
                    
                    runOnUiThread(new Runnable(){
                        public void run() {
                    			if (Sonuc == true)
                    			{
                    				badge.setText(IslemSonucAciklama);
                    				badge.show();
                    			}	                    		
                        }
                    });
                }
                catch (Exception e){
                	e.printStackTrace();
                }
            }
		});
		thread.start();
	}
	
	private void ListeyiDoldur()
	{
		// Keys and view ids are paired by position: the first key fills the first id, and so on
		// for all six.
		SimpleAdapter adapter = new SimpleAdapter(AddressActivity.this, adresList, R.layout.list_item_adresler, new String[] { "adres_id", "adres_name", "adres_detail", "adres_country_id", "adres_city_id", "adres_town_id" }, new int[] { R.id.list_item_adres_id, R.id.list_item_adres_name, R.id.list_item_adres_detail, R.id.list_item_adres_country_id, R.id.list_item_adres_city_id, R.id.list_item_adres_town_id });										
		setListAdapter(adapter);
		
		ListView lv = getListView();		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
				// The values are parsed back from the row's text views; this works because
				// CreateMyAddress stored them as decimal strings, so "0" for a missing city
				// becomes the int 0.
				int adres_id = Integer.parseInt(((TextView)view.findViewById(R.id.list_item_adres_id)).getText().toString());
				String adres_name = ((TextView)view.findViewById(R.id.list_item_adres_name)).getText().toString();
				String adres_detail = ((TextView)view.findViewById(R.id.list_item_adres_detail)).getText().toString();
				int adres_country_id = Integer.parseInt(((TextView)view.findViewById(R.id.list_item_adres_country_id)).getText().toString());
				int adres_city_id = Integer.parseInt(((TextView)view.findViewById(R.id.list_item_adres_city_id)).getText().toString());
				int adres_town_id = Integer.parseInt(((TextView)view.findViewById(R.id.list_item_adres_town_id)).getText().toString());
				
				//Activity' baslat
				Intent in = new Intent(getApplicationContext(), AddressDetailActivity.class);
				// The ids go out as int extras and the name and detail as strings, so the
				// receiving screen must read them with the same types.
				in.putExtra("adres_id", adres_id);
	            in.putExtra("adres_name", adres_name);
	            in.putExtra("adres_detail", adres_detail);
	            in.putExtra("adres_country_id", adres_country_id);
	            in.putExtra("adres_city_id", adres_city_id);
	            in.putExtra("adres_town_id", adres_town_id);	 
	            startActivity(in);
            	
			}
		});
	}	
	
	public void DoLogout()
	{
		SharedPreferences settings = getSharedPreferences("userData", MODE_PRIVATE);	
	
		// Clears only the userData preferences, not userTemp, and then closes this screen without
		// opening another.
		settings.edit().clear().commit();
		
		finish();
	}
	
	private void OpenActivity_Sepetim()
    {
    	//Sepetim Activity' baslat
		Intent intent = new Intent(this, BasketListActivity.class);			
		startActivity(intent);
		finish();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Back opens MainActivity and finishes this screen; returning true stops the system's
    	// default back handling, and every other key is passed to the superclass.
    	boolean result = true;
    	
    	//Geri tusuna basildiginda ne yapilsin ?
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{    		
    	    //Giris Activity' baslat
    		Intent intent = new Intent(context, MainActivity.class);
    		startActivity(intent);
    		finish();
    	}
    	else
    	{
    		result = super.onKeyDown(keyCode, event);
    	}
    	
    	return result;
    }	
	
	void layoutApp(boolean menuOut)
	{
		// Moves the app view to the bounds the animation ended at, then clears the retained
		// fill-after transform so the view is not shifted twice.
		app.layout(animParams.left, animParams.top, animParams.right,
				animParams.bottom);
		app.clearAnimation();
	}

	public void onAnimationEnd(Animation animation) {
		// The flag flips here rather than on click, so it changes only after the slide has
		// finished.
		menuOut = !menuOut;
		// The menu is hidden only after the closing slide ends, so it stays visible while the app
		// view slides back over it.
		if (!menuOut)
			menu.setVisibility(View.INVISIBLE);
		layoutApp(menuOut);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Plain holder for one set of layout bounds, filled by init before each slide.
	 */
	static class AnimParams {
		int left, top, right, bottom;

		void init(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}

	class ClickListener implements View.OnClickListener {
		public void onClick(View v) {
			AddressActivity me = AddressActivity.this;
			// Uses the measured size from the last layout pass, so it relies on the view having
			// been laid out.
			final int w = app.getMeasuredWidth();
			final int h = app.getMeasuredHeight();
			// The menu opens to 85% of the width; for example, a width of 480 gives an offset of
			// 408 and open bounds of 408,0,888,h.
			final int left = (int) (app.getMeasuredWidth() * 0.85);

			Animation anim;
			if (!me.menuOut) {
				anim = new TranslateAnimation(0, left, 0, 0);
				menu.setVisibility(View.VISIBLE);
				AddressActivity.this.animParams.init(left, 0, left + w, h);
			} else {
				// The closing slide starts from the already shifted layout position, so moving
				// back by -left returns the view to x = 0, matching the bounds 0,0,w,h.
				anim = new TranslateAnimation(0, -left, 0, 0);
				AddressActivity.this.animParams.init(0, 0, w, h);
			}
			anim.setDuration(500);
			anim.setAnimationListener(me);
			// Fill-after keeps the view at its end position until onAnimationEnd lays it out there
			// for real.
			anim.setFillAfter(true);

			app.startAnimation(anim);
		}
	}
}
