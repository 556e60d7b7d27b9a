/*
 * Stand-in for the ad service, which no registry serves: it records and logs each show, and shows
 * and fetches nothing.
 */
package com.appleads;

import android.util.Log;

public class AppleAds {

	public static int sShown;

	public static void showMultiAds() {
		sShown++;
		Log.i("AppleAds", "ad shown: " + sShown);
	}
}
