package com.mitebex.mitebex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
	/**
	 * Reports no network only when both mobile and Wi-Fi are known and down and no network is active.
	 * Any failure while checking counts as available.
	 */
	public static boolean isNetworkAvailable(final Context context) {
		// Any exception, including one from a null context, falls through to true.
		try {
			final ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			final NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A null NetworkInfo for either type counts as available, not as down.
			if (wifiInfo == null || wifiInfo.isConnectedOrConnecting() || mobileInfo == null || mobileInfo.isConnectedOrConnecting() 
					|| connectivityManager.getActiveNetworkInfo() != null) {
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
