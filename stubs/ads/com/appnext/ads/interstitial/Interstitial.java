// Stand-in for the Appnext ad SDK, which is not rebuilt here. There is no ad network, so an ad
// never loads: each load is answered later on the main thread through the error callback.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appnext.core.callbacks.OnAdError;

public class Interstitial {
	private static final String TAG = "Interstitial";
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnAdError onAdError;

	public Interstitial(Context context, String placementId) {
	}

	public void setOnAdErrorCallback(OnAdError onAdError) {
		this.onAdError = onAdError;
	}

	/**
	 * Always false here, unlike the SDK once an ad loads.
	 */
	public boolean isAdLoaded() {
		return false;
	}

	public void loadAd() {
		Log.i(TAG, "loadAd");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onAdError != null) {
					onAdError.adError("No ads");
				}
			}
		});
	}

	public void showAd() {
		Log.i(TAG, "showAd");
	}
}
