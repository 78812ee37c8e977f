/*
 * Shows a form for adding a delivery address and sends it to the server with the signed-in user's
 * ID and password. One request loads every location entry, which is split by Type and ParentID to
 * fill three chained spinners: country, then city, then town. Each load or save runs on a worker
 * thread behind a progress dialog and hands its result back through runOnUiThread. Failures go to
 * HataGoster. The screen also has a slide-out menu whose buttons switch to other screens and
 * finish this one, and a badge on the basket button that is set once the countries have loaded.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AnimationListener so that the slide animation started by ClickListener reports its
 * end here, where the menu state flips.
 */
public class AddressAddActivity extends Activity implements Animation.AnimationListener {

	/**
	 * Held so the anonymous listeners and runnables can reach the activity, since inside them this
	 * refers to the inner object.
	 */
	Context context=this;
	/**
	 * Badge drawn over the basket button; it stays hidden until UpdateBasketBadge gets a
	 * successful reply.
	 */
	BadgeView badge;
	View bagge_target;
	/**
	 * Filled by GetUserData before any request runs; 0 means neither preference store held a user.
	 */
	int Uye_Id;
	String Uye_Username;
	String Uye_Password;	
	
	// =============================== SLIDE MENU =========================
    boolean menuOut = false;
    /**
     * menu is the panel lying behind app; app is the content view that slides right to uncover it.
     */
    View menu;
    View app;
    /**
     * Bounds that app takes once the current slide animation ends; ClickListener writes them and
     * layoutApp applies them.
     */
    AnimParams animParams = new AnimParams();     
    // ==========================================================
	
	JSONArray helperArray;
	/**
	 * Display names for each level; index i here matches index i in the matching _ids list and is
	 * also the spinner position.
	 */
	ArrayList<String> items_country;
	ArrayList<String> items_city;
	ArrayList<String> items_town;
	
	ArrayList<Integer> items_country_ids;
	ArrayList<Integer> items_city_ids;
	ArrayList<Integer> items_town_ids;
	
	/**
	 * IDs that AddressSave sends; each stays 0 until its spinner reports a selection, and city and
	 * town are set back to 0 when their list comes back empty.
	 */
	int Selected_Country_Id;
	int Selected_City_Id;
	int Selected_Town_Id; 
	
	EditText txt_address_add_name;
	EditText txt_address_add_detail;
	
