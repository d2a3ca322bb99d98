/*
 * Loads every offline download record. A non-empty cursor goes to
 * ExpressionFirstFragment.insertRecords, which reports each row's state to the fragment's offline
 * store.
 */
package com.yo.voicetranslate.activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.yo.voicetranslate.offline.DownloadInfo;

class OfflineDataLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final ExpressionFirstFragment fragment;
    OfflineDataLoaderCallbacks(ExpressionFirstFragment fragment){
        this.fragment = fragment;
    }
    public void onOfflineDataLoaded(Loader loader,Cursor cursor){
    	if(cursor != null){
            if(cursor.getCount()!=0){
            	fragment.insertRecords(cursor);
            }
            
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // No selection or sort order is given, so all rows of DownloadInfo.CONTENT_URI come back
        // in the provider's default order.
        return new CursorLoader(fragment.activity, DownloadInfo.CONTENT_URI,                        							
                        							DownloadInfo.PROJECTION, 
                        							null, null, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onOfflineDataLoaded(loader, (Cursor)data);
    }

    /**
     * Nothing to release, since the cursor is only read during onLoadFinished and is not kept.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }
}
