/*
 * Stores conversations, favourites, translation history and download records in one SQLite
 * database and exposes them as content URIs. Each table has a base URI and an id URI. The match
 * code's upper bits select the table name, and its low bit picks the id form, whose path id is
 * added to the caller's selection. Insert, update and delete notify observers after writing.
 * Changes to download_info also start DownloadService and notify DownloadInfo.CONTENT_URI; all
 * others notify ProviderBase.CONTENT_URI. The static create methods hold the table and index
 * definitions, and the database is opened on first use and then reused.
 */
package com.yo.voicetranslate.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.yo.voicetranslate.offline.DownloadInfo;
import com.yo.voicetranslate.offline.DownloadService;

public class VoiceTranslateProvider extends ContentProvider {
    /**
     * code >> 12 indexes tableNames, so DOWNLOAD_INFO_ID 0x3001 >> 12 is 3, giving
     * "download_info"; the low bit marks a URI ending in a numeric id.
     */
    static final int CONVERSATION     = 0x0000;
    static final int CONVERSATION_ID  = 0x0001;
    static final int FAVORITE         = 0x1000;
    static final int FAVORITE_ID      = 0x1001;
    static final int HISTORY          = 0x2000;
    static final int HISTORY_ID       = 0x2001;
    static final int DOWNLOAD_INFO    = 0x3000;
    static final int DOWNLOAD_INFO_ID = 0x3001;
    private static final UriMatcher uriMatcher = new UriMatcher(-1);
    /**
     * The order must follow the upper bits of the codes above.
     */
    private static final String[] tableNames = new String[]{"conversation", "favorite", "history", "download_info"};
    private SQLiteDatabase database = null;

    static {
        uriMatcher.addURI("com.yo.voicetranslate.voicetranslateprovider", "conversation", CONVERSATION);
        uriMatcher.addURI("com.yo.voicetranslate.voicetranslateprovider", "conversation/#", CONVERSATION_ID);
        uriMatcher.addURI("com.yo.voicetranslate.voicetranslateprovider", "favorite", FAVORITE);
        uriMatcher.addURI("com.yo.voicetranslate.voicetranslateprovider", "favorite/#", FAVORITE_ID);
        uriMatcher.addURI("com.yo.voicetranslate.voicetranslateprovider", "history", HISTORY);
        uriMatcher.addURI("com.yo.voicetranslate.voicetranslateprovider", "history/#", HISTORY_ID);
        uriMatcher.addURI("com.yo.voicetranslate.voicetranslateprovider", "download_info", DOWNLOAD_INFO);
        uriMatcher.addURI("com.yo.voicetranslate.voicetranslateprovider", "download_info/#", DOWNLOAD_INFO_ID);
    }

    /**
     * The matcher's no-match code is -1, so a negative result means an unregistered URI and throws
     * IllegalArgumentException.
     */
    private static int matchUri(Uri uri, String operation) {
        int tableIndex = VoiceTranslateProvider.uriMatcher.match(uri);
        if (tableIndex < 0) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return tableIndex;
    }

    /**
     * Names the index table_column with the table lower-cased, so ("history", "language") gives
     * "create index history_language on history (language);".
     */
    static String createIndexSql(String table, String colName) {
        StringBuilder sb = new StringBuilder();
        sb.append("create index ");
        sb.append(table.toLowerCase());
        sb.append("_");
        sb.append(colName);
        sb.append(" on ");
        sb.append(table);
        sb.append(" (");
        sb.append(colName);
        sb.append(");");
        return sb.toString();
    }

    static void createConversationTable(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows. The column order matches
        // ConversationRecord.PROJECTION.
        db.execSQL(new StringBuilder().append("create table ").append("conversation")
                .append(" (_id integer primary key autoincrement, ")
                .append("from_lang text,to_lang text,content text,result text,json_result text,speaker integer,update_time integer,input_position integer,is_favorite integer")
                .append(");").toString());
    }

    /**
     * Same naming as createIndexSql but unique, so no two rows may share a non-null value in that
     * column.
     */
    static String createUniqueIndexSql(String table, String colName) {
        StringBuilder sb = new StringBuilder();
        sb.append("create unique index ");
        sb.append(table.toLowerCase());
        sb.append("_");
        sb.append(colName);
        sb.append(" on ");
        sb.append(table);
        sb.append(" (");
        sb.append(colName);
        sb.append(");");
        return sb.toString();
    }

