package com.yo.voicetranslate.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the phrasebook that AssetDbCopier copies from assets. The file brings its own tables and
 * version, so there is nothing to create or upgrade.
 */
class SentenceDbHelper extends SQLiteOpenHelper {

    public SentenceDbHelper(Context context, String path) {
        super(context, path, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
