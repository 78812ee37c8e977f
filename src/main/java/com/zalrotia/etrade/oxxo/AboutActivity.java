/*
 * An about screen with a slide-out left menu and a basket count badge. On creation it loads stored
 * credentials, wires the menu items to other screens, and starts a background request whose reply
 * text fills the badge. The slide button's listener animates the main view sideways and records in
 * animParams where that view should end up. onAnimationEnd flips menuOut, hides the menu when it
 * closes, and moves the view to those bounds. The back key always leads to MainActivity.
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
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AboutActivity extends Activity  implements AnimationListener {
	/**
	 * app is the sliding content view and menu lies beneath it; badge_target is the basket button
	 * the badge is attached to.
	 */
	View app,menu,badge_target;
	BadgeView badge;
    Context context = this;
    /**
     * Filled by GetUserData before any request; they keep Java defaults (0 and null) until then.
     */
    int Uye_Id;
    String Uye_Username, Uye_Password;
    
	/**
	 * Toggles the menu. The direction depends on menuOut, which changes only when an animation
	 * ends, not when it starts.
	 */
	class ClickListener implements OnClickListener {

		public void onClick(View v) {

			AboutActivity me = AboutActivity.this;

			int w = app.getMeasuredWidth();
			int h = app.getMeasuredHeight();
			// The slide distance is 85% of the view's width. For a 1000-pixel width, left is 850.
			int left = (int) (app.getMeasuredWidth() * .85);
			Animation anim;

			if (!menuOut) {
				// Opening moves the view from 0 to 850 and stores final bounds of (850, 0, 1850,
				// h), so the view keeps its full width, shifted right.
				anim = new TranslateAnimation(0, left, 0, 0);
				menu.setVisibility(View.VISIBLE);
				animParams.init(left, 0, left + w, h);

			} else {
				// Closing starts from the view's current laid-out position at 850 and translates
				// by -850. Bounds of (0, 0, w, h) put it back at the origin.
				anim = new TranslateAnimation(0, -left, 0, 0);
				animParams.init(0, 0, w, h);
			}
			anim.setDuration(500);
			anim.setAnimationListener(me);
			// fillAfter keeps the view drawn at its end position until layoutApp moves it for
			// real, so it does not flash back to the start.
			anim.setFillAfter(true);
			app.startAnimation(anim);
		}
	}

	/**
	 * False means the menu is hidden and the view sits at the left edge.
	 */
	boolean menuOut = false;

	
	/**
	 * Holds the layout bounds to apply to app once the current slide animation finishes.
	 */
	static class AnimParams {
		int left, top, right, bottom;
		void init(int l, int t, int r, int b){
			left=l;
			top=t;
			right=r;
			bottom=b;
			
		}
	}
	AnimParams animParams=new AnimParams();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
        // Credentials must be loaded first, because RenderScreen starts the badge request that
        // sends them.
        GetUserData();    
        
		RenderScreen();
		
	}
	
	private void RenderScreen()
	{
	    badge_target=findViewById(R.id.BtnBasket);
	    badge = new BadgeView(this, badge_target);

	    final Button bar_btn_sepetim = (Button) findViewById(R.id.BtnBasket); // Sepetim sayfası seçildiğinde
	    bar_btn_sepetim.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	        Intent intent = new Intent(context, BasketListActivity.class);
	        startActivity(intent);
	        finish();
	      }
	    });
	    
		// One typeface is applied to all ten menu labels and the menu title.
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
		

		
		
		menu = findViewById(R.id.menu);
		app = findViewById(R.id.app);
	
		app.findViewById(R.id.BtnSlide).setOnClickListener(new ClickListener());

		Button btn_anasayfa = (Button) menu.findViewById(R.id.left_menu_1);
		btn_anasayfa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// performClick runs the same ClickListener as the slide button, toggling the slide
				// before this screen finishes.
				app.findViewById(R.id.BtnSlide).performClick();
		        Intent intent = new Intent(context, MainActivity.class);
		        startActivity(intent);
		        finish();
			}
		});
		Button btn_sepetim = (Button) menu.findViewById(R.id.left_menu_2);
		btn_sepetim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		      OpenActivity_Sepetim();
			}
		});	
		Button btn_adreslerim = (Button) menu.findViewById(R.id.left_menu_4);
		btn_adreslerim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				app.findViewById(R.id.BtnSlide).performClick();
		        Intent intent = new Intent(context, AddressActivity.class);
		        startActivity(intent);
		        finish();
		      }

		});
		Button btn_kisisel_bilgilerim = (Button) menu.findViewById(R.id.left_menu_5);
		btn_kisisel_bilgilerim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				app.findViewById(R.id.BtnSlide).performClick();
		        Intent intent = new Intent(context, AccountActivity.class);
		        startActivity(intent);
		        finish();
			}
		});	
		Button btn_cikis = (Button) menu.findViewById(R.id.left_menu_6);
		btn_cikis.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DoLogout();
			}
		});	
		Button btn_hakkimizda = (Button) menu.findViewById(R.id.left_menu_7);
		btn_hakkimizda.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This item only toggles the slide and starts no other screen.
				app.findViewById(R.id.BtnSlide).performClick();
			}
		});	
		Button btn_gizlilik = (Button) menu.findViewById(R.id.left_menu_8);
		btn_gizlilik.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(context,WebViewActivity.class);
		        // WebViewActivity receives the page address under the "web_url" extra. The next
		        // two items differ only in which string resource they pass.
		        intent.putExtra("web_url",getResources().getString(R.string.url_web_privacy));
		        startActivity(intent);
		        finish();
			}
		});	
		Button btn_yardim = (Button) menu.findViewById(R.id.left_menu_9);
		btn_yardim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(context,WebViewActivity.class);
		        intent.putExtra("web_url",getResources().getString(R.string.url_web_help));
		        startActivity(intent);
		        finish();
			}
		});	
		Button btn_iletisim = (Button) menu.findViewById(R.id.left_menu_10);
		btn_iletisim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(context,WebViewActivity.class);
		        intent.putExtra("web_url",getResources().getString(R.string.url_web_contact));
		        startActivity(intent);
		        finish();
			}
		});	

		UpdateBasketBadge();
	}

	/**
	 * Reads the "userData" store first. If it has no positive Uye_Id, all three fields come from
	 * "userTemp" instead, with defaults of 0 and "" when a key is absent.
	 */
	private void GetUserData(){
		    SharedPreferences Pref = getSharedPreferences("userData", MODE_PRIVATE);
		    // This local variable shadows the field, which is assigned only inside the branch.
		    int Uye_Id = Pref.getInt("Uye_Id", 0);
		    if(Uye_Id>0){
		      this.Uye_Id=Uye_Id;
		      this.Uye_Username = Pref.getString("Uye_Username", "");
		      this.Uye_Password = Pref.getString("Uye_Password", "");
		    }else{
		      // Fall back to the temporary (guest) user data
		      Pref = getSharedPreferences("userTemp", MODE_PRIVATE);
		      this.Uye_Id = Pref.getInt("Uye_Id", 0);
		      this.Uye_Username = Pref.getString("Uye_Username", "");
		      this.Uye_Password = Pref.getString("Uye_Password", "");
		    }
	}
	  
	  /**
	   * The network call runs on a new thread so it does not block the UI thread. Only the badge
	   * update is posted back to the UI thread.
	   */
	  private void UpdateBasketBadge(){
	    Thread t = new Thread(new Runnable() {
	      @Override
	      public void run() {
	        try {
	          JSONParser jParser = new JSONParser();
	          List<NameValuePair> params = new ArrayList<NameValuePair>();
	          params.add(new BasicNameValuePair("UserName", Uye_Username));
	          params.add(new BasicNameValuePair("Password", Uye_Password));
	          params.add(new BasicNameValuePair("priceCurrencyID",getResources().getString(R.string.str_currency)));

	          JSONObject json = jParser.getJSONFromUrl(getResources().getString(R.string.url_basket_detail), params);
	          		 

	          // getBoolean and getString throw if a key is missing, so the catch below also covers
	          // incomplete replies.
	          final boolean Sonuc = json.getBoolean("Sonuc");
	          final String IslemSonucAciklama = json.getString("IslemSonucAciklama");
	          
	          
	          runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	              // When Sonuc is false the badge stays hidden, and the description text is not
	              // shown.
	              if(Sonuc){
		        		badge.setText(IslemSonucAciklama);
		        		badge.show();
		        	}
	            }
	          });
	        }
	        catch (Exception e) {
	          e.printStackTrace();
	        }
	      }
	    });
	    t.start();
	  }
	  
      public void DoLogout(){

        
        SharedPreferences settings = getSharedPreferences("userData", MODE_PRIVATE);
        // Only the "userData" store is cleared, so the next GetUserData falls back to "userTemp".
        settings.edit().clear().commit();
        
        // Finishes without starting another screen.
        finish();

      }
	  
      private void OpenActivity_Sepetim(){

        Intent intent = new Intent(this, BasketListActivity.class);
        startActivity(intent);
        finish();
      }
	  
	  
	  @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			// Back starts MainActivity and finishes this screen. Returning true stops the default
			// back handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
	  
          void layoutApp(boolean toggleMenu) {
                  // A TranslateAnimation moves only the drawing, so the view is laid out at the
                  // recorded bounds. The animation is then cleared so its offset is not added on
                  // top.
                  app.layout(animParams.left, animParams.top,
                                  animParams.right, animParams.bottom);
                  app.clearAnimation();
          }

          @Override
          public void onAnimationEnd(Animation animation) {
                  // The state changes here, after the motion ends. A close also hides the menu so
                  // it sits hidden under the restored view.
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
