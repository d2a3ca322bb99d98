/*
 * Holds one row of the download_info table in memory, together with the thread that downloads it.
 * readCursor fills the fields from a cursor built with PROJECTION. startDownload submits a new
 * DownloadThread to an executor when the row's state allows it and no earlier run is still going.
 */
package com.yo.voicetranslate.offline;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.yo.voicetranslate.provider.ProviderBase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class DownloadInfo
{
	public static final Uri CONTENT_URI = Uri.parse(ProviderBase.CONTENT_URI +"/download_info");
	
	/**
	 * readCursor reads these columns by position, so the order here and the order in readCursor
	 * must change together.
	 */
	public static final String[] PROJECTION = new String[]
    {
	    "_id", "url", "total_length", "down_length", "state", "reason"
    };
	
	private final Context context;
	public int id;
	public String url;
	
	public String fileName;

	public long totalLength;
	public long downloadedLength;
	public int state;
	public int reason;

	public DownloadThread task;

	private Future future;

	public DownloadInfo(Context context)
	{
		this.context = context;
	}
	
	
	public void readCursor(Cursor cursor)
	{
		int index = 0;
		id = cursor.getInt(index++);
		url = cursor.getString(index++);
		totalLength = cursor.getLong(index++);
		downloadedLength = cursor.getLong(index++);
		state = cursor.getInt(index++);
		reason = cursor.getInt(index);
		// fileName is not stored in the table; it is derived from the url on every read.
		fileName = OfflineFileUtils.getFileName(url);
	}

	public boolean startDownload(ExecutorService executor)
	{
		boolean isReady = false;
		boolean isActive = false;

		// Locking on this stops two callers from both finding no active future and submitting two
		// threads for the same row.
		synchronized (this)
		{

			// Only states 1 and 3 count as ready. The method returns readiness even when a run is
			// already active and nothing new is submitted.
			isReady = state == 1
					|| state == 3;

			isActive = future != null && !future.isDone();

			Log.d("newDownload", "startDownloadThread--state:" + state
					+ "--isActive:" + isActive + "--mFilename:" + fileName);

			if (isReady && !isActive)
			{
				task = new DownloadThread(context, this);
				future = executor.submit(task);
				Log.d("newDownload",
						"startDownloadThread--start-id:" + id + "--fileName:"
								+ fileName);
			}
		}
		return isReady;
	}
}
