/*
 * Drill screen with five play buttons, each playing one raw clip and, 2000 ms later, swapping it
 * for a second clip, plus buttons to rate the app and open WhistleActivity. One mediaPlayer field
 * is shared by the click handlers, their delayed tasks and onPause. Each writer stops and releases
 * the current player before assigning a new one, and onPause drops it to null. The single handler
 * holds the delayed swaps until onDestroy clears them. Menu failures, rate failures and every
 * second play tap go through showAdAndReload, which chooses between the two ad libraries.
 */
package us.mirezo.smokingit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdError;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class TrainingActivity extends Activity {
	
	private TextView titleView;
	private ImageView firstPlayButton;
	private ImageView secondPlayButton;
	private ImageView thirdPlayButton;
	private ImageView fourthPlayButton;
	private ImageView fifthPlayButton;
	private ImageView whistleButton;
	private ImageView rateButton;
	
	/**
	 * Holds at most one live player. It is null before the first tap and after onPause, so the
	 * stop and release calls in the click handlers then throw, and their empty catch skips
	 * straight to creating a new player.
	 */
	private MediaPlayer mediaPlayer;
	
	/**
	 * Kept so the anonymous listeners and Runnables below can reach the activity, since this
	 * inside them means the listener itself.
	 */
	private Context context = this;
	
	/**
	 * Built while the activity is constructed on the main thread, so its delayed tasks run on the
	 * UI thread in turn with the click handlers.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Starts false, so the first play tap shows no ad and the second does.
	 */
	boolean adToggle = false;
	
	Interstitial interstitial;
	private StartAppAd startAppAd = new StartAppAd(this);
	
  @Override
  protected void onPause() {
	  // Frees the native player when the screen leaves view. Setting the field to null lets the
	  // next tap start from a fresh player.
	  if (mediaPlayer != null) {
		  try {
			  mediaPlayer.stop();
			  mediaPlayer.release();
			  mediaPlayer = null;
			} catch (Exception e) {
			}
	  }
      super.onPause();
  }

  @Override
  protected void onDestroy() {
	  // Drops every pending clip swap so none of them runs once the activity is destroyed.
	  handler.removeCallbacksAndMessages(null);
      super.onDestroy();
  }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.main, menu);
	    return true;
	}
	
  public boolean onOptionsItemSelected(MenuItem item) {
	// Shares a plain-text store link built from this app's package name. If startActivity throws,
	// an ad is shown instead, and true marks the item as handled either way.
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
	// Opens a store search for MainActivity.publisherName. If no app handles the market: URI,
	// startActivity throws and an ad is shown instead.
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
   * The interstitial is only constructed on API 14 and above, so the version check keeps older
   * devices away from the null field. A loaded interstitial is shown and a new one requested for
   * next time. Otherwise the StartApp ad is shown and reloaded while the interstitial retries its
   * load.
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
	
  /**
   * startAppAd sees the back press first, then the default handling finishes the activity.
   */
  public void onBackPressed() {
		startAppAd.onBackPressed();
		super.onBackPressed();
  }
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  	super.onCreate(savedInstanceState);
	  	
		// Runs before the interstitial is set up and before any tap can reach showAdAndReload.
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
	  	
	  	// Keeps the display on while this screen is in front.
	  	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
	  	
		setContentView(R.layout.activity_training);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			interstitial = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID");
			interstitial.loadAd();
			// If the interstitial fails to load, a StartApp ad is shown at once, so this can
			// happen right after the screen opens without any tap.
			interstitial.setOnAdErrorCallback(new OnAdError() {
				@Override
				public void adError(String error) {
					startAppAd.showAd();
					startAppAd.loadAd();
				}
			});
		}

		titleView = (TextView)findViewById(R.id.textView1);
		
		Typeface typeFace = Typeface.createFromAsset(getAssets() , "font.ttf"); 
		titleView.setTypeface(typeFace);
		
		firstPlayButton = (ImageView)findViewById(R.id.play1);
		secondPlayButton = (ImageView)findViewById(R.id.play2);
		thirdPlayButton = (ImageView)findViewById(R.id.play3);
		fourthPlayButton = (ImageView)findViewById(R.id.play4);
		fifthPlayButton = (ImageView)findViewById(R.id.play5);
		whistleButton = (ImageView)findViewById(R.id.whistle);
		rateButton = (ImageView)findViewById(R.id.rate);
		
		// Opens this app's store page. When no app handles the market: URI, an ad is shown
		// instead.
		rateButton.setOnClickListener (
				new OnClickListener(){

					@Override
					public void onClick(View view) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id="+context.getPackageName()));
							startActivity(intent);
						} catch (Exception e){
							showAdAndReload();
						}
					}
					
		});

		whistleButton.setOnClickListener (
				new OnClickListener(){

					@Override
					public void onClick(View view) {
						// Opens the tone setup screen with no extras.
						startActivity(new Intent(getApplicationContext(), WhistleActivity.class));
					}
					
		});
		
		firstPlayButton.setOnClickListener (
				new OnClickListener(){

					@Override
					public void onClick(View view) {
						
						// adToggle is shared by all five play buttons and flips on every tap. So an
						// ad appears on every second tap, counted across buttons, not per button.
						if (adToggle) {
							showAdAndReload();
						}
						adToggle = !adToggle;
						
						// On the first tap mediaPlayer is null, so stop() throws and the empty
						// catch moves on. On later taps this releases whichever clip is still
						// playing before the new one starts.
						try {
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
						} catch (Exception e) {
						}
						
						// Tap at t=0: sieben starts at once, and at t=2000 ms the task below stops
						// it and starts fifteen.
						mediaPlayer = MediaPlayer.create(context, R.raw.sieben);
						mediaPlayer.start();

						Runnable timedTask = new Runnable(){

						    @Override
						    public void run(){
								// The task reads mediaPlayer when it runs, not when it is posted,
								// so it stops whatever player is current at that moment, which may
								// come from another button's tap.
								try {
									mediaPlayer.stop();
									mediaPlayer.release();
									mediaPlayer = null;
								} catch (Exception e) {
								}
								mediaPlayer = MediaPlayer.create(context, R.raw.fifteen);
								mediaPlayer.start();
						    }
						};
						// Posted tasks are removed only in onDestroy. After two quick taps, both tasks still
						// fire, and each one replaces whatever is playing with its own second
						// clip.
						handler.postDelayed(timedTask, 2000);
					}
					
		});
		
		// Same sequence as the first button: ten plays at once, then sieben after 2000 ms, with
		// the shared adToggle deciding the ad.
		secondPlayButton.setOnClickListener (
				new OnClickListener(){

					@Override
					public void onClick(View view) {
						
						if (adToggle) {
							showAdAndReload();
						}
						adToggle = !adToggle;
						
						try {
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
						} catch (Exception e) {
						}
						
						mediaPlayer = MediaPlayer.create(context, R.raw.ten);
						mediaPlayer.start();

						Runnable timedTask = new Runnable(){

						    @Override
						    public void run(){
								try {
									mediaPlayer.stop();
									mediaPlayer.release();
									mediaPlayer = null;
								} catch (Exception e) {
								}
								mediaPlayer = MediaPlayer.create(context, R.raw.sieben);
								mediaPlayer.start();
						    }
						};
						handler.postDelayed(timedTask, 2000);
					}
					
		});
		
		// Same sequence: fifteen plays at once, then ten after 2000 ms.
		thirdPlayButton.setOnClickListener (
				new OnClickListener(){

					@Override
					public void onClick(View view) {
						
						if (adToggle) {
							showAdAndReload();
						}
						adToggle = !adToggle;
						
						try {
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
						} catch (Exception e) {
						}
						
						mediaPlayer = MediaPlayer.create(context, R.raw.fifteen);
						mediaPlayer.start();

						Runnable timedTask = new Runnable(){

						    @Override
						    public void run(){
								try {
									mediaPlayer.stop();
									mediaPlayer.release();
									mediaPlayer = null;
								} catch (Exception e) {
								}
								mediaPlayer = MediaPlayer.create(context, R.raw.ten);
								mediaPlayer.start();
						    }
						};
						handler.postDelayed(timedTask, 2000);
					}
					
		});
		
		// Same sequence: sieben plays at once, then nineteen after 2000 ms.
		fourthPlayButton.setOnClickListener (
				new OnClickListener(){

					@Override
					public void onClick(View view) {
						
						if (adToggle) {
							showAdAndReload();
						}
						adToggle = !adToggle;
						
						try {
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
						} catch (Exception e) {
						}
						
						mediaPlayer = MediaPlayer.create(context, R.raw.sieben);
						mediaPlayer.start();

						Runnable timedTask = new Runnable(){

						    @Override
						    public void run(){
								try {
									mediaPlayer.stop();
									mediaPlayer.release();
									mediaPlayer = null;
								} catch (Exception e) {
								}
								mediaPlayer = MediaPlayer.create(context, R.raw.nineteen);
								mediaPlayer.start();
						    }
						};
						handler.postDelayed(timedTask, 2000);
					}
					
		});
		
		// Same sequence: sieben plays at once, then ten after 2000 ms.
		fifthPlayButton.setOnClickListener (
				new OnClickListener(){

					@Override
					public void onClick(View view) {
						
						if (adToggle) {
							showAdAndReload();
						}
						adToggle = !adToggle;
						
						try {
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
						} catch (Exception e) {
						}
						
						mediaPlayer = MediaPlayer.create(context, R.raw.sieben);
						mediaPlayer.start();

						Runnable timedTask = new Runnable(){

						    @Override
						    public void run(){
								try {
									mediaPlayer.stop();
									mediaPlayer.release();
									mediaPlayer = null;
								} catch (Exception e) {
								}
								mediaPlayer = MediaPlayer.create(context, R.raw.ten);
								mediaPlayer.start();
						    }
						};
						handler.postDelayed(timedTask, 2000);
					}
					
		});
  }
	
	
}
