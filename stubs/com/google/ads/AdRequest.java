// Stand-in for the legacy AdMob SDK's com.google.ads.AdRequest (the ad service is not rebuilt here).
package com.google.ads;

/** A generic ad request. */
public class AdRequest {
	/** Why no ad was received. */
	public enum ErrorCode {
		/**
		 * Only NO_FILL here; the SDK also has other codes.
		 */
		NO_FILL
	}
}
