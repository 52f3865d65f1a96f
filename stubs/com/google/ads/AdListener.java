// Stand-in for the legacy AdMob SDK's com.google.ads.AdListener (the ad service is not rebuilt here).
package com.google.ads;

/** The events an ad reports, each on the main thread. */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
