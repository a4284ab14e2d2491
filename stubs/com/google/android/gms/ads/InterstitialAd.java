// Stand-in for the ad service's interstitial (not served, not rebuilt): nothing is fetched here,
// so it never loads and is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	/**
	 * Ignored here; the library needs the id set before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
