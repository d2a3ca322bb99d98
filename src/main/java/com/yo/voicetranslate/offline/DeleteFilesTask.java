/*
 * Deletes the downloaded expression files in the background and shows a progress message on the
 * fragment while it runs. onPreExecute shows the message and doInBackground clears the expressions
 * directory. onPostExecute hides the message and, on success, tells the owner to write state 0 for
 * the url. The fragment is held only weakly, so if it is gone or detached nothing is deleted and
 * the task reports false.
 */
package com.yo.voicetranslate.offline;

import android.content.Context;
import android.os.AsyncTask;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.activity.ExpressionFirstFragment;
import com.yo.voicetranslate.speech.Utility;

import java.io.File;
import java.lang.ref.WeakReference;

class DeleteFilesTask extends AsyncTask<Void, Void, Boolean> {
	final OfflinePackageInfoHandler owner;

	/**
	 * Weak so a pending task does not keep a closed fragment in memory; every step checks for null
	 * before using it.
	 */
	private WeakReference fragmentRef;
	private final String url;
	private final String fileName;

	public DeleteFilesTask(OfflinePackageInfoHandler offlinePackageInfoHandler,
			ExpressionFirstFragment fragment, String url, String fileName) {
		owner = offlinePackageInfoHandler;
		fragmentRef = new WeakReference(fragment);
		this.url = url;
		this.fileName = fileName;
	}

	/**
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	protected Boolean deleteFiles(Void... nothing) {
		ExpressionFirstFragment fragment = (ExpressionFirstFragment) fragmentRef
				.get();
		// Returning false skips the state update in onDeleteDone, so the row keeps its previous
		// state.
		if (fragment == null) {
			return false;
		}

		Context activity = fragment.getActivity();
		if (activity == null) {
			return false;
		}
		Context appContext = activity.getApplicationContext();
		String filePath = OfflineFileUtils.getExpressionsDir(appContext);
		Utility.clearDirectory(new File(filePath));
		return true;
	}

	/**
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	protected void onDeleteDone(Boolean result) {
		super.onPostExecute(result);
		ExpressionFirstFragment fragment = (ExpressionFirstFragment) fragmentRef
				.get();
		if (fragment != null) {
			fragment.hideProgress();
		}
		// result cannot be null here because deleteFiles returns only true or false.
		if (result.booleanValue()) {
			owner.updateState(url, 0);
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return deleteFiles(params);
	}

	/**
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		onDeleteDone(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		ExpressionFirstFragment fragment = (ExpressionFirstFragment) fragmentRef
				.get();
		if (fragment != null) {
			fragment.showProgress(fragment.getString(R.string.deleting));
		}
	}
}
