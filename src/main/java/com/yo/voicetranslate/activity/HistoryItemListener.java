/*
 * Handles a star tap on a history row: saves the entry's new favourite state in the background,
 * and copies the flag onto the shown entry when both have the same source text and source
 * language.
 */
package com.yo.voicetranslate.activity;

import android.os.AsyncTask;

import com.yo.voicetranslate.provider.HistoryEntry;

class HistoryItemListener implements HistoryStarListener {

    final ManualInputFragment owner;

    HistoryItemListener(ManualInputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStarToggled(HistoryEntry record) {
        new SaveRecordTask(owner.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                record);
        if (owner.isSameRecord(owner.currentRecord, record)) {
            owner.currentRecord.favorite = record.favorite;
        }
    }
}
