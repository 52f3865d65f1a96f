// Stand-in for the legacy AdMob SDK's com.google.ads.Ad (the ad service is not rebuilt here).
package com.google.ads;

/** An ad that reports to an AdListener. */
public interface Ad {
}
