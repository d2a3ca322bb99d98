/*
 * Watches the download_info URI and, on any change, asks the service to queue a rescan of the
 * table on its update thread.
 */
package com.yo.voicetranslate.offline;

import android.database.ContentObserver;
import android.os.Handler;

class DownloadObserver extends ContentObserver
{
	final DownloadService service;

	public DownloadObserver(DownloadService service)
	{
		// A Handler with no looper argument binds to the creating thread, so onChange is delivered
		// there.
		super(new Handler());
		this.service = service;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		service.scheduleUpdate();
	}
}