	ArrayAdapter<String> adapter_country;
	ArrayAdapter<String> adapter_city;
	ArrayAdapter<String> adapter_town;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_add);
        // GetUserData must run first, because the badge request and the save both read the
        // credentials it fills.
        GetUserData();
        RenderScreen();
	}
	
	// Falls back to the temporary user when no logged-in user is stored
	private void GetUserData(){
	   	 // A stored Uye_Id above 0 counts as a logged-in user. If neither
	   	 // store has one, Uye_Id stays 0 and both credentials are empty strings.
	   	 SharedPreferences preferences_user = getSharedPreferences("userData", MODE_PRIVATE);
		 Uye_Id = preferences_user.getInt("Uye_Id", 0);
		 if(Uye_Id>0){
			 Uye_Username = preferences_user.getString("Uye_Username", "");
			 Uye_Password = preferences_user.getString("Uye_Password", "");
		 }else{
			 SharedPreferences preferences_temp = getSharedPreferences("userTemp", MODE_PRIVATE);
			 Uye_Id = preferences_temp.getInt("Uye_Id", 0);
			 Uye_Username = preferences_temp.getString("Uye_Username", "");
			 Uye_Password = preferences_temp.getString("Uye_Password", "");
		 }
	}
	
	private void RenderScreen(){
		
		// ========================== Set BadgeView ============================
		bagge_target = findViewById(R.id.BtnBasket);
		// The same basket button serves as the badge's anchor and, below, as a shortcut to the
		// basket list.
		badge = new BadgeView(this, bagge_target);
		
		// ========================= SEPETIM BUTTON ========================
		Button bar_btn_sepetim = (Button) findViewById(R.id.BtnBasket);
		bar_btn_sepetim.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BasketListActivity.class);
				startActivity(intent);
			    finish();
			}
		});
		
		// ========================= SLIDE MENU ========================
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
		
		// ========================= LEFT MENU ============================	
        menu = findViewById(R.id.menu);
        app = findViewById(R.id.app);   
        // One ClickListener both opens and closes the menu, depending on menuOut.
        app.findViewById(R.id.BtnSlide).setOnClickListener(new ClickListener());
        // ========================= LEFT MENU ============================
		
		// ========================= ANASAYFA BUTTON ========================
        Button btn_anasayfa = (Button) menu.findViewById(R.id.left_menu_1);
	    btn_anasayfa.setOnClickListener(new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			// Plays the closing slide through the same toggle before switching screens; finish()
			// then drops this form.
			app.findViewById(R.id.BtnSlide).performClick();
			Intent intent = new Intent(context, MainActivity.class);
	        startActivity(intent);
	        finish();
		}
		});
		// ========================= ANASAYFA BUTTON ========================
	    
	    // ========================= SEPETIM BUTTON ========================
        Button btn_sepetim = (Button) menu.findViewById(R.id.left_menu_2);
        btn_sepetim.setOnClickListener(new View.OnClickListener() {			
		@Override
		public void onClick(View v) {				
			OpenActivity_Sepetim();
		}
		});
		// ========================= SEPETIM  BUTTON ========================
	    
	    // ========================= ADRESLERIM BUTTON ========================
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
		// ========================= ADRESLERIM  BUTTON ========================
	    
	    // ========================= KISISEL BILGILERIM BUTTON ========================
        Button btn_kisisel_bilgilerim = (Button) menu.findViewById(R.id.left_menu_5);
        btn_kisisel_bilgilerim.setOnClickListener(new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			app.findViewById(R.id.BtnSlide).performClick();
			Intent intent = new Intent(context, AccountActivity.class);
	        startActivity(intent);
	        finish();
		}
		});
		// ========================= KISISEL BILGILERIM  BUTTON ========================
	    
	    // ========================= CIKIS BUTTON ========================
        Button btn_cikis = (Button) menu.findViewById(R.id.left_menu_6);
        btn_cikis.setOnClickListener(new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			DoLogout();
		}
		});
		// ========================= CIKIS  BUTTON ========================
	    
	    // ========================= HAKKIMIZDA BUTTON ========================
        Button btn_hakkimizda = (Button) menu.findViewById(R.id.left_menu_7);
        btn_hakkimizda.setOnClickListener(new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, AboutActivity.class);
	        startActivity(intent);
	        finish();
		}
		});
		// ========================= HAKKIMIZDA  BUTTON ========================
	    
	    // ========================= GIZLILIK POLITIKASI BUTTON ========================
        Button btn_gizlilik = (Button) menu.findViewById(R.id.left_menu_8);
        btn_gizlilik.setOnClickListener(new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, WebViewActivity.class);
	        // The page address comes from a string resource and is handed to WebViewActivity under
	        // the key web_url.
	        intent.putExtra("web_url", getResources().getString(R.string.url_web_privacy));    
	        startActivity(intent);
	        finish();
		}
		});
		// ========================= GIZLILIK POLITIKASI  BUTTON ========================
	    
	    // ========================= YARDIM BUTTON ========================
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
		// ========================= YARDIM  BUTTON ========================
	    
	    // ========================= ILETISIM BUTTON ========================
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
		// ========================= ILETISIM  BUTTON ========================
	    
	    // =======================================================================

        txt_address_add_name = (EditText) findViewById(R.id.txt_address_add_name);
        txt_address_add_detail = (EditText) findViewById(R.id.txt_address_add_detail);
        
        // Save address button
	    Button btn_address_add_save = (Button) findViewById(R.id.btn_address_add_save);
	    btn_address_add_save.setOnClickListener(new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			AddressSave();
		}
		});        
	    
	    // Starts the load chain. Cities and towns follow as each spinner reports its first item.
	    GetCountries();
	}
	
	 /**
	  * Asks the basket detail service for the badge text on its own thread, sending the user name,
	  * password and currency code.
	  */
	 private void UpdateBasketBadge(){
		 final Thread thread = new Thread(new Runnable(){
	      public void run() {
	      	try {
	  			JSONParser jParser = new JSONParser();
	  			
	  			List<NameValuePair> params = new ArrayList<NameValuePair>();
	  			params.add(new BasicNameValuePair("UserName", Uye_Username));
	  			params.add(new BasicNameValuePair("Password", Uye_Password));
	  			params.add(new BasicNameValuePair("priceCurrencyID", getResources().getString(R.string.str_currency)));
	  			
	  			JSONObject json = jParser.getJSONFromUrl(getResources().getString(R.string.url_basket_detail), params);
	  			
	  		  	// Sonuc is the server's success flag, and on success IslemSonucAciklama carries
	  		  	// the text shown in the badge.
	  		  	final boolean Sonuc = json.getBoolean("Sonuc");			 	
	  		  	final String IslemSonucAciklama = json.getString("IslemSonucAciklama");
	  		  	
	  		    runOnUiThread(new Runnable() {
	  				@Override
	  				public void run() {
	  					if(Sonuc){
	  						badge.setText(IslemSonucAciklama);
		  					badge.show();	
	  					}					
	  				}
	  			  });		  	
	              
	      	} catch (Exception e) {
	              // Any failure, including a missing key in the reply, only prints the trace and
	              // leaves the badge as it was.
	              e.printStackTrace();
	        }
	      };
		    });
		    thread.start();   		
	}	
	
	private void AddressSave() {
		 // An indeterminate dialog covers the whole request and is closed on both the success path
		 // and the error path.
		 final ProgressDialog progDailog = ProgressDialog.show(this, getResources().getString(R.string.str_adreslerim), getResources().getString(R.string.str_address_add_bekleyiz), true);
         Thread thread = new Thread(new Runnable(){
             @Override
             public void run() {


                     try { 
                       
                         
                       JSONParser jParser = new JSONParser();
                 		  	
		               	List<NameValuePair> params = new ArrayList<NameValuePair>();
		               	// The account is identified here by numeric ID and password, while the
		               	// badge request sends the user name instead.
		               	params.add(new BasicNameValuePair("UserID", String.valueOf(Uye_Id)));
		         		params.add(new BasicNameValuePair("Password", Uye_Password));
		         		// Name and detail are read from the fields on the worker thread when the
		         		// request is built, and are sent as typed, even when empty.
		         		params.add(new BasicNameValuePair("Name", txt_address_add_name.getText().toString()));
		         		params.add(new BasicNameValuePair("Detail", txt_address_add_detail.getText().toString()));
		         		// Each level sends 0 if its spinner has not reported a selection.
		         		params.add(new BasicNameValuePair("CountryID", String.valueOf(Selected_Country_Id)));
		         		params.add(new BasicNameValuePair("CityID", String.valueOf(Selected_City_Id)));
		         		params.add(new BasicNameValuePair("TownID", String.valueOf(Selected_Town_Id)));
		  			    		         	
		                // MainActivity opens only when the server reports the address saved;
		                // otherwise its reason is shown and the form stays.
		                JSONObject json = jParser.getJSONFromUrl(getResources().getString(R.string.url_address_add), params);
		                final boolean Sonuc = json.getBoolean("Sonuc");
		                final String IslemSonucAciklama = json.getString("IslemSonucAciklama");
                       
                         runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                            	 
                            	 // The dialog closes before either outcome so the toast or the
                            	 // next screen is not covered.
                            	 progDailog.cancel();
                            	 if(!Sonuc){
                            		 Toast.makeText(context, IslemSonucAciklama, Toast.LENGTH_LONG).show();
                            		 return;
                            	 }
                            	 
                                 // Success opens MainActivity, and this activity does not call
                                 // finish() here.
                                 Intent in = new Intent(getApplicationContext(), MainActivity.class);
                                 startActivity(in);
                                 
                             }
                         });

                 } catch (Exception e) {
                         e.printStackTrace();
                         // Also reached when the reply lacks Sonuc or IslemSonucAciklama.
                         // HataGoster closes the dialog in that case too.
                         HataGoster(progDailog);
                 }
                 

         } 
         });
         thread.start();     
	}
	
	private void GetCountries() {
		 final ProgressDialog progDailog = ProgressDialog.show(this, getResources().getString(R.string.str_adreslerim), getResources().getString(R.string.alert_country_bekleyiniz), true);
         Thread thread = new Thread(new Runnable(){
             @Override
             public void run() {

                     try { 
                       
                    	
                   	  	JSONParser jParser = new JSONParser();
               		  	
   		               	List<NameValuePair> params = new ArrayList<NameValuePair>();
   		  			    		         	
   		                // The whole location tree arrives as one array kept in helperArray.
   		                // GetCities and GetTowns filter it again without a new request. For
   		                // example, entries {ID 1, Type Country}, {ID 7, Type City, ParentID 1} and
   		                // {ID 30, Type Town, ParentID 7} give one country, then city 7 once
   		                // country 1 is picked, then town 30 once city 7 is picked.
   		                helperArray = jParser.getJSONArrayFromUrl(getResources().getString(R.string.url_address_countries), params);
   		               
   		               items_country = new ArrayList<String>();
   		               items_country_ids = new ArrayList<Integer>();
   		               
   		               // An entry missing ID, Name or Type throws and abandons the whole list. The
   		               // catch below then skips the UI step, closes the dialog and says so.
   		               for (int i = 0; i < helperArray.length(); i++) {
   		            	   JSONObject adres = helperArray.getJSONObject(i);
   		            	   int ulke_id = adres.getInt("ID");				            	   
   		            	   String ulke_name = adres.getString("Name");
   		            	   String ulke_type = adres.getString("Type");
   		            	   
   		            	   // Only Country entries are kept at this level; cities and towns are
   		            	   // picked out later by parent.
   		            	   if(ulke_type.equals("Country")){
   		            		   items_country.add(ulke_name);
   		            		   items_country_ids.add(ulke_id);
   		            	   }
   		            	   
   		               }  
                       
                         runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                            	 
                            	 // The badge request starts only after the countries have loaded.
                            	 UpdateBasketBadge();
                            	 
                    		   // Must follow the loop, because the adapter wraps items_country as
                    		   // it stands.
                    		   FillCountries();
                            	 
                                 progDailog.cancel();
                                 
                             }
                         });

                 } catch (Exception e) {
                         e.printStackTrace();
                         HataGoster(progDailog);
                 }
                 

         } 
         });
         thread.start();   
	}
	
	/**
	 * Makes no network call: it rescans helperArray on a worker thread, so it relies on
	 * GetCountries having filled that array.
	 */
	private void GetCities(final int ulke_id) {
		 final ProgressDialog progDailog = ProgressDialog.show(this, getResources().getString(R.string.str_adreslerim), getResources().getString(R.string.alert_city_bekleyiniz), true);
         Thread thread = new Thread(new Runnable(){
             @Override
             public void run() {

                     try { 
                       
                    	 // Fresh lists on each call, so cities of a previously chosen country do
                    	 // not carry over.
                    	 items_city = new ArrayList<String>();
    		               items_city_ids = new ArrayList<Integer>();
    		               
    		               for (int i = 0; i < helperArray.length(); i++) {
    		            	   JSONObject adres = helperArray.getJSONObject(i);
    		            	   int sehir_id = adres.getInt("ID");				            	   
    		            	   String sehir_name = adres.getString("Name");
    		            	   String sehir_type = adres.getString("Type");
    		            	   
    		            	   if(sehir_type.equals("City")){
    		            		   // ParentID is read only for City entries, so countries and
    		            		   // towns pass this level without one.
    		            		   int sehir_parent_id = adres.getInt("ParentID");
    		            		   
    		            		   System.out.println(String.valueOf(sehir_parent_id) + " == " + String.valueOf(ulke_id));
    		            		   
    		            		   // A city with ParentID 1 is kept when the chosen country's ID
    		            		   // is 1.
    		            		   if(sehir_parent_id==ulke_id){
    		            			   items_city.add(sehir_name);
            		            	   items_city_ids.add(sehir_id);
    		            		   }
    		            	   }
    		            	   
    		               }  
                    	  	
                         runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                            	 
                            	  // FillCities resets the city spinner, which leads on to the town
                            	  // load.
                            	  FillCities();
                  		                        	 
                                 progDailog.cancel();
                                 
                             }
                         });

                 } catch (Exception e) {
                         e.printStackTrace();
                         HataGoster(progDailog);
                 }
                 

         } 
         });
         thread.start();   
	}
	
	/**
	 * Same rescan of helperArray for Town entries. FillCities calls it with 0 when a country has
	 * no cities, which keeps only towns whose ParentID is 0.
	 */
	private void GetTowns(final int sehir_id) {
		 final ProgressDialog progDailog = ProgressDialog.show(this, getResources().getString(R.string.str_adreslerim), getResources().getString(R.string.alert_town_bekleyiniz), true);
         Thread thread = new Thread(new Runnable(){
             @Override
             public void run() {

                     try { 
                       
                    	 // New lists each call replace the towns of the previously chosen city.
                    	 items_town = new ArrayList<String>();
    		               items_town_ids = new ArrayList<Integer>();
    		               
    		               for (int i = 0; i < helperArray.length(); i++) {
    		            	   JSONObject town = helperArray.getJSONObject(i);
    		            	   int town_id = town.getInt("ID");				            	   
    		            	   String town_name = town.getString("Name");
    		            	   String town_type = town.getString("Type");
    		            	   
    		            	   if(town_type.equals("Town")){
    		            		   int town_parent_id = town.getInt("ParentID");
    		            		   
    		            		   if(town_parent_id==sehir_id){
    		            			   items_town.add(town_name);
    		            			   items_town_ids.add(town_id);
    		            		   }
    		            	   }
    		            	   
    		               }  
                    	  	
                         runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                            	 
                            	  FillTowns();
                  		                        	 
                                 progDailog.cancel();
                                 
                             }
                         });

                 } catch (Exception e) {
                         e.printStackTrace();
                         HataGoster(progDailog);
                 }
                 

         } 
         });
         thread.start();   
	}
	
	private void FillTowns(){
		Spinner sp_town = (Spinner) findViewById(R.id.spn_address_add_town);
		// The adapter wraps the current items_town list. A later GetTowns assigns a new list, and
		// FillTowns then builds a new adapter for it.
		adapter_town = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, items_town);
		adapter_town.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_town.setAdapter(adapter_town);
		// An empty list reports no selection, so the town is cleared here.
		if(items_town.isEmpty()){
			Selected_Town_Id = 0;
		}
		
		sp_town.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    {
	        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	        {
	        	// The position also indexes items_town_ids, because both lists were filled
	        	// together in the same loop.
	        	Selected_Town_Id = items_town_ids.get(arg2);
	        }
	        public void onNothingSelected(AdapterView<?> arg0) 
	        {
	        }
	    });
	}
	
	private void FillCities(){
		 Spinner sp_city = (Spinner) findViewById(R.id.spn_address_add_city);
         adapter_city = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, items_city);
         adapter_city.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         sp_city.setAdapter(adapter_city);
         // An empty list reports no selection, so the city is cleared and its towns emptied here.
         if(items_city.isEmpty()){
        	 Selected_City_Id = 0;
        	 GetTowns(0);
         }
         sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
         {
             public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
             {
             	// Each city pick stores its ID and reloads the towns, replacing the list for the
             	// previous city.
             	int sehir_id = items_city_ids.get(arg2);
             	Selected_City_Id = sehir_id;
             	GetTowns(sehir_id);
             }
             public void onNothingSelected(AdapterView<?> arg0) 
             {
             }
         });     
	}
	
	private void FillCountries(){
		 Spinner sp_country = (Spinner) findViewById(R.id.spn_address_add_country);
         adapter_country = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, items_country);              
         adapter_country.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);              
         sp_country.setAdapter(adapter_country);
         sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
         {
             public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
             {
            	// A country pick starts GetCities, which leads to FillCities and then GetTowns.
            	// The city and town IDs change only as those steps report selections.
            	int ulke_id = items_country_ids.get(arg2);
            	Selected_Country_Id = ulke_id;
             	GetCities(ulke_id);
             }
             public void onNothingSelected(AdapterView<?> arg0) 
             {
             }
         });   
	}
	
	// A failed request closes its progress dialog and says so.
	private void HataGoster(final ProgressDialog progDailog) {
		runOnUiThread(new Runnable() {
			public void run() {
				// The same connection-error text is shown for every request that fails.
				Toast.makeText(context, R.string.alert_baglanti_hatasi, Toast.LENGTH_LONG).show();
				progDailog.cancel();
			}
		});
	}

	 public void DoLogout()
		{
			// Only userData is cleared; the userTemp store that GetUserData falls back to is left
			// as it is.
			SharedPreferences settings = getSharedPreferences("userData", MODE_PRIVATE);
			settings.edit().clear().commit();
			
			 // Closes this screen without starting another one.
			 finish();	
		}
     
     private void OpenActivity_Sepetim(){
  	    Intent intent = new Intent(this, BasketListActivity.class);
  	    startActivity(intent);
  	    finish();
     }

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )  {
	    // Back opens MainActivity instead of returning to the previous screen. Returning true
	    // stops the default handling.
	    if ( keyCode == KeyEvent.KEYCODE_BACK )
	    {
			Intent intent = new Intent(context, MainActivity.class);
		    startActivity(intent);
		    finish();
	        return true;
	    }
	    return super.onKeyDown( keyCode, event );
	}

    // ======================================= SLIDE MENU =================================================
    /**
     * slide the menu
     */
    void layoutApp(boolean menuOpen) {
        // Moves app to the bounds ClickListener stored and drops the animation, so the real layout
        // position replaces the fill-after image.
        app.layout(animParams.left, animParams.top, animParams.right, animParams.bottom);
        app.clearAnimation();
    }

    @Override
	public void onAnimationEnd(Animation animation) {
        // menuOut flips only when the animation ends, so during the slide it still holds the state
        // from before the tap.
        menuOut = !menuOut;
        if(!menuOut){
            // The menu is hidden only after closing finishes, so it stays visible while app slides
            // back over it.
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
	
	class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Animation anim;
            AddressAddActivity me = AddressAddActivity.this;
            int w = app.getMeasuredWidth();
            int h = app.getMeasuredHeight();
            int top = 0;
            // The slide distance is 85% of app's measured width. For a width of 480, left is 408
            // and app ends laid out from 408 to 888.
            int left = (int) (app.getMeasuredWidth() * 0.85);

            if (!menuOut){
                // Opening shows the menu first, so it is visible as app moves aside.
                anim = new TranslateAnimation(0, left, 0,top);
                menu.setVisibility(View.VISIBLE);
                animParams.init(left, top, left + w, top + h);
            }
            else{
                // Closing moves back by the same distance from the open layout position, which
                // ends at 0.
                anim = new TranslateAnimation(0, -left, 0,top);

                animParams.init(0,0,w,h);
            }
            anim.setDuration(500);
            anim.setAnimationListener(me);
            // Fill-after holds the moved image until onAnimationEnd lays app out at animParams.
            anim.setFillAfter(true);
            app.startAnimation(anim);
        }
    }
	
	/**
	 * Plain holder for layout bounds; init overwrites all four values at once.
	 */
	static class AnimParams {
        int left, top, right, bottom;
        void init(int aleft, int atop, int aright, int abottom) {
            left = aleft;
            top = atop;
            right = aright;
            bottom = abottom;
        }
    }
    // ======================================= SLIDE MENU =================================================
}
