/*
 * Reloads history entries' stored state off the main thread, then redraws the fragment's favourite
 * star. Each entry is reloaded with load(context) in the background, and onPostExecute runs on the
 * main thread, where updateFavoriteIcon can touch views.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.yo.voicetranslate.provider.HistoryEntry;

import java.lang.ref.WeakReference;

class FavoriteStatusTask extends AsyncTask<HistoryEntry, HistoryEntry, Void> {

    /**
     * Held weakly so a running task does not keep the activity alive.
     */
    WeakReference contextRef;
    final ManualInputFragment owner;

    public FavoriteStatusTask(ManualInputFragment owner, Context activity) {
        this.owner = owner;
        contextRef = new WeakReference(activity);
    }

    @Override
    protected Void doInBackground(HistoryEntry... params) {
        for (HistoryEntry record : params) {
            record.load(((Context)contextRef.get()));
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        owner.updateFavoriteIcon();
    }
}
