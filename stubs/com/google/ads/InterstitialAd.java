// Stand-in for the legacy AdMob SDK's com.google.ads.InterstitialAd (the ad service is not rebuilt
// here): every request is received, and the ad shown is dismissed at once. Like the service, it
// answers later, on the main thread.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad. */
public class InterstitialAd implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	/**
	 * Ignores activity and ad unit id, unlike the SDK.
	 */
	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(InterstitialAd.this);
				}
			}
		});
	}

	public void show() {
		if (listener != null) {
			listener.onPresentScreen(this);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDismissScreen(InterstitialAd.this);
				}
			}
		});
	}
}
