/*
 * Tone setup screen: a seek bar picks a frequency from 5 to 25 kHz, two radio buttons pick pulse
 * or continuous playback, and the start button passes both to WhistleActivity2 as intent extras.
 * The seek bar listener and both radio listeners also call showAdAndReload. The menu, back press
 * and ad helpers work as on the other screens.
 */
package us.mirezo.smokingit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdError;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class WhistleActivity extends Activity {
	
	private TextView titleView;
	private TextView subtitleView;
	private TextView noteView;
	private TextView frequencyLabel;
	private SeekBar frequencySeekBar;
	private RadioButton pulseRadioButton;
	private RadioButton continuousRadioButton;
	private ImageView startButton;
	
	/**
	 * Lets the anonymous listeners reach the activity.
	 */
	private Context context = this;
	
	/**
	 * Starts false. It is flipped by every seek bar change, including the one from setProgress in
	 * onCreate.
	 */
	boolean adToggle = false;
	
	Interstitial interstitial;
	private StartAppAd startAppAd = new StartAppAd(this);
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.main, menu);
	    return true;
	}
	
  /**
   * Share sends a store link built from the package name, and more opens a publisher search. A
   * failed startActivity shows an ad instead.
   */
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
   * Only API 14 and above have an interstitial, so the version check guards the null field. A
   * loaded interstitial is shown and reloaded; otherwise StartApp is shown and reloaded while the
   * interstitial retries.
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
  protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
    
    setContentView(R.layout.activity_whistle);
    
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		interstitial = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID");
		interstitial.loadAd();
		// A failed interstitial load shows a StartApp ad at once, without any user action.
		interstitial.setOnAdErrorCallback(new OnAdError() {
			@Override
			public void adError(String error) {
				startAppAd.showAd();
				startAppAd.loadAd();
			}
		});
	}
    
    titleView = (TextView)findViewById(R.id.textView1);
    subtitleView = (TextView)findViewById(R.id.textView2);
    noteView = (TextView)findViewById(R.id.textView3);
    frequencyLabel = (TextView)findViewById(R.id.textView4);
    pulseRadioButton = (RadioButton)findViewById(R.id.radioButton1);
    continuousRadioButton = (RadioButton)findViewById(R.id.radioButton2);
    frequencySeekBar = (SeekBar)findViewById(R.id.seekBar1);
    // With max 20 the bar runs from 0 to 20. The +5 offset used in the label and the start button
    // maps this to 5 to 25 kHz.
    frequencySeekBar.setMax(20);
    // The listener is attached before setProgress(10) below, so that call also fills the label:
    // progress 10 shows 15 kHz.
    frequencySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
    	
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			frequencyLabel.setText(String.valueOf(progress+5) + " kHz");
			// Every progress change flips adToggle, so an ad is shown on every second change. The
			// initial setProgress(10) below counts as the first change and shows none.
			if (adToggle) {
				showAdAndReload();
			}
			adToggle = !adToggle;
		}
	});
    // Default tone is 15 kHz.
    frequencySeekBar.setProgress(10);
    
    startButton = (ImageView)findViewById(R.id.imageView1);
    
    Typeface typeFace = Typeface.createFromAsset(getAssets() , "font.ttf"); 
    titleView.setTypeface(typeFace);
    subtitleView.setTypeface(typeFace);
    noteView.setTypeface(typeFace);
    frequencyLabel.setTypeface(typeFace);
    pulseRadioButton.setTypeface(typeFace);
    continuousRadioButton.setTypeface(typeFace);

    // Each radio unchecks the other when it becomes checked. Unchecking a checked button fires
    // that button's listener too, so switching modes calls showAdAndReload from both listeners.
    pulseRadioButton.setOnCheckedChangeListener(
    	    new OnCheckedChangeListener() {
    	        @Override
    	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	            if (isChecked) continuousRadioButton.setChecked(false);
    				showAdAndReload();
    	        }
    	    }
    	);
    
    continuousRadioButton.setOnCheckedChangeListener(
    	    new OnCheckedChangeListener() {
    	        @Override
    	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	            if (isChecked) pulseRadioButton.setChecked(false);
    				showAdAndReload();
    	        }
    	    }
    	);

    // The extra keys must match the names WhistleActivity2 reads. Example: progress 10 with
    // continuous checked sends true and 15.
    startButton.setOnClickListener (
    		new OnClickListener(){

				@Override
				public void onClick(View view) {
					// If neither radio is checked, loop is false and WhistleActivity2 plays only
					// while the button is held.
					boolean loop = continuousRadioButton.isChecked();
					int freq = frequencySeekBar.getProgress() + 5;
					startActivity(new Intent(getApplicationContext(), WhistleActivity2.class).putExtra("continous", loop).putExtra("frequency", freq));
				}
    		
    });
  }
	
	
}
