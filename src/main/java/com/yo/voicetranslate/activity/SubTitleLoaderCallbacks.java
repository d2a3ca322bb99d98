/*
 * Supplies the scene list for ExpressionFirstFragment. It creates a CursorLoader over
 * SentenceProvider.titleUri in the column order SceneCursorAdapter expects, and swaps each
 * non-null result into the fragment's adapter.
 */
package com.yo.voicetranslate.activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.yo.voicetranslate.provider.SentenceProvider;

class SubTitleLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    /**
     * onCreateLoader uses fragment.activity, which is set in onActivityCreated just before
     * initLoader(11) is called.
     */
    final ExpressionFirstFragment fragment;
    SubTitleLoaderCallbacks(ExpressionFirstFragment fragment){
        this.fragment = fragment;
    }
    public void onSentencesLoaded(Loader loader,Cursor cursor){
        if(cursor != null){
            // swapCursor leaves closing the replaced cursor to the loader, which owns it.
            fragment.adapter.swapCursor(cursor);
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The selection is a full SELECT with one placeholder, bound to the app key. How it is
        // executed depends on SentenceProvider's handling of titleUri.
        return new CursorLoader(fragment.activity, SentenceProvider.titleUri, SceneCursorAdapter.projection, "select  SUB_TITLE._id, SUB_TITLE.NAME,SUB_TITLE.TITLE_ID, TITLE.NAME  from SUB_TITLE inner join TITLE   on SUB_TITLE.TITLE_ID = TITLE._id where SUB_TITLE.LANGUAGE=? ", new String[]{ExpressionList.getAppKey()}, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onSentencesLoaded(loader, (Cursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

}
