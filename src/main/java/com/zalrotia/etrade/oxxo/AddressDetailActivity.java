/*
 * Shows one saved address for editing and sends an update or delete request to the server for it.
 * onCreate reads the address from the launching Intent, loads the member id and credentials from
 * SharedPreferences, wires the slide-out menu and the buttons, and then starts GetCountries.
 * GetCountries downloads one flat list of places into helperArray. Choosing a country filters that
 * list into cities, and choosing a city filters it into towns; each step runs on a worker thread
 * and hands its lists to the UI thread to fill a Spinner. The spinner listeners keep the
 * Selected_*_Id fields that AddressSave posts, and each request or filter step shows a
 * ProgressDialog until it finishes.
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

public class AddressDetailActivity extends Activity implements Animation.AnimationListener {

	/**
	 * Used as the Context for Intents and Toasts, including inside anonymous listeners and
	 * Runnables, where this would mean the inner object.
	 */
	Context context = this;	
	View bagge_target;
	BadgeView badge;
	/**
	 * Every place record (countries, cities and towns) from one download. GetCities and GetTowns
	 * only filter this array and never fetch, so they rely on GetCountries having filled it.
	 */
	JSONArray helperArray;
	/**
	 * Filled by GetUserData from either the userData or the userTemp preferences, and sent with
	 * every server request.
	 */
	int Uye_Id;
	String Uye_Username;
	String Uye_Password;

	/**
	 * Written only by the spinner listeners, and these values (not the adres_*_id ones) are what
	 * AddressSave sends; 0 means no city or town when the list is empty.
	 */
	int Selected_Country_Id;
	int Selected_City_Id;
	int Selected_Town_Id;

	EditText txt_adres_name;
	EditText txt_adres_detail;

	/**
	 * Each name list is index-aligned with its ids list, so a spinner position picks the id at the
	 * same index.
	 */
	ArrayList<String> items_country; 
	ArrayList<Integer> items_country_ids;
	ArrayList<String> items_city; 
	ArrayList<Integer> items_city_ids;
	ArrayList<String> items_town; 
	ArrayList<Integer> items_town_ids;
	ArrayAdapter<String> adapter_country;
	ArrayAdapter<String> adapter_city;
	ArrayAdapter<String> adapter_town;

	/**
	 * The address as passed in the Intent extras; the *_id values are used only to preselect the
	 * spinners, and adres_id names the record to update or delete.
	 */
	int adres_id;
	String adres_name;
	String adres_detail;
	int adres_country_id;
	int adres_city_id;
	int adres_town_id;

	/**
	 * The order matters: RenderScreen sets the fields from adres_name and adres_detail, and the
	 * requests it triggers need the credentials, so both must already be loaded.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_detail);

		GetBundles();
		GetUserData();
		RenderScreen();
	}

	/**
	 * Bundle.getInt returns 0 for a missing key, so an absent id reads as 0.
	 */
	private void GetBundles(){
		Bundle extras = getIntent().getExtras(); 

		adres_id = extras.getInt("adres_id");
		adres_name = extras.getString("adres_name");
		adres_detail = extras.getString("adres_detail");
		adres_country_id = extras.getInt("adres_country_id");
		adres_city_id = extras.getInt("adres_city_id");
		adres_town_id = extras.getInt("adres_town_id");
	}

	/**
	 * A stored Uye_Id above 0 in userData means a signed-in member; otherwise all three values
	 * come from userTemp instead, and a missing entry there gives id 0 and empty strings.
	 */
	private void GetUserData(){
		SharedPreferences settings = getSharedPreferences("userData", MODE_PRIVATE);
		Uye_Id = settings.getInt("Uye_Id",0);
		if(Uye_Id > 0){
			Uye_Username = settings.getString("Uye_Username","");
			Uye_Password = settings.getString("Uye_Password","");
		}else{
			settings = getSharedPreferences("userTemp", MODE_PRIVATE);
			Uye_Id = settings.getInt("Uye_Id",0);
			Uye_Username = settings.getString("Uye_Username","");
			Uye_Password = settings.getString("Uye_Password","");
		}
	}

	/**
	 * Sets up the badge, the fonts and the slide-out menu, the form fields and the two action
	 * buttons, then starts the country download that drives the cascading spinners.
	 */
	private void RenderScreen(){
		bagge_target = findViewById(R.id.BtnBasket);
		// The badge stays hidden until UpdateBasketBadge gets a successful reply.
		badge = new BadgeView(this, bagge_target);

		/* START MENU MANAGE */
		Button bar_btn_sepetim = (Button)findViewById(R.id.BtnBasket);
		bar_btn_sepetim.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(context, BasketListActivity.class);
				startActivity(intent);
				finish();
			}
		});
		Typeface tf = Typeface.createFromAsset(getBaseContext().getAssets(),"OpenSans-Light.ttf");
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
		// menu and app are the two layers of the slide-out menu; ClickListener moves app sideways
		// to reveal menu.
		menu = findViewById(R.id.menu);
		app=findViewById(R.id.app);
		app.findViewById(R.id.BtnSlide).setOnClickListener(new ClickListener());
		Button btn_anasayfa = (Button) menu.findViewById(R.id.left_menu_1);
		btn_anasayfa.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				// Clicking the slide button closes the open menu before the next screen starts.
				app.findViewById(R.id.BtnSlide).performClick();
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}); 
		Button btn_sepetim = (Button) menu.findViewById(R.id.left_menu_2);
		btn_sepetim.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {

				OpenActivity_Sepetim();
			}
		}); 
		Button btn_adreslerim = (Button) menu.findViewById(R.id.left_menu_4);
		btn_adreslerim.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				app.findViewById(R.id.BtnSlide).performClick();
				Intent intent = new Intent(context, AddressActivity.class);
				startActivity(intent);
				finish();
			}
		}); 
		Button btn_kisisel_bilgilerim = (Button) menu.findViewById(R.id.left_menu_5);
		btn_kisisel_bilgilerim.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				app.findViewById(R.id.BtnSlide).performClick();
				Intent intent = new Intent(context, AccountActivity.class);
				startActivity(intent);
				finish();
			}
		}); 
		Button btn_cikis = (Button) menu.findViewById(R.id.left_menu_6);
		btn_cikis.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				DoLogout();
			}
		}); 
		Button btn_hakkimizda = (Button) menu.findViewById(R.id.left_menu_7);
		btn_hakkimizda.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				Intent intent = new Intent(context, AboutActivity.class);
				startActivity(intent);
				finish();
			}
		}); 
		Button btn_gizlilik = (Button) menu.findViewById(R.id.left_menu_8);
		btn_gizlilik.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url",getResources().getString(R.string.url_web_privacy));
				startActivity(intent);
				finish();
			}
		}); 
		Button btn_yardim = (Button) menu.findViewById(R.id.left_menu_9);
		btn_yardim.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url",getResources().getString(R.string.url_web_help));
				startActivity(intent);
				finish();
			}
		}); 
		Button btn_iletisim = (Button) menu.findViewById(R.id.left_menu_10);
		btn_iletisim.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("web_url",getResources().getString(R.string.url_web_contact));
				startActivity(intent);
				finish();
			}
		}); 
		/* END MENU MANAGE */

		txt_adres_name = (EditText)findViewById(R.id.txt_address_detail_name);
		txt_adres_detail = (EditText)findViewById(R.id.txt_address_detail_detail);
		Button btn_address_update = (Button)findViewById(R.id.btn_address_update);
		Button btn_address_delete = (Button)findViewById(R.id.btn_address_delete);

		btn_address_update.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AddressSave();
			}
		});
		btn_address_delete.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AddressDelete();
			}
		});

		// Only the two text fields are filled here; the spinners are preselected later, once their
		// lists arrive.
		txt_adres_name.setText(adres_name);
		txt_adres_detail.setText(adres_detail);

		GetCountries();
	}
	
	/**
	 * Posts the username, password and currency code to the basket URL on a worker thread. On
	 * success the reply's IslemSonucAciklama becomes the badge text; a failed reply leaves the
	 * badge unchanged, and exceptions are only printed.
	 */
	private void UpdateBasketBadge(){
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				try {	
					JSONParser jParser = new JSONParser();

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserName", Uye_Username));
					params.add(new BasicNameValuePair("Password", Uye_Password));
					params.add(new BasicNameValuePair("priceCurrencyID", getResources().getString(R.string.str_currency)));
					JSONObject json = jParser.getJSONFromUrl(getResources().getString(R.string.url_basket_detail), params);

					final boolean Sonuc = json.getBoolean("Sonuc");
					final String IslemSonucAciklama = json.getString("IslemSonucAciklama");
					runOnUiThread(new Runnable() {
						public void run() {
							// The badge view can only be changed on the UI thread, hence the hop
							// through runOnUiThread.
							if(Sonuc){	
								badge.setText(IslemSonucAciklama);
								badge.show();
							}
						}
					});
				}catch (Exception e) {e.printStackTrace();}
			}
		});
		thread.start();
	}
	
	/**
	 * Identifies the user by UserID and Password, not by user name. MainActivity opens only when
	 * the server reports success; otherwise its reason is shown.
	 */
	private void AddressDelete(){
		// The dialog is indeterminate, and each path below closes it: the UI Runnable on a reply,
		// or HataGoster on an exception.
		final ProgressDialog progDailog = ProgressDialog.show(this,getResources().getString(R.string.str_adreslerim),getResources().getString(R.string.str_address_del_bekleyiz), true);
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				try {	
					JSONParser jParser = new JSONParser();

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserID", String.valueOf(Uye_Id)));
					params.add(new BasicNameValuePair("Password", Uye_Password));
					params.add(new BasicNameValuePair("addressID", String.valueOf(adres_id)));
					JSONObject json = jParser.getJSONFromUrl(getResources().getString(R.string.url_address_delete), params);
					final boolean Sonuc = json.getBoolean("Sonuc");
					final String IslemSonucAciklama = json.getString("IslemSonucAciklama");

					runOnUiThread(new Runnable() {
						public void run() {
							// Runs before the Sonuc check, so the dialog closes whether or not the
							// delete succeeded.
							progDailog.cancel();			
							if(!Sonuc){
								Toast.makeText(context, IslemSonucAciklama, Toast.LENGTH_LONG).show();
								return;
							}
							Intent in = new Intent(getApplicationContext(),MainActivity.class);
							startActivity(in);
						}
					});
				}catch (Exception e) 
				{
					// Covers network errors and replies lacking Sonuc or IslemSonucAciklama, since
					// getBoolean and getString throw when a key is missing.
					e.printStackTrace();
					HataGoster(progDailog);
				}
			}
		});
		thread.start();		
	}
	
	/**
	 * Sends the edited name and text together with the ids picked in the spinners for record
	 * adres_id. On success MainActivity opens; on a false Sonuc the server's message is shown and
	 * the user stays on the form.
	 */
	private void AddressSave(){
		final ProgressDialog progDailog = ProgressDialog.show(this,getResources().getString(R.string.str_adreslerim),getResources().getString(R.string.str_address_add_bekleyiz), true);
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				try {	
					JSONParser jParser = new JSONParser();

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserID", String.valueOf(Uye_Id)));
					params.add(new BasicNameValuePair("Password", Uye_Password));
					// ID here plays the part that addressID plays in AddressDelete: it names the
					// record the server changes.
					params.add(new BasicNameValuePair("ID", String.valueOf(adres_id)));
					params.add(new BasicNameValuePair("Name", txt_adres_name.getText().toString()));
					params.add(new BasicNameValuePair("Detail", txt_adres_detail.getText().toString()));
					// If the user never changed a spinner, these still hold whatever the listeners
					// recorded when the initial selection was reported, or 0.
					params.add(new BasicNameValuePair("CountryID", String.valueOf(Selected_Country_Id)));
					params.add(new BasicNameValuePair("CityID", String.valueOf(Selected_City_Id)));
					params.add(new BasicNameValuePair("TownID", String.valueOf(Selected_Town_Id)));
					JSONObject json = jParser.getJSONFromUrl(getResources().getString(R.string.url_address_update), params);
					final boolean Sonuc = json.getBoolean("Sonuc");
					final String IslemSonucAciklama = json.getString("IslemSonucAciklama");

					runOnUiThread(new Runnable() {
						public void run() {
							progDailog.cancel();			
							if(!Sonuc){
								Toast.makeText(context, IslemSonucAciklama, Toast.LENGTH_LONG).show();
								return;
							}
							Intent in = new Intent(getApplicationContext(),MainActivity.class);
							startActivity(in);
						}
					});
				}catch (Exception e) 
				{
					e.printStackTrace();
					HataGoster(progDailog);
				}
			}
		});
		thread.start();		
	}

	/**
	 * Downloads the full place list once with no parameters, keeps it in helperArray and extracts
	 * the entries whose Type is Country. FillCountries runs on the UI thread, and its selection
	 * then starts the city step.
	 */
	private void GetCountries(){
		final ProgressDialog progDailog = ProgressDialog.show(this,getResources().getString(R.string.str_adreslerim),getResources().getString(R.string.alert_country_bekleyiniz), true);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {	
					JSONParser jParser = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					helperArray = jParser.getJSONArrayFromUrl(getResources().getString(R.string.url_address_countries), params);

					items_country = new ArrayList<String>(); 
					items_country_ids = new ArrayList<Integer>();
					for(int i=0; i<helperArray.length();i++ ){
						JSONObject adres = helperArray.getJSONObject(i);	
						int ulke_id = adres.getInt("ID");
						String ulke_name = adres.getString("Name");
						// Entries of other types are kept in helperArray for GetCities and
						// GetTowns.
						if(adres.getString("Type").equals("Country")){
							items_country.add(ulke_name);
							items_country_ids.add(ulke_id);
						}
					}
					// Fills the spinner before cancelling the dialog, so the dialog stays up until
					// the list is shown.
					runOnUiThread(new Runnable() {
						public void run() {
							FillCountries();
							progDailog.cancel();
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
					HataGoster(progDailog);
				}
			}
		});
		thread.start();
	}

	/**
	 * Filters helperArray for City entries whose ParentID equals ulke_id; no network call is made.
	 * For example, with ulke_id 5 a city {ID 12, ParentID 5} is kept and one with ParentID 6 is
	 * skipped.
	 */
	private void GetCities(final int ulke_id){
		final ProgressDialog progDailog = ProgressDialog.show(this,getResources().getString(R.string.str_adreslerim),getResources().getString(R.string.alert_city_bekleyiniz), true);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {	
					items_city = new ArrayList<String>(); 
					items_city_ids = new ArrayList<Integer>();
					// The lists are replaced, not cleared, so FillCities always binds a fresh
					// adapter.
					for(int i=0; i<helperArray.length();i++ ){
						JSONObject adres = helperArray.getJSONObject(i);	
						int sehir_id = adres.getInt("ID");
						String sehir_name = adres.getString("Name");
						if(adres.getString("Type").equals("City")){
							int sehir_parent_id = adres.getInt("ParentID");
							System.out.println(sehir_parent_id + " == " + ulke_id);
							if(sehir_parent_id==ulke_id){
								items_city.add(sehir_name);
								items_city_ids.add(sehir_id);
							}
						}
					}
					runOnUiThread(new Runnable() {
						public void run() {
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
	 * Filters helperArray for Town entries whose ParentID equals sehir_id, in the same way as
	 * GetCities.
	 */
	private void GetTowns(final int sehir_id){
		final ProgressDialog progDailog = ProgressDialog.show(this,getResources().getString(R.string.str_adreslerim),getResources().getString(R.string.alert_town_bekleyiniz), true);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {	
					items_town = new ArrayList<String>(); 
					items_town_ids = new ArrayList<Integer>();
					for(int i=0; i<helperArray.length();i++ ){
						JSONObject adres = helperArray.getJSONObject(i);	
						int town_id = adres.getInt("ID");
						String town_name = adres.getString("Name");
						if(adres.getString("Type").equals("Town")){
							int town_parent_id = adres.getInt("ParentID");
							if(town_parent_id==sehir_id){
								items_town.add(town_name);
								items_town_ids.add(town_id);
							}
						}
					}
					runOnUiThread(new Runnable() {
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

	/**
	 * Binds the town names to their spinner and preselects the saved town. The listener records
	 * the chosen id and refreshes the basket badge.
	 */
	private void FillTowns(){
		Spinner sp_town = (Spinner)findViewById(R.id.spn_address_town);
		
		adapter_town = new ArrayAdapter<String>(getBaseContext(),  
				android.R.layout.simple_spinner_item, items_town);  
		adapter_town.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		sp_town.setAdapter(adapter_town);
		// An empty list reports no selection, so the town is cleared here.
		if(items_town.isEmpty()){
			Selected_Town_Id = 0;
		}
		
		// Looks up the saved town id among the town ids, not the names, giving the spinner row to
		// select.
		int position = getPosition(adres_town_id,items_town_ids);
		sp_town.setSelection(position);
		sp_town.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {  
				// arg2 is the row position, valid as an index because items_town_ids is aligned
				// with the adapter's list.
				int town_id = items_town_ids.get(arg2);
				Selected_Town_Id = town_id;
				UpdateBasketBadge();
			}

			public void onNothingSelected(AdapterView<?> arg0) {  
			}  
		});
	}

	/**
	 * Binds the city names to their spinner and preselects the saved city. Each selection stores
	 * the id and filters the towns for it.
	 */
	private void FillCities(){
		Spinner sp_city = (Spinner)findViewById(R.id.spn_address_city);
		adapter_city = new ArrayAdapter<String>(getBaseContext(),  
				android.R.layout.simple_spinner_item, items_city);  
		adapter_city.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		sp_city.setAdapter(adapter_city);
		// An empty list reports no selection, so the city is cleared and its towns emptied here.
		if(items_city.isEmpty()){
			Selected_City_Id = 0;
			// 0 is passed as the parent id, so only towns whose ParentID is 0 would be listed.
			GetTowns(0);
		}

		int position = getPosition(adres_city_id,items_city_ids);
		sp_city.setSelection(position);
		// The listener is the only place that starts GetTowns for a real city, so towns appear
		// once a city selection is reported.
		sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {  
				int sehir_id = items_city_ids.get(arg2);
				Selected_City_Id = sehir_id;
				GetTowns(sehir_id);
			}

			public void onNothingSelected(AdapterView<?> arg0) {  
			}  
		});
	}
	
	/**
	 * Binds the country names, preselects the saved country, and on each selection stores the id
	 * and starts GetCities, the top of the country, city and town cascade.
	 */
	private void FillCountries(){
		Spinner sp_country = (Spinner)findViewById(R.id.spn_address_country);
		adapter_country = new ArrayAdapter<String>(getBaseContext(),  
				android.R.layout.simple_spinner_item, items_country);  
		adapter_country.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		sp_country.setAdapter(adapter_country);
		
		int position = getPosition(adres_country_id,items_country_ids);
		sp_country.setSelection(position);
		sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {  
				int ulke_id = items_country_ids.get(arg2);
				Selected_Country_Id = ulke_id;
				GetCities(ulke_id);
			}

			public void onNothingSelected(AdapterView<?> arg0) {  
			}  
		});
	}
	
	/**
	 * Returns the index of the first element whose text equals aranan as text, or -1 if none does.
	 * For example, ids [7, 12, 34] with aranan 12 give 1, and aranan 9 gives -1.
	 */
	private int getPosition(int aranan,ArrayList<?> liste){
		int position = -1;
		for(int i=0;i<liste.size();i++){
			
			// Comparing the toString forms lets the same loop serve any list element type.
			if(liste.get(i).toString().equals(String.valueOf(aranan))){
				position=i;
				break;
			}
		}
		return position;
	}

	// A failed request closes its progress dialog and says so.
	private void HataGoster(final ProgressDialog progDailog) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(context, R.string.alert_baglanti_hatasi, Toast.LENGTH_LONG).show();
				progDailog.cancel();
			}
		});
	}

	/**
	 * Only the userData preferences are cleared; userTemp is left as it is. commit writes them at
	 * once, before the screen closes.
	 */
	public void DoLogout(){
		SharedPreferences settings = getSharedPreferences("userData", MODE_PRIVATE);
		settings.edit().clear().commit();
		finish();
	}
	private void OpenActivity_Sepetim() {
		Intent intent = new Intent(this, BasketListActivity.class);
		startActivity(intent);
		finish();
	}	
	/**
	 * Back is consumed here: it opens MainActivity and closes this screen, and returning true
	 * stops the default handling. Other keys go to the superclass.
	 */
	@Override 
	public  boolean onKeyDown(int key, KeyEvent event){      
		boolean yanit;    
		if (key == KeyEvent.KEYCODE_BACK){            
			Intent intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			finish();
			yanit = true;                        
		}     
		else{            
			yanit = super.onKeyDown(key,event);        
		}     
		return  yanit;     
	}

	/* START MENU MANAGE */
	View menu, app;
	/**
	 * Changes only in onAnimationEnd, so a second tap while the slide is still running starts the
	 * same direction again.
	 */
	boolean menuOut = false; 

	/**
	 * The bounds that app is laid out to once the slide animation ends.
	 */
	static class AnimParams{
		int left,top,right,bottom;
		void init(int left,int top,int right,int bottom){
			this.left=left; this.top=top; this.right=right; this.bottom=bottom;
		}
	}
	AnimParams animParams = new AnimParams(); 

	/**
	 * Slides the app layer right by 85% of its width to open the menu, or back left by the same
	 * amount to close it, over 500 ms.
	 */
	class ClickListener implements View.OnClickListener{
		public void onClick(final View v) {
			final AddressDetailActivity me = AddressDetailActivity.this;

			int w = app.getMeasuredWidth();
			int h = app.getMeasuredHeight();
			// For example, a measured width of 480 gives left 408, so the open bounds become (408,
			// 0, 888, h).
			int left = (int)(app.getMeasuredWidth()*0.85);
			TranslateAnimation anim;

			if(menuOut==false){
				anim = new TranslateAnimation(0, left, 0, 0);
				menu.setVisibility(View.VISIBLE);
				animParams.init(left, 0, left+w, h);
			}else{
				// The closing slide starts from the open position, so moving by -left returns the
				// layer to x 0.
				anim = new TranslateAnimation(0, -left, 0, 0);
				animParams.init(0, 0, w, h);
			}
			anim.setDuration(500);
			anim.setAnimationListener(me);

			// Fill-after keeps the layer at its end position until layoutApp moves the real view
			// there.
			anim.setFillAfter(true);
			app.startAnimation(anim);
		} 
	}

	/**
	 * Moves the view to the stored bounds and then drops the finished animation, so the
	 * translation is not applied on top of the new position.
	 */
	void layoutApp(boolean menuOut) {
		app.layout(animParams.left,animParams.top,animParams.right,animParams.bottom);
		app.clearAnimation();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// menuOut now describes the state just reached; the menu layer is hidden only after a
		// closing slide.
		menuOut = !menuOut;
		if(menuOut==false){
			menu.setVisibility(View.INVISIBLE);
		}
		layoutApp(menuOut);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
	/* END MENU MANAGE */
}
