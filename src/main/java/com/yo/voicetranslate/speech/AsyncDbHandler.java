/*
 * Wraps AsyncQueryHandler so a caller can queue an insert, update or delete on a provider URI with
 * one call. Each call passes token 0 and no cookie, and no completion callback is overridden here,
 * so results are not reported back.
 */
package com.yo.voicetranslate.speech;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Runs provider writes on AsyncQueryHandler's worker thread, so the caller's thread never waits
 * for the database.
 */
public class AsyncDbHandler extends AsyncQueryHandler {

    public AsyncDbHandler(Context context) {
        super(context.getContentResolver());
    }

    public void asyncInsert(Uri uri, ContentValues values) {
        startInsert(0, null, uri, values);
    }

    public void asyncUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        startUpdate(0, null, uri, values, selection, selectionArgs);
    }

    public void asyncDelete(Uri uri, String selection, String[] selectionArgs) {
        startDelete(0, null, uri, selection, selectionArgs);
    }
}
