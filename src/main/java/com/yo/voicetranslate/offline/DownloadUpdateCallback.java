/*
 * Runs each queued rescan on the service's update thread at background priority, holding the
 * downloads lock around updateLocked. When nothing is active and stopSelfResult accepts the
 * message's startId, it stops watching the table and ends the update thread.
 */
package com.yo.voicetranslate.offline;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class DownloadUpdateCallback implements Handler.Callback
{
	final DownloadService service;

	DownloadUpdateCallback(DownloadService service)
	{
		this.service = service;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		int startId = msg.arg1;
		Log.v(DownloadService.TAG, DownloadService.TAG
				+ " Updating for startId " + startId);
		boolean isRunning = false;

		synchronized (service.downloads)
		{
			isRunning = service.updateLocked();
		}
		Log.d(DownloadService.TAG, DownloadService.TAG 
				+ " handleMessage-isActive:" + isRunning);

		// stopSelfResult fails if a newer start command has arrived, which keeps the service and
		// its watchers alive for that start.
		if (!isRunning && service.stopSelfResult(startId))
		{
			service.getContentResolver().unregisterContentObserver(
					service.observer);
			service.updateThread.quit();
		}
		return true;
	}
}
