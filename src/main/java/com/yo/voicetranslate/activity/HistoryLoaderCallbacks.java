/*
 * Supplies and receives the cursor for the fragment's history list. The loader is built from the
 * fragment's query and language pair as they are when it is created, which is why the fragment
 * restarts it when these change. The finished cursor is swapped into the history adapter.
 */
package com.yo.voicetranslate.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;

class HistoryLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    final ManualInputFragment owner;

    HistoryLoaderCallbacks(ManualInputFragment owner) {
        this.owner = owner;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d("ManualInputFragment", "onCreateLoader--query:" + owner.query
                + "--mFromLanguage:" + owner.fromLanguage
                + "--mToLanguage:" + owner.toLanguage);
        return HistoryListAdapter.createLoader(
                owner.activity, owner.query, owner.fromLanguage, owner.toLanguage);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only ever sets the flag to true. A null or empty result marks the history empty, and
        // InputTextWatcher then skips reloads until the flag is cleared elsewhere.
        if (cursor == null || cursor.getCount() == 0) {
            owner.historyEmpty = true;
        }
        owner.historyAdapter.swapCursor(cursor);
    }
}
