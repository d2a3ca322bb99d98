/*
 * Drives the download button and progress views for one offline package. Each click is routed by
 * the current status to start, pause or resume, or to a two-step delete. Each action sets status,
 * redraws through refreshView and writes the matching change to download_info through
 * AsyncDbHandler, where DownloadService picks it up. onStateChanged brings the row's state back
 * into the views. On its first call it also checks the files on disk to correct a state-4 row. On
 * mobile data, starting or resuming waits for the user to confirm in a dialog.
 */
package com.yo.voicetranslate.offline;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.activity.ExpressionFirstFragment;
import com.yo.voicetranslate.speech.AsyncDbHandler;
import com.yo.voicetranslate.speech.Utility;

import java.io.File;

public class OfflinePackageInfoHandler implements View.OnClickListener {

	private AsyncDbHandler downloadDb;

	private View rootView;
	private Context context;
	private ProgressBar progressBar;
	private TextView progressText;
	private ImageView statusIcon;

	private String url;
	private String fileName;
	private String tmpFileName;

	private long totalSize;
	private String totalSizeText;

	private Drawable downloadingDrawable;
	private Drawable pausedDrawable;
	private Drawable idleDrawable;
	private Drawable finishedDrawable;
	private Drawable deleteDrawable;

	/**
	 * Uses the same numbers as the table's state column. refreshView draws 0, 1, 2, 4, 5 and 6;
	 * any other value leaves the views as they were.
	 */
	private int status;
	/**
	 * The status before the latest onStateChanged; refreshView runs there only when the two
	 * differ.
	 */
	private int lastStatus;

	/**
	 * Set by the first onStateChanged so that the disk checks run only once.
	 */
	private boolean initialized;

	private LinearLayout doneLayout;


	private ExpressionFirstFragment fragment;

	private void updateProgress(long downloadedLength) {

		if (totalSize != 0) {
			// The multiplication is done in long before the cast: 3,000,000 of 12,000,000 bytes
			// gives 25. A total of zero skips the whole update and avoids dividing by zero.
			int progress = (int) (downloadedLength * 100 / totalSize);
			progressBar.setProgress(progress);
			String downloadingSize = Formatter.formatFileSize(context,
					downloadedLength)
					+ "/"
					+ totalSizeText;
			Log.d("OfflinePackageInfoHandler",
					"OfflinePackageInfoHandler--updateProgress-downloadingSize:"
							+ downloadingSize);
			progressText.setText(downloadingSize);

		}

	}

