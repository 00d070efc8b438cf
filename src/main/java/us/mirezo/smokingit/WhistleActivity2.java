/*
 * Plays the chosen tone. On each resume the frequency extra picks one of four looping clips, and
 * touching the large button starts and stops it: either while held, or toggled per press when the
 * continuous extra is true. onResume creates the player and onPause releases it, so touches act on
 * the player from the current resume. hideIndicator and showIndicator switch between the playing
 * and idle looks, and every second touch release calls showAdAndReload. Other buttons lead back to
 * WhistleActivity, to the store page, and to TrainingActivity.
 */
package us.mirezo.smokingit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdError;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class WhistleActivity2 extends Activity implements OnTouchListener {
    
	private TextView titleView;
	private ImageView indicatorView;
	private ImageView touchButton;
	private ImageView backButton;
	private ImageView rateButton;
	private ImageView trainingButton;
	
	private MediaPlayer mediaPlayer;
	
	/**
	 * Read from the continous extra, and false when the intent carries no extras.
	 */
	private boolean continuous;
	/**
	 * The default 10 stays only when the intent has no extras. A bundle without the key makes
	 * getInt return 0, which selects the lowest clip.
	 */
	private int frequency = 10;
	
	private Context context = this;
	
	/**
	 * In continuous mode this is true while a press has left the tone playing. onPause resets it.
	 */
	private boolean touching = false;
	
	Interstitial interstitial;
	
	private StartAppAd startAppAd = new StartAppAd(this);
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.main, menu);
	    return true;
	}
	
  public boolean onOptionsItemSelected(MenuItem item) {
	if (item.getItemId() == R.id.action_share) {
		try {			
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			String sAux = "https://play.google.com/store/apps/details?id=";
			sAux = sAux+context.getPackageName();
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
			sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
			startActivity(Intent.createChooser(sendIntent, "Share via"));
		} catch (Exception e1){
			showAdAndReload();
		}
		return true;
	}
	if (item.getItemId() == R.id.action_more) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=pub:"+MainActivity.publisherName));
			startActivity(intent);
		} catch (Exception e2){
			showAdAndReload();
		}
		return true;
	}
	return super.onOptionsItemSelected(item);
  }
  
  /**
   * The interstitial exists only on API 14 and above, hence the version check. Otherwise this
   * falls back to StartApp while the interstitial reloads.
   */
  private void showAdAndReload(){
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		if (interstitial.isAdLoaded()) {
			interstitial.showAd();
			interstitial.loadAd();
		} else {
			startAppAd.showAd();
			startAppAd.loadAd();
			interstitial.loadAd();
		}
	} else {
		startAppAd.showAd();
		startAppAd.loadAd();
	}
  }
	
  public void onBackPressed() {
	startAppAd.onBackPressed();
	super.onBackPressed();
  }
	
  @Override
  protected void onResume() {
		super.onResume();
		
	    // Maps kHz to a clip: below 10 sieben, 10 to 14 ten, 15 to 21 fifteen, 22 and up nineteen.
	    // Example: the default setup value 15 picks fifteen, and 25 picks nineteen.
	    if (frequency<10){
			mediaPlayer = MediaPlayer.create(this, R.raw.sieben);
	    } else if (frequency<15) {
	    	mediaPlayer = MediaPlayer.create(this, R.raw.ten);
	    } else if (frequency<22){
			mediaPlayer = MediaPlayer.create(this, R.raw.fifteen);
	    } else {
			mediaPlayer = MediaPlayer.create(this, R.raw.nineteen);
	    }
		
        // Looping keeps the tone going for as long as a press or toggle leaves it playing. Each
        // resume builds a new player because onPause released the previous one.
        mediaPlayer.setLooping(true);
  }
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	  
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		setContentView(R.layout.activity_whistle2);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {	
			interstitial = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID");
			interstitial.loadAd();
			// A failed interstitial load shows a StartApp ad at once.
			interstitial.setOnAdErrorCallback(new OnAdError() {
				@Override
				public void adError(String error) {
					startAppAd.showAd();
					startAppAd.loadAd();
				}
			});
		}
			
		// Read in onCreate, before the first onResume, which needs frequency to choose the clip.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			continuous = extras.getBoolean("continous");
			frequency = extras.getInt("frequency");
		}
		
		titleView = (TextView)findViewById(R.id.textView1);
		
		Typeface typeFace = Typeface.createFromAsset(getAssets() , "font.ttf"); 
		titleView.setTypeface(typeFace);
		
		indicatorView = (ImageView)findViewById(R.id.imageView2);
		touchButton = (ImageView)findViewById(R.id.imageView1);
		// Starts in the idle look: indicator visible and button gray.
		showIndicator();
		// Touches on the button go to this activity's onTouch.
		touchButton.setOnTouchListener(this);
		
		backButton = (ImageView)findViewById(R.id.imageView3);
		backButton.setOnClickListener (
				new OnClickListener(){

					@Override
					public void onClick(View view) {
						// Opens WhistleActivity with a fresh intent; the current settings are not
						// passed back.
						startActivity(new Intent(getApplicationContext(), WhistleActivity.class));
					}
					
		});
		
		rateButton = (ImageView)findViewById(R.id.imageView4);
		rateButton.setOnClickListener (
				new OnClickListener(){

					@Override
					public void onClick(View view) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// Opens this app's store page, or shows an ad if no app handles the
							// market: URI.
							intent.setData(Uri.parse("market://details?id="+context.getPackageName()));
							startActivity(intent);
						} catch (Exception e){
							showAdAndReload();
						}
					}
					
		});
		
		trainingButton = (ImageView)findViewById(R.id.imageView5);
		trainingButton.setOnClickListener (
				new OnClickListener(){

					@Override
					public void onClick(View view) {
						startActivity(new Intent(getApplicationContext(), TrainingActivity.class));
					}
					
		});
		
		
  }

