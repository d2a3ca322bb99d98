/*
 * Handles connectivity broadcasts for the download service. When a mobile connection is up and
 * Wi-Fi is not, it asks the service to pause the downloads that were started on Wi-Fi. Every other
 * combination, including no mobile network at all, is ignored.
 */
package com.yo.voicetranslate.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.yo.voicetranslate.speech.Utility;

class MobileNetworkReceiver extends BroadcastReceiver {

	final DownloadService service;

	MobileNetworkReceiver(DownloadService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		Log.d(DownloadService.TAG, "NetworkReceiver");
		// getNetworkInfo returns null when the mobile type is not supported, and that case counts
		// as unavailable.
		boolean isMobileAvailable = info != null && info.isConnected();

		if (isMobileAvailable) {
			boolean isWifiOpen = Utility.isWifiConnected(context);
			
			if (!isWifiOpen) {
				Log.d(DownloadService.TAG, "NetworkReceiver--wifi to mobile");
				service.handleNetworkChange(context);
			}
		}
	}
}
