/*
 * Reports whether the device has a connected active network, using the ConnectivityManager of the
 * Context given at construction; no active network at all counts as not connected.
 */
package com.cyrorix.peppapigsalphabet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utility {
	
	private Context context;
	
	public Utility(Context context) {
		this.context = context;
	}
	
	/**
	 * True when the system's active network is connected.
	 */
	public boolean checkInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
