/*
 * Opens the app's SQLite database at schema version 3, creating the conversation, favorite,
 * history and download-info tables through VoiceTranslateProvider on first use, and migrating
 * older versions in place.
 */
package com.yo.voicetranslate.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name) {
        super(context, name, null,
                3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        VoiceTranslateProvider.createConversationTable(db);
        VoiceTranslateProvider.createFavoriteTable(db);
        VoiceTranslateProvider.createHistoryTable(db);
        VoiceTranslateProvider.createDownloadInfoTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases have no break, so an upgrade from version 1 adds both columns and then creates
        // the download-info table, while an upgrade from version 2 only creates the table.
        switch (oldVersion) {
            case 1:
                try {
                    db.execSQL("alter table conversation add column is_favorite integer;");
                    db.execSQL("alter table favorite add column isconversation integer;");
                } catch (SQLException e) {
                   // A failing statement is logged and skipped, so onUpgrade still returns
                   // normally and the helper records the new version.
                   e.printStackTrace();
                }
            case 2:
                try {
                    VoiceTranslateProvider.createDownloadInfoTable(db);
                } catch (SQLException e) {
                   e.printStackTrace();
                }
            default:
                break;
        }
        
    }
}