    static void createFavoriteTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder()
                .append("create table ")
                .append("favorite")
                .append(" (_id integer primary key autoincrement, ")
                .append("translate_historytime text,source_language text,translate_result text,history_type integer(2),isword integer,netmean text,bdtranslate text,otherhtml text,islocal integer,language text,isconversation integer")
                .append(");");
        db.execSQL(sb.toString());
                // Indexes translate_result, the column FavoriteRecord.deleteByResult deletes by.
                db.execSQL(createIndexSql("favorite", "translate_result"));
    }

    /**
     * Parenthesises the caller's selection so an OR in it stays inside the id match, giving for
     * example "_id=7 AND (state=1 OR state=2)".
     */
    private String buildIdSelection(String id, String selection) {
        StringBuilder sb = new StringBuilder(256);
        sb.append("_id=");
        sb.append(id);
        if (selection != null) {
            sb.append(" AND (");
            sb.append(selection);
            sb.append(')');
        }
        return sb.toString();
    }

    static void createHistoryTable(SQLiteDatabase db) {
        // History_TYPE and IS_FAVORITE are written in capitals, but SQLite matches column names
        // regardless of case, so lowercase references still resolve.
        db.execSQL(new StringBuilder().append("create table ").append("history")
                .append(" (_id integer primary key autoincrement, ")
                .append("translate_historytime text,source_language text,translate_result text,History_TYPE integer(2),IS_FAVORITE integer(2),isword integer,netmean text,bdtranslate text,otherhtml text,islocal integer,language text,update_historytime text,fromlanguage text,languageChoosed text")
                .append(");").toString());
                db.execSQL(createIndexSql("history", "source_language"));
                db.execSQL(createIndexSql("history", "language"));
    }

    static void createDownloadInfoTable(SQLiteDatabase db) {
        // A plain integer primary key without AUTOINCREMENT, so a freed id can be given out again.
        // The unique url index lets insertOrReplace swap out a record with the same url.
        db.execSQL(new StringBuilder().append("create table ").append("download_info")
                .append(" (_id integer primary key , ")
                .append("url text,total_length integer DEFAULT 0,down_length integer DEFAULT 0,state integer DEFAULT 0,reason integer DEFAULT 0")
                .append(");").toString());
                db.execSQL(createUniqueIndexSql("download_info", "url"));
    }

    /**
     * Opens VoiceTranslate.db through DatabaseHelper on the first call and returns the cached
     * instance afterwards; synchronized so parallel callers share one open.
     */
    synchronized SQLiteDatabase getDatabase(Context context) {
        if (database != null) {
            return database;
        }
        SQLiteOpenHelper dbHelper = new DatabaseHelper(context, "VoiceTranslate.db");
        database = dbHelper.getWritableDatabase();
        return database;
    }

    // Builds "insert or replace into table(k1,k2,...) VALUES (?,?,...)" with the values bound as arguments.
    public void insertOrReplace(SQLiteDatabase db, String tableName, Uri uri, ContentValues cv) {
        StringBuilder sbsql = new StringBuilder();
        sbsql.append("insert or replace into ");
        sbsql.append(tableName);
        sbsql.append('(');
        int size = cv.size();
        Object[] bindArgs = new Object[size];
        int i = 0;
        // Column names and bind arguments come from the same keySet pass, so position i in the SQL
        // pairs with bindArgs[i]; for example, {url, state} gives "(url,state) VALUES (?,?)".
        for (String key : cv.keySet()) {
            sbsql.append(i > 0 ? "," : "");
            sbsql.append(key);
            bindArgs[i++] = cv.get(key);
        }
        sbsql.append(')');
        sbsql.append(" VALUES (");
        for (i = 0; i < size; i++) {
            sbsql.append((i > 0) ? ",?" : "?");
        }
        // With the unique url index, a row whose url already exists is deleted and replaced by the
        // new one instead of failing.
        db.execSQL(sbsql.append(')').toString(), bindArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int tableIndex = matchUri(uri, "insert");
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        // Each of the eight match codes has a case below, so recordCnt always ends as the row
        // count from db.delete.
        String tableName = tableNames[tableIndex >> 12];
        int recordCnt = -1;
        try {
            switch (tableIndex) {
                case CONVERSATION_ID:
                case FAVORITE_ID:
                case HISTORY_ID:
                case DOWNLOAD_INFO_ID:
                    String idSelection = buildIdSelection(uri.getPathSegments().get(1), selection);
                    recordCnt = db.delete(tableName, idSelection, selectionArgs);
                    break;
                case CONVERSATION:
                case FAVORITE:
                case HISTORY:
                case DOWNLOAD_INFO:
                    recordCnt = db.delete(tableName, selection, selectionArgs);
                    break;
                default:
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
        // Any download_info delete, even one that removes no rows, starts DownloadService and
        // notifies DownloadInfo.CONTENT_URI.
        if (tableIndex == DOWNLOAD_INFO || tableIndex == DOWNLOAD_INFO_ID) {
            getContext().startService(new Intent(context, DownloadService.class));
            getContext().getContentResolver().notifyChange(DownloadInfo.CONTENT_URI, null);
        } else {
            getContext().getContentResolver().notifyChange(ProviderBase.CONTENT_URI, null);
        }
        return recordCnt;
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentVals) {
        int tableIndex = matchUri(uri, "insert");
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        String tableName = tableNames[tableIndex >> 12];
        Uri retUri = null;
        try {
            // Id-form URIs match no case here, so nothing is written and null is returned, yet the
            // notification below still goes out.
            switch (tableIndex) {
                case CONVERSATION:
                case FAVORITE:
                case HISTORY:
                    long id = db.insert(tableName, "yo", contentVals);
                    // Appends the new row id to the request URI, so .../history with id 5 gives
                    // .../history/5; FavoriteRecord.save parses this back.
                    retUri = ContentUris.withAppendedId(uri, id);
                    break;
                case DOWNLOAD_INFO:
                    // download_info inserts go through insertOrReplace and return null rather than
                    // a row URI.
                    insertOrReplace(db, tableName, uri, contentVals);
                    break;
                default:
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
        if (tableIndex == DOWNLOAD_INFO) {
            getContext().startService(new Intent(context, DownloadService.class));
            getContext().getContentResolver().notifyChange(DownloadInfo.CONTENT_URI, null);
        } else {
            getContext().getContentResolver().notifyChange(ProviderBase.CONTENT_URI, null);
        }
        return retUri;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int tableIndex = VoiceTranslateProvider.matchUri(uri, "query");
        SQLiteDatabase db = this.getDatabase(this.getContext());
        String tableName = VoiceTranslateProvider.tableNames[tableIndex >> 12];
        Cursor cursor = null;
        try {
            switch (tableIndex) {
                case CONVERSATION_ID:
                case FAVORITE_ID:
                case HISTORY_ID:
                case DOWNLOAD_INFO_ID:
                    String idSelection = buildIdSelection(uri.getPathSegments().get(1), selection);
                    cursor = db.query(tableName, projection, idSelection, selectionArgs, null, null, sortOrder, null);
                    break;
                case CONVERSATION:
                case FAVORITE:
                case HISTORY:
                case DOWNLOAD_INFO:
                    cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
                    break;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Makes the cursor watch for change notifications on the query URI; skipped for a
        // temporary provider instance.
        if (cursor != null && !isTemporary()) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentVals, String selection, String[] selectionArgs) {
        int tableIndex = matchUri(uri, "update");
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        String tableName = tableNames[tableIndex >> 12];
        int recordCnt = -1;
        try {
            switch (tableIndex) {
                case CONVERSATION_ID:
                case FAVORITE_ID:
                case HISTORY_ID:
                case DOWNLOAD_INFO_ID:
                    String idSelection = buildIdSelection(uri.getPathSegments().get(1), selection);
                    // The id form updates at most the one row with that id that also meets the
                    // caller's selection.
                    recordCnt = db.update(tableName, contentVals, idSelection, selectionArgs);
                    break;
                case CONVERSATION:
                case FAVORITE:
                case HISTORY:
                case DOWNLOAD_INFO:
                    recordCnt = db.update(tableName, contentVals, selection, selectionArgs);
                    break;
                default:
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
        // As with delete, any download_info update starts DownloadService, even when recordCnt is
        // 0.
        if (tableIndex == DOWNLOAD_INFO || tableIndex == DOWNLOAD_INFO_ID) {
            getContext().startService(new Intent(context, DownloadService.class));
            getContext().getContentResolver().notifyChange(DownloadInfo.CONTENT_URI, null);
        } else {
            getContext().getContentResolver().notifyChange(ProviderBase.CONTENT_URI, null);
        }
        return recordCnt;
    }
}