@Override
public boolean onTouch(View view, MotionEvent event) {
	// Any exception from the player or view calls is swallowed, and the touch is still reported as
	// handled.
	try {
	    // In continuous mode each press toggles between playing and paused; otherwise sound
	    // plays only while the finger is down.
	    if(event.getAction() == MotionEvent.ACTION_DOWN){
	    	if(continuous)
			{
				if(!touching){
				    mediaPlayer.start();
			    	hideIndicator();
				} else {
		        	mediaPlayer.pause();
			    	showIndicator();
			    }
				touching = !touching;
			}
			else
			{
		        mediaPlayer.start();
		    	hideIndicator();
			}
	    } else if (event.getAction() == MotionEvent.ACTION_UP) {

		    if (!continuous)
		    {
		    	mediaPlayer.pause();
		    	showIndicator();	
		    }
			
			// adToggle flips on every release in both modes, so an ad appears on the second
			// release, the fourth, and so on.
			if (adToggle) {
		    	showAdAndReload();
			}
			adToggle = !adToggle;
		    
	    }
	} catch (Exception e) {}
    // Returning true claims the gesture, so the ACTION_UP that pauses the tone reaches this
    // listener after ACTION_DOWN.
    return true;
}

/**
 * Starts false and is flipped only on ACTION_UP in onTouch.
 */
boolean adToggle = false;

@Override
protected void onPause() {
	// Stop and release the player when leaving so no tone keeps playing in the background, and
	// go back to the idle look, as the fresh player from onResume is silent. A delayed
	// task posted from a play button can still run after this and create a new player.
	if (mediaPlayer != null) {
		try {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		} catch (Exception e) {
		}
	}
	touching = false;
	showIndicator();
    super.onPause();
}

/**
 * Playing look: indicator hidden and tint removed from the button.
 */
private void hideIndicator() {
	indicatorView.setVisibility(View.INVISIBLE);
	touchButton.setColorFilter(null); 
}

/**
 * Idle look: indicator shown and the button darkened by multiplying its colors with gray.
 */
private void showIndicator() {
	indicatorView.setVisibility(View.VISIBLE);
	touchButton.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY); 	
}

}
