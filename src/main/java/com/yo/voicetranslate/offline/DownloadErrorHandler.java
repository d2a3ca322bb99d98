/*
 * Shows a short toast for the failure codes posted to the download service's error handler. Each
 * known code picks a string resource. Unknown codes leave resId at -1, so nothing is shown.
 */
package com.yo.voicetranslate.offline;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.yo.voicetranslate.R;

class DownloadErrorHandler extends Handler
{
	final DownloadService service;

	DownloadErrorHandler(DownloadService service)
	{
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg)
	{
		int resId = -1;
		if (msg.what == 1)
		{
			resId = R.string.download_network_err;
		} else if (msg.what == 2)
		{
			resId = R.string.download_mal_url_err;
		} else if (msg.what == 3)
		{
			resId = R.string.download_error_unknown;
		} else if (msg.what == 5)
		{
			String expressionPath = OfflineFileUtils
					.getExpressionsDir(service);
			// Code 5 picks its message by the storage path. sdcard2 is checked first because any
			// path containing sdcard2 also contains sdcard. A path containing neither shows no
			// toast.
			if (expressionPath.contains("sdcard2"))
			{
				// sdcard is used
				resId = R.string.download_error_space_sdcard;
			} else if (expressionPath.contains("sdcard"))
			{
				// phone store is used
				resId = R.string.download_error_space_phone;
			}
		} else if (msg.what == 6)
		{
			resId = R.string.download_error_file_not_found;
		} else if (msg.what == 7)
			resId = R.string.unzip_failed;

		if (resId > 0)
			Toast.makeText(service, service.getString(resId),
					Toast.LENGTH_SHORT).show();
	}
}
