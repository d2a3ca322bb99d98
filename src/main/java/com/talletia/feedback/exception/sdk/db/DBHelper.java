package com.talletia.feedback.exception.sdk.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.feedback.exception.sdk.GlobalInfo;

/**
 * The local store of exception records, table "exceptions" (id, content), opened with
 * GlobalInfo.context.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper instance;

    private DBHelper() {
        super(GlobalInfo.context, "exception_sdk.db", null, 1);
    }

    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS exceptions (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
    }

    /**
     * Drops every record; ZTEException.clear calls it to empty the store.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS exceptions");
        onCreate(db);
    }
}
