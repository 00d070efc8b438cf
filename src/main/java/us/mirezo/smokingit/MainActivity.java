/*
 * Runs the launcher screen and decides, from a launch counter kept in private preferences, which
 * of three openings to show: a promo dialog filled from a remote config, a rate dialog, or a
 * splash ad. It then wires the buttons and a scrolling strip of app icons. showStartupDialog
 * builds askDialog and dialogAppImage before starting ConfigFetchTask, which fills that image in
 * the background and shows the dialog only when it returns "ok". Each caught failure of a store or
 * share intent falls back to showAds. A background thread posts a scroll step every 40 ms until
 * onDestroy interrupts it.
 */
package us.mirezo.smokingit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdError;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MainActivity extends Activity {

	

	/**
	 * Publisher name for the store search "pub:" query, read by this activity and by
	 * SelectWhistleActivity.
	 */
	public static String publisherName = "SmokingIT";
	/**
	 * Parallel to iconResIds: entry i is the store package opened when icon i in the strip is
	 * tapped. The strip loop runs to packageNames.length and indexes iconResIds with the same i,
	 * so both arrays must keep the same length and order.
	 */
	public static String[] packageNames = new String[] {
	  "us.voicechanger.smokingit",
	  "us.smokingit.transparent.screen",
	  "us.smokingit.extrazoom",
	  "us.smokingit.thermometer",
	  "us.smokingit.detector.ghost.radar",
	  "com.virtual.cigarette.smoking.tobacco.smokingit",
	  "com.sexy.roentgen.xray.prank.free",
	  "com.virtual.beer.drink.alcohol.smokingit",
	  "us.smokingit.spy.camera.transparent.preview",
	  "us.fake.phone.call.incoming.smokingit",
	  "us.fake.money.detector.free.smokingit"};
	public static int[] iconResIds = new int[] {
	  R.drawable.voicechanger,
	  R.drawable.transparentscreen,
	  R.drawable.zoom,
	  R.drawable.thermometer,
	  R.drawable.ghostdetector,
	  R.drawable.cigarette,
	  R.drawable.xray,
	  R.drawable.beer,
	  R.drawable.spycam,
	  R.drawable.fakecall,
	  R.drawable.fakemoney};
	/**
	 * Set by showStartupDialog, then given the downloaded icon and a store-link click handler by
	 * ConfigFetchTask; it is null until the startup dialog has been built.
	 */
	ImageView dialogAppImage;
	 
	private ImageView whistleButton;
	private ImageView aboutButton;
	private ImageView shareButton;
	private SharedPreferences prefs;
	/**
	 * Set when the activity is constructed; the dialogs use it as their builder context, and the
	 * isFinishing checks cast it back to Activity.
	 */
	private Context context = this;
	Dialog askDialog;
	private StartAppAd startAppAd = new StartAppAd(this);
	HorizontalScrollView adScroller;
	LinearLayout adLayout;
	//appnext
	Interstitial interstitial;
	/**
	 * Scroll position read after the previous step. Starting at -1 means the first comparison
	 * stores a position instead of flipping direction when the strip starts at 0.
	 */
	int lastScrollX = -1;
	/**
	 * Direction of the auto-scroll; the runnable flips it whenever a step leaves the position
	 * unchanged.
	 */
	boolean scrollingForward = true;
	/**
	 * Started at the end of onCreate and interrupted in onDestroy.
	 */
	Thread scrollThread;
	String configUrl = "http://links.example/config";
	String iconUrl = "http://links.example/icon";

	/**
	 * doInBackground runs fetchConfig on a worker thread, and onPostExecute passes its result to
	 * showResult on the UI thread. The result is "ok" only when the promo icon was downloaded and
	 * attached, and "" in every other case.
	 */
	public class ConfigFetchTask extends AsyncTask<Void, Void, String> {
	  @Override
	  protected String doInBackground(Void... params) {
	    return fetchConfig(params);
	  }

	  @Override
	  protected void onPostExecute(String result) {
	    showResult(result);
	  }    
	  
	  // Expects "<something> <packageName>"; offers the package if it is not installed yet
	  protected String fetchConfig(Void... params) {
	      // The whole body is read with lines joined without separators, then split on single
	      // spaces, and the second token is taken; for example, "x pkg.name" gives pkg.name. A
	      // body with no space throws on tokens[1], and the catch turns that into an empty result.
	      HttpClient httpClient = new DefaultHttpClient();
	      HttpGet getRequest = new HttpGet(configUrl);
	      try {
	          HttpResponse response = httpClient.execute(getRequest);
	          InputStream content = response.getEntity().getContent();
	          BufferedReader reader = new BufferedReader(new InputStreamReader(content));
	          StringBuilder builder = new StringBuilder();
	          
	          String line;
	          while ((line = reader.readLine()) != null) {
	              builder.append(line);
	          }
	          content.close();
	          String result = builder.toString();
	          if(result != null && !result.equals(""))
	          {
		          String[] tokens = result.split(" ");
		          final String packageName = tokens[1];
		          // An already installed package is not offered again; the method falls through
		          // and returns "", so the dialog stays hidden.
		          if(!isPackageInstalled(packageName))
		          {
		        	// Only a decoded bitmap switches the dialog image to the downloaded icon and
		        	// makes its click open the store page for packageName. A null bitmap keeps the
		        	// showAds click handler set in showStartupDialog.
		        	final Bitmap b = downloadBitmap(iconUrl);
		        	if(b != null)
		        	{
			        	dialogAppImage.setImageBitmap(b);
			        	dialogAppImage.setOnClickListener(new View.OnClickListener() {
			                @Override
			                public void onClick(View v) {
			                    try
			                    {
			                        Intent intent = new Intent(Intent.ACTION_VIEW); 
			                        intent.setData(Uri.parse("market://details?id=" + packageName)); 
			                        startActivity(intent); 
			                    }
			                    catch(Exception ex)
			                    {
			                     	// A store intent that cannot start, for example when no market
			                     	// app handles it, falls back to an ad.
			                     	showAds();
			                    }
			                    askDialog.dismiss();
			                }
			            });
			        	return "ok";
		        	}
		          }
	          }
	      } 
	      catch (Exception e) { 
	      }
	      finally {
	          // Runs on every path out of the try, including the early "ok" return and any
	          // exception.
	          httpClient.getConnectionManager().shutdown();
	      }
	      return "";
	  }
	  
	  /**
	   * getPackageInfo throws NameNotFoundException for a package that is not installed, which
	   * turns found to false. Any other exception reaches the caller's catch in fetchConfig.
	   */
	  public boolean isPackageInstalled(String packagename) {
	      boolean found = true;
	      PackageManager pm = getPackageManager();
	      try {
	          pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
	      } catch (PackageManager.NameNotFoundException e) {
	          found = false;
	      }
	      return found;
	  }   

	  /**
	   * Returns null when any step throws, and also when decodeStream cannot decode the response.
	   */
	  public Bitmap downloadBitmap(String url) {
	  	  Bitmap bitmap = null;
	  	    try {
	  	        URL aURL = new URL(url);
	  	        HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
	  	        conn.setDoInput(true);
	  	        conn.connect();
	  	        InputStream in = conn.getInputStream();
	  	        bitmap  = BitmapFactory.decodeStream(in);
	  	        in.close();
	  	        conn.disconnect();
	  	    } catch (Exception e) {
	  	    }
	  	    return bitmap;
	  }	    
	  
	  
	  
	  /**
	   * Opens askDialog only for "ok" and only while the activity is not finishing, so a late
	   * result after the user leaves does not show a dialog; an empty result shows nothing.
	   */
	  protected void showResult(String result) { 
	    super.onPostExecute(result);
	    if (result != null && !((Activity) context).isFinishing()) {   
	      if (result.equals("ok")) {
	        askDialog.show();
	      } 
	    }
	  }

	}	
	 
	/**
	 * Builds a three-button dialog: RATE opens this app's store page, "not now" shows an ad, and
	 * MORE APPS opens the publisher search. Both store buttons fall back to an ad when the intent
	 * fails, and nothing is built once the activity is finishing.
	 */
	private void showRateDialog()
	{
		  if(!((Activity) context).isFinishing()){
		    new AlertDialog.Builder(context)
		    .setTitle("Request")
		    .setMessage("Can you rate this app or download more cool apps?")
		    .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) { 
		            try
		            {
		                Intent intent = new Intent(Intent.ACTION_VIEW); 
		                intent.setData(Uri.parse("market://details?id=" + context.getPackageName())); 
		                startActivity(intent); 
		            }
		            catch(Exception ex)
		            {
		            	showAds();
		            }
		        }
		     })
		    .setNeutralButton("not now", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) { 
		        	showAds();
		        }
		     })
		    .setNegativeButton("MORE APPS", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) { 
		            try
		            {
		                Intent intent = new Intent(Intent.ACTION_VIEW); 
		                intent.setData(Uri.parse("market://search?q=pub:" + publisherName)); 
		                startActivity(intent);
		            }
		            catch(Exception ex)
		            {
		            	showAds();
		            }
		        }
		     })
		     .setIcon(android.R.drawable.ic_dialog_alert)
		     .show();  
		  }
	}
	 
	
     /**
      * On API 14 and up, a loaded Appnext interstitial is shown and then reloaded for next time;
      * otherwise a StartApp ad is shown and both networks are reloaded. Below API 14, onCreate
      * never creates the interstitial, so only StartApp is used.
      */
     private void showAds()
     {
    	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
    		if(interstitial.isAdLoaded())
    		{
     			interstitial.showAd();
     			interstitial.loadAd();
    		}
    		else{
    			startAppAd.showAd();
    			startAppAd.loadAd();
    			interstitial.loadAd();
    		} 
    	 } else{
    		startAppAd.showAd();
    		startAppAd.loadAd();
    	 }
     }
     
     @Override
     public void onBackPressed() {
		// StartAppAd handles the back press first, then the default handling finishes the
		// activity.
		startAppAd.onBackPressed();
		super.onBackPressed();
     }
     
     @Override
     protected void onDestroy() {
		// Interrupting ends the scroll loop, either at the isInterrupted check or by making the
		// sleep throw.
		scrollThread.interrupt();
		super.onDestroy();
     }
     
     @Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);   
 		
 		
 		//StartApp
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true); 
 		prefs = this.getSharedPreferences(
 				  this.getPackageName(), Context.MODE_PRIVATE);
		// Rotate between the startup dialog, the rate dialog and the splash ad on each launch
		int launchCount = prefs.getInt("aa", 0);
		// Worked example: stored 0 shows the startup dialog, 1 shows the rate dialog, 2 shows the
		// splash ad, and 3 gives 3 % 3 = 0, so the startup dialog comes back.
		if((launchCount % 3) == 0){
			showStartupDialog(this);
		}else if((launchCount % 3) == 1){
			showRateDialog();
		}else{
			StartAppAd.showSplash(this, savedInstanceState,
				  new SplashConfig().setTheme(SplashConfig.Theme.GLOOMY));
		}
		SharedPreferences.Editor editor = prefs.edit();
		// The incremented count is committed before the layout is set, so the next launch takes
		// the next branch of the rotation.
		editor.putInt("aa", ++launchCount).commit(); 
 		setContentView(R.layout.activity_launcher);
 		//Appnext
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	    	// The interstitial exists only on API 14 and up, matching the version check in
	    	// showAds. It starts loading now so it can be ready at the first showAds call.
	    	interstitial = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID");
	    	interstitial.loadAd();
	    	interstitial.setOnAdErrorCallback(new OnAdError() {
				
				@Override
				public void adError(String error) {
					// If the interstitial reports an error, a StartApp ad is shown at once and
					// another is loaded.
					startAppAd.showAd();
					startAppAd.loadAd(); 
				}
			});
		 } 
		whistleButton = (ImageView) this.findViewById(R.id.imageView1);
		aboutButton = (ImageView) this.findViewById(R.id.imageView2);
		shareButton = (ImageView) this.findViewById(R.id.imageView3);
		
 		whistleButton.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View arg0) { 
				// Opens the whistle selection screen.
				startActivity(new Intent(getApplicationContext(), SelectWhistleActivity.class));
			}
		});

		aboutButton.setOnClickListener(new OnClickListener() {
			  
			@Override
			public void onClick(View arg0) { 
				// An About dialog whose confirm button also shows an ad.
				new AlertDialog.Builder(context).setTitle("About")
				.setMessage("Whistle for dog is the best tool to learn your dog. You can communicate with your animal using whistle!")
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) { 
								showAds();
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();				
			}
		});
		
		shareButton.setOnClickListener(new OnClickListener() {
			  
			@Override
			public void onClick(View arg0) { 
			      try
			      {
			    	  // Shares a plain-text Play Store link to this app through the system
			    	  // chooser, with the app name as the subject.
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
			}
		});	
		
		adScroller = (HorizontalScrollView) findViewById(R.id.ads);
        adLayout = (LinearLayout) findViewById(R.id.layout);
        
        // Adds one tappable icon per entry in packageNames to the horizontal strip.
        for(int i = 0; i < packageNames.length; i++)
        {            
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(iconResIds[i]);
            // A final copy of i, so each listener keeps its own index.
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW); 
                        intent.setData(Uri.parse("market://details?id=" + packageNames[position])); 
                        // FLAG_ACTIVITY_NEW_TASK starts the store in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent); 
                    }
                    catch(Exception ex)
                    { 
                      	showAds();
                    }
                }
            });
            adLayout.addView(imageView);
        }
        // Scrolls the app strip back and forth, reversing when the end is reached
        final Runnable r = new Runnable() 
        {
            @Override
            public void run() 
            {
                // Each step moves the strip by 1 px and compares the new position with the
                // previous one. Example: at the right edge the position stays 500 twice, so the
                // direction flips and the next steps move by -1.
                if(scrollingForward){
                    adScroller.smoothScrollBy(1, 0);
                    int newScrollX = adScroller.getScrollX();
                    if(newScrollX != lastScrollX)
                        lastScrollX = newScrollX;
                    else
                        scrollingForward = !scrollingForward;
                }else{
                    adScroller.smoothScrollBy(-1, 0);
                    int newScrollX = adScroller.getScrollX();
                    if(newScrollX != lastScrollX)
                        lastScrollX = newScrollX;
                    else
                        scrollingForward = !scrollingForward;
                }
            }
        };
		// This thread posts the scroll step to the UI thread every 40 ms, about 25 steps a second.
		// It stops when interrupted, which onDestroy does.
		scrollThread = new Thread() 
		{
		    @Override
		    public void run() 
		    {
		        try {
		            while (!isInterrupted()) {
		                Thread.sleep(40);
		                // runOnUiThread runs r on the UI thread, because the scroll view must only
		                // be touched there.
		                runOnUiThread(r);
		            }
		        } catch (InterruptedException e) {
		        }
		    }
		};
		scrollThread.start();			
 	}

 	@Override
 	public boolean onCreateOptionsMenu(Menu menu) {
 		// Inflate the menu; this adds items to the action bar if it is present.
 		getMenuInflater().inflate(R.menu.main, menu);
 		return true;
 	}

 	@Override
 	public boolean onOptionsItemSelected(MenuItem item) {
 		// Share and more apps are handled here and return true; any other item goes to the default
 		// handling.
 		boolean bResult = false;
 		int id = item.getItemId();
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
	 * Builds the dialog without showing it; it is shown only when ConfigFetchTask returns "ok".
	 * askDialog and dialogAppImage must be set before the task starts, because the task uses both.
	 */
	public void showStartupDialog(Activity activity) {
		askDialog = new Dialog(activity);
		askDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		askDialog.setContentView(R.layout.dialog_ask);
		ImageView closeImage = (ImageView) askDialog.findViewById(R.id.close);
		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				askDialog.dismiss();
			}
		});
		dialogAppImage = (ImageView) askDialog.findViewById(R.id.app);
		// Until the config fetch attaches a store link, tapping the image only shows an ad.
		dialogAppImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { 
				showAds();
			}
		});
		new ConfigFetchTask().execute(new Void[0]); 
	} 
}