	private void showDeleteDialog(Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.delete);
		builder.setMessage(R.string.delete_pack_hint);
		builder.setPositiveButton(R.string.okay_action,
				new ConfirmDeleteListener(this));
		builder.setNegativeButton(R.string.cancel, new CancelDeleteListener(
				this));
		builder.create().show();
	}

	/**
	 * Inserts a new row with state 1 and reason 0; DownloadService's table observer then rescans
	 * and starts it.
	 */
	private synchronized void startDownload(String url) {
		ContentValues content = new ContentValues();
		content.put("url", url);
		content.put("state", 1);
		content.put("reason", 0);
		Log.d("OfflinePackageInfoHandler", "startDownload:" + url);
		downloadDb.asyncInsert(DownloadInfo.CONTENT_URI, content);

	}

	/**
	 * Writes the state and resets reason to 0 for every row with this url. It is used for pause
	 * (2), for resume (1) and, after files are deleted, for reset (0).
	 */
	final synchronized void updateState(String url, int state) {
		ContentValues content = new ContentValues();
		content.put("state", state);
		content.put("reason", 0);

		Log.d("OfflinePackageInfoHandler", "ExpressionFirstFragment-updateState:"
				+ url + "--state:" + state);
		downloadDb.asyncUpdate(DownloadInfo.CONTENT_URI, content,
				"url='" + url + "'", null);

	}

	/**
	 * resume chooses what the confirm button does: false starts a new download, true resumes a
	 * paused one.
	 */
	private void showQuitDialog(boolean resume) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setTitle(R.string.quit_title);
		builder.setMessage(R.string.download_hint);
		builder.setPositiveButton(R.string.okay_action,
				new ResumeConfirmListener(this, resume));
		builder.setNegativeButton(R.string.cancel, new DismissListener(this));
		builder.show();
	}

	private synchronized void resumeDownload(String url) {
		updateState(url, 1);
		Log.d("OfflinePackageInfoHandler",
				"ExpressionFirstFragment-resumeDownload:" + url);
	}

	/**
	 * true shows the full size, progress at 100 and the done layout in place of the status icon;
	 * false brings the icon back and hides the layout.
	 */
	private void showFinished(boolean complete) {
		if (complete) {
			progressText.setText(totalSizeText);
			progressBar.setProgress(100);
			statusIcon.setVisibility(View.GONE);
			doneLayout.setVisibility(View.VISIBLE);
		} else {
			statusIcon.setVisibility(View.VISIBLE);
			doneLayout.setVisibility(View.GONE);
		}
	}

	private boolean tmpFileExists() {
		String fileDir = OfflineFileUtils.getExpressionsDir(context);
		// The base name comes from the tmpFileName field; the local variable of the same name
		// holds the full path.
		String tmpFileName = fileDir + File.separator + this.tmpFileName
				+ ".tmp";
		boolean exist = new File(tmpFileName).exists();
		Log.d("OfflinePackageInfoHandler", "isTmpFileExists:" + url
				+ "---exist:" + exist);
		return exist;
	}

	/**
	 * No network shows only a toast. A mobile network asks first through showQuitDialog(false).
	 * Any other network starts at once.
	 */
	private void tryDownload() {
		boolean isNetworkEnabled = Utility.isNetworkConnected(context);
		if (!isNetworkEnabled) {
			Toast.makeText(rootView.getContext(),
					R.string.network_connection_disabled, Toast.LENGTH_SHORT)
					.show();
		} else {
			boolean isMobileNetwork = Utility.isMobileNetwork(context);
			if (isMobileNetwork) {
				showQuitDialog(false);
			} else {
				downloadPackage();
			}
		}
	}

	private synchronized void pauseDownload(String url) {
		Log.d("OfflinePackageInfoHandler",
				"ExpressionFirstFragment-pauseDownload:" + url);
		updateState(url, 2);
	}

	/**
	 * Status and view change before the insert so the button reacts at once, since the table write
	 * is asynchronous.
	 */
	final void downloadPackage() {

		Log.d("OfflinePackageInfoHandler",
				"OfflinePackageInfoHandler--onDownload-STATUS_PAUSE-:" + url);
		status = 1;
		refreshView();
		startDownload(url);
	}

	private synchronized void deleteDownloadRecord(String url) {
		Log.d("OfflinePackageInfoHandler",
				"ExpressionFirstFragment-deleteDownloadRecord:" + url);
		downloadDb.asyncDelete(DownloadInfo.CONTENT_URI, "url='" + url + "'",
				null);
	}

	private void pausePackage() {
		Log.d("OfflinePackageInfoHandler",
				"OfflinePackageInfoHandler--onPause-STATUS_RESUME-:" + url);
		status = 2;
		refreshView();
		pauseDownload(url);
	}

	/**
	 * Same checks as tryDownload, but confirming or skipping the dialog resumes instead of
	 * starting a new download.
	 */
	private void tryResume() {
		boolean isNetworkEnabled = Utility
				.isNetworkConnected(rootView.getContext());
		if (!isNetworkEnabled) {
			Toast.makeText(rootView.getContext(),
					R.string.network_connection_disabled, Toast.LENGTH_SHORT)
					.show();
		} else {
			boolean isMobileNetwork = Utility.isMobileNetwork(context);
			if (isMobileNetwork) {
				showQuitDialog(true);
			} else {
				resumePackage();
			}
		}
	}

	final void resumePackage() {

		Log.d("OfflinePackageInfoHandler",
				"OfflinePackageInfoHandler--onResume-STATUS_PAUSE-:" + url);
		status = 1;
		refreshView();
		resumeDownload(url);
	}

	/**
	 * The first click on a finished package only switches to status 6 and the delete icon; the
	 * dialog appears on the next click.
	 */
	private void markForDelete() {

		status = 6;
		Log.d("OfflinePackageInfoHandler",
				"OfflinePackageInfoHandler--onFinish-STATUS_DELETE-:" + url);
		refreshView();
	}

	private void showIdle() {
		progressBar.setVisibility(View.GONE);
		statusIcon.setImageDrawable(idleDrawable);
	}

	private void showFailed() {
		progressBar.setVisibility(View.GONE);
		statusIcon.setImageDrawable(idleDrawable);
	}

	private void showDownloading() {
		progressBar.setVisibility(View.VISIBLE);
		statusIcon.setImageDrawable(downloadingDrawable);
	}

	private void showPaused() {
		// Makes the bar visible again in case showIdle or showFailed hid it earlier.
		if (progressBar.getVisibility() == View.GONE) {
			progressBar.setVisibility(View.VISIBLE);
		}
		statusIcon.setImageDrawable(pausedDrawable);
	}

	private void showComplete() {
		statusIcon.setImageDrawable(finishedDrawable);
		progressBar.setVisibility(View.GONE);
		progressText.setText(totalSizeText);
	}

	private void showDeleting() {
		statusIcon.setImageDrawable(deleteDrawable);
	}

	final void deletePackageFiles() {
		new DeleteFilesTask(this, fragment, url, fileName).execute();
	}

	/**
	 * Cancelling goes back to status 4 and restores the finished view.
	 */
	final void markStatusCancelled() {
		status = 4;
		refreshView();
	}

	/**
	 * Update status drawable above the progress bar
	 */
	public void refreshView() {

		// Status 3 has no case here; its view is set by showFinished inside onStateChanged.
		switch (status) {
		case 0:
			showIdle();
			break;
		case 1:
			showDownloading();
			break;
		case 2:
			showPaused();
			break;
		case 4:
			showComplete();
			break;
		case 5:
			showFailed();
			break;
		case 6:
			showDeleting();
			break;
		default:
			break;
		}

	}

	public void onStateChanged(int state, long downloadedLength,
			long totalLength, int reason) {
		this.totalSize = totalLength;
		lastStatus = status;
		// The row state replaces status before the checks below, which may correct it further;
		// lastStatus keeps the previous value for the redraw test.
		status = state;
		if (!initialized) {
			initialized = true;

			if (status == 2 && !tmpFileExists()) {

				Log.d("OfflinePackageInfoHandler",
						"OfflinePackageInfoHandler--updateState-RESUME-DOWNLOAD1-:"
								+ status + "--" + url);
			}

			// A state-4 row whose files are not complete is corrected once. Partial files give
			// status 5, no files give 0, and the row is deleted so the table agrees.
			if (status == 4
					&& !OfflineFileUtils.isExpressionsComplete(context, url)) {
				if (OfflineFileUtils.isExpressionsPartial(context, url)) {
					status = 5;
				} else {
					status = 0;
				}
				Log.d("OfflinePackageInfoHandler",
						"OfflinePackageInfoHandler-deleteDownloadRecord-:"
								+ status + "--" + url);
				deleteDownloadRecord(url);
			}

		}

		Log.d("OfflinePackageInfoHandler",
				"OfflinePackageInfoHandler--updateState-STATUS-:" + status +"--mLastStatus:"+lastStatus+ "--" + url);

		if (status == 2
				|| status == 1) {
			updateProgress(downloadedLength);
		}

		// State 3 with reason 9 falls back to status 0 without the finished view; any other reason
		// shows it.
		if (status == 3) {

			if (reason == 9) {
				status = 0;
			} else {
				showFinished(true);
			}

		}

		if (status == 4) {
			showFinished(false);
		}

		if (lastStatus != status) {
			refreshView();
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.download) {
			// Status 5 retries the same way as 0. Status 3 and any unknown value fall to default,
			// so the click does nothing.
			switch (status) {
			case 0:
				tryDownload();
				break;
			case 1:
				pausePackage();
				break;
			case 2:
				tryResume();
				break;
			case 4:
				markForDelete();
				break;
			case 5:
				tryDownload();
				break;
			case 6:
				showDeleteDialog(context);
				break;
			default:
				break;

			}
		}
	}
}
