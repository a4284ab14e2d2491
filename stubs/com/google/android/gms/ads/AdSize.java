// Stand-in for the ad service's AdSize (not served, not rebuilt): only the size the app asks for.
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Has no width or height here, unlike the library's AdSize.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
