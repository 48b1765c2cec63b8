/*
 * Counts the device online only when an active network exists and is connected; when there is no
 * active network at all, getActiveNetworkInfo gives null and the result is offline.
 */
package com.nortevo.android.dosranumber.models;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateManager {

	public boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
