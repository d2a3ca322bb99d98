/*
 * Stores translation results in history off the main thread. Each entry is saved, or its existing
 * id fetched, through saveOrGetId.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.yo.voicetranslate.provider.HistoryEntry;

import java.lang.ref.WeakReference;

class SaveResultTask extends AsyncTask<HistoryEntry, HistoryEntry, Long> {

    WeakReference contextRef;

    public SaveResultTask(Context activity) {
        contextRef = new WeakReference(activity);
    }

    @Override
    protected Long doInBackground(HistoryEntry... params) {
        // Returns the id of the last entry passed, or -1 when called with no entries.
        Long id = -1L;
        for (HistoryEntry record : params) {
            id = record.saveOrGetId((Context)contextRef.get());
            Log.d("ManualInputFragment", "SaveResultTask-id:" + id);
        }
        return id;
    }

    @Override
    protected void onPostExecute(Long id) {
        super.onPostExecute(id);
    }
}
