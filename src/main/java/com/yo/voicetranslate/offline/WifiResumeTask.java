/*
 * Background pass, started when Wi-Fi is connected, that moves every row in state 2 with reason 8
 * or 1 back to state 1 with reason 10. Each row is updated by _id in its own resolver call, and
 * DownloadService's table observer sees those changes. Any exception is caught and printed, so a
 * failed query simply ends the task.
 */
package com.yo.voicetranslate.offline;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

class WifiResumeTask extends AsyncTask<Void, Void, Void>
{
	final NetworkChangeReceiver receiver;
	Context context;

	public WifiResumeTask(NetworkChangeReceiver networkChangeReceiver, Context context)
	{
		this.receiver = networkChangeReceiver;
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		return resumeNetworkDownloads(params);
	}
	
	protected Void resumeNetworkDownloads(Void... params)
	{
		try
		{

			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(DownloadInfo.CONTENT_URI,
					DownloadInfo.PROJECTION, "(reason=8 or reason=1) and state=2", null, null);
			if (cursor != null && cursor.getCount() > 0)
			{
				int size = cursor.getCount();
				String where = "_id=";
				ContentValues content;
				Log.d(NetworkChangeReceiver.TAG, "NetworkChangeReceiver-query:"
						+ size);
				// Places the cursor before the first row, so the first moveToNext lands on row 0
				// after getCount has been called.
				cursor.moveToPosition(-1);
				// One ContentValues is reused for every row, since all rows get the same new state
				// and reason.
				content = new ContentValues();
				content.put("state", 1);
				content.put("reason", 10);
				
				while (cursor.moveToNext())
				{
					resolver.update(
							DownloadInfo.CONTENT_URI, content, where + cursor.getLong(0), null);
				}
			} else
			{
				Log.d(NetworkChangeReceiver.TAG, "NetworkChangeReceiver-query 0");
			}

			if (cursor != null)
			{
				cursor.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

}
