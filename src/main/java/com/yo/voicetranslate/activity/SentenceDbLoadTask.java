/*
 * Copies the asset database sentence.db through AssetDbCopier on a background thread, then opens
 * the activity's expression list on the main thread once the copy returns.
 */
package com.yo.voicetranslate.activity;

import android.os.AsyncTask;

import com.yo.voicetranslate.speech.AssetDbCopier;

class SentenceDbLoadTask extends AsyncTask<Void, Void, Void> {
	final TranslateMainActivity activity;

	SentenceDbLoadTask(TranslateMainActivity activity) {
		this.activity = activity;
	}
	
    protected Void loadSentenceDb(Void... params) {
        AssetDbCopier.getInstance(activity.getApplicationContext()).copyDatabase("sentence.db");
        return null;
    }

	protected void finishLoad(Void result) {
		super.onPostExecute(result);
		
        // The list opens whatever the copy did, since loadSentenceDb always returns null.
        activity.openExpressionList();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadSentenceDb(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		finishLoad(result);
	};	
}
