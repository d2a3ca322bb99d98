/*
 * Receives the shutdown broadcast registered by DownloadService and passes it to handleShutdown,
 * which pauses active downloads that are not unzipping.
 */
package com.yo.voicetranslate.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ShutdownReceiver extends BroadcastReceiver {
	final DownloadService service;

	ShutdownReceiver(DownloadService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d(DownloadService.TAG, "ShutDownReceiver");
		service.handleShutdown(context);
	}
}
