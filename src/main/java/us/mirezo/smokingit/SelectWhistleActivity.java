/*
 * Shows a second menu screen with two image buttons that open WhistleActivity and
 * TrainingActivity, plus the same share and more-apps menu items as the launcher. onCreate
 * initialises StartApp and, on API 14 and up, creates and preloads an Appnext interstitial.
 * showAds later picks whichever ad is ready, and each caught failure of a share or store intent
 * falls back to it.
 */
package us.mirezo.smokingit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdError;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class SelectWhistleActivity extends Activity   {

	private ImageView whistleButton;
	private ImageView trainingButton;
	private Context context = this; 
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Created only on API 14 and up, matching the version check in showAds.
	 */
	Interstitial interstitial;
	int lastScrollX = -1;
	boolean scrollingForward = true;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

 	@Override
 	public boolean onOptionsItemSelected(MenuItem item) {
 		boolean bResult = false;
 		int id = item.getItemId();
 		// Same share and more-apps handling as in MainActivity: both return true, and other items
 		// go to the default handling.
 		if (id == R.id.action_share) {
 			try
		      {
		    	  Intent sendIntent = new Intent();
		          sendIntent.setAction(Intent.ACTION_SEND);
		          sendIntent.setType("text/plain");
		          String shareApp = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
		          sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		          sendIntent.putExtra(Intent.EXTRA_TEXT, shareApp);
		          startActivity(Intent.createChooser(sendIntent, "Share via")); 
		         
		      }
 			catch(Exception ex)
		      { 
 				  showAds();
		      }
 			bResult = true;
 		}else if (id == R.id.action_more) {
 			try
		      {
		 		 Intent intent = new Intent(Intent.ACTION_VIEW); 
                 intent.setData(Uri.parse("market://search?q=pub:" + MainActivity.publisherName)); 
                 startActivity(intent);
 		      }
 			catch(Exception ex)
 		    { 
 				  showAds();
 			}
 			bResult = true;
 		}else {
 			bResult = super.onOptionsItemSelected(item);
 		}
 		return bResult;
 	}
 	
     /**
      * Shows the interstitial if it is loaded and then reloads it. Otherwise a StartApp ad is
      * shown and both networks are reloaded. Below API 14 only StartApp is used.
      */
     private void showAds(){
    	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
    		if(interstitial.isAdLoaded())
    		{
     			interstitial.showAd();
     			interstitial.loadAd();
    		}else{
    			startAppAd.showAd();
    			startAppAd.loadAd();
    			interstitial.loadAd();
    		}
    	 }else{
    		startAppAd.showAd();
    		startAppAd.loadAd(); 
    	 }
     }
     
     @Override
 	public void onBackPressed() {
     	// StartAppAd handles the back press before the default handling finishes the activity.
     	startAppAd.onBackPressed();
         super.onBackPressed();
 	}
     
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);        
	  //StartApp
      StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
      setContentView(R.layout.activity_select); 
      //Appnext
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	    	interstitial = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID");
	    	interstitial.loadAd();
	    	// An interstitial load error falls back at once to showing a StartApp ad and loading
	    	// another.
	    	interstitial.setOnAdErrorCallback(new OnAdError() {
				
				@Override
				public void adError(String error) {
					startAppAd.showAd();
					startAppAd.loadAd(); 
				}
			});  
		 }  
      
  		// The two image views from activity_select act as navigation buttons.
  		whistleButton = (ImageView) this.findViewById(R.id.imageView1);
  		trainingButton = (ImageView) this.findViewById(R.id.imageView2); 
        	
  		whistleButton.setOnClickListener(new OnClickListener() {
 			 
 			@Override
 			public void onClick(View arg0) {
 				startActivity(new Intent(getApplicationContext(), WhistleActivity.class));
 			}
 		});
  		trainingButton.setOnClickListener(new OnClickListener() { 
 			@Override
 			public void onClick(View arg0) {
 				startActivity(new Intent(getApplicationContext(), TrainingActivity.class));
 			}
 		});
   }
}
