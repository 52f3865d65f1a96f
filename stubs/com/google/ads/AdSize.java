// Stand-in for the legacy AdMob SDK's com.google.ads.AdSize (the ad service is not rebuilt here).
package com.google.ads;

/** An ad's size in dp. */
public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
