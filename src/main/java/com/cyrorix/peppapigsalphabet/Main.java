/*
 * Sets up a full-screen landscape window, then creates the design, utility and game objects and
 * starts the game. With no internet connection the game starts at once. Otherwise an interstitial
 * ad is loaded first, and the game starts when the ad is dismissed, fails to load, or the user
 * leaves the app through it.
 */
package com.cyrorix.peppapigsalphabet;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

public class Main extends Activity implements AdListener {

	private InterstitialAd interstitial;
	private xDesign design;
	private Game game;
	private Utility utility;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setDevice();
		
		// Objects are built only when there is saved state or the screen is already landscape, so
		// a pass in portrait creates nothing.
		if (savedInstanceState != null || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			design = new xDesign(this);
			utility = new Utility(this);
			game = new Game(this, design);
			
			if (!utility.checkInternetConnection()){				
				initApp();
			}else{
				showSpot();
			}
			
		}
	}
	
	private void setDevice() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_main);		
	}
	
	private void initApp() {
		// design is initialised first because game.init adds its views through it, and start needs
		// the views that init creates.
		design.init((RelativeLayout)findViewById(R.id.mainLayout));
		game.init(design);
		game.start();
	}

	private void showSpot() {
		interstitial = new InterstitialAd(this,
				"ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_UNIT_ID");

		AdRequest adRequest = new AdRequest();

		interstitial.loadAd(adRequest);

		interstitial.setAdListener(this);
	}
	
	@Override
	public void onDismissScreen(Ad ad) {
		initApp();
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		initApp();
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		initApp();
		
	}

	@Override
	public void onPresentScreen(Ad ad) {}

	@Override
	public void onReceiveAd(Ad ad) {
		// Only the interstitial loaded here is shown when its ad arrives.
		if (ad == interstitial) {
			interstitial.show();
		}
		
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
