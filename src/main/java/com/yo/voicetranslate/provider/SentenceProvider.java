/*
 * Serves queries over the sentence database, which holds three tables: titles, sub titles and
 * sentences. Each URI match code carries the table in its upper bits and, in its lowest bit,
 * whether the URI ends in a row id. query resolves the table from the code and opens and caches
 * the database on first use. It then either runs a plain table query or, when called with
 * SceneCursorAdapter.projection, runs raw SQL and folds the rows into one row per title. Only
 * query reads the database; the other operations return 0 or null.
 */
package com.yo.voicetranslate.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;

import com.yo.voicetranslate.activity.SceneCursorAdapter;
import com.yo.voicetranslate.speech.AssetDbCopier;

import java.io.File;

public class SentenceProvider extends ContentProvider {
    protected static final String dbPath;
    public static final Uri titleUri;
    public static final Uri subTitleUri;
    public static final Uri sentenceUri;

    /**
     * code >> 12 indexes tableNames and the low bit marks the "/#" form, so 0x1001 >> 12 is 1,
     * giving "SUB_TITLE".
     */
    protected static final int SENTENCE_TITLE      = 0x0000;
    protected static final int SENTENCE_TITLE_ID   = 0x0001;
    protected static final int SENTENCE_SUB_TITLE  = 0x1000;
    protected static final int SENTENCE_SUB_TITLE_ID = 0x1001;
    protected static final int SENTENCE_SENTENCE = 0x2000;
    protected static final int SENTENCE_SENTENCE_ID = 0x2001;

    private static final UriMatcher uriMatcher = new UriMatcher(-1);
    /**
     * The order must match the upper bits of the codes above.
     */
    private static final String[] tableNames = new String[]{"TITLE", "SUB_TITLE", "SENTENCE"};

    private SQLiteDatabase database = null;

    static {
        File sdc = Environment.getExternalStorageDirectory();
        dbPath = sdc + "/VoiceTranslate/db/sentence.db";
        titleUri = Uri.parse("content://com.yo.voicetranslate.sentence.provider/title");
        subTitleUri = Uri.parse("content://com.yo.voicetranslate.sentence.provider/sub_title");
        sentenceUri  = Uri.parse("content://com.yo.voicetranslate.sentence.provider/sentence");
        uriMatcher.addURI("com.yo.voicetranslate.sentence.provider", "title", SENTENCE_TITLE);
        uriMatcher.addURI("com.yo.voicetranslate.sentence.provider", "title/#", SENTENCE_TITLE_ID);
        uriMatcher.addURI("com.yo.voicetranslate.sentence.provider", "sub_title", SENTENCE_SUB_TITLE);
        uriMatcher.addURI("com.yo.voicetranslate.sentence.provider", "sub_title/#", SENTENCE_SUB_TITLE_ID);
        uriMatcher.addURI("com.yo.voicetranslate.sentence.provider", "sentence", SENTENCE_SENTENCE);
        uriMatcher.addURI("com.yo.voicetranslate.sentence.provider", "sentence/#", SENTENCE_SENTENCE_ID);
    }

    /**
     * The matcher was built with -1 as its no-match code, so any negative result means an
     * unregistered URI and raises IllegalArgumentException.
     */
    private static int matchUri(Uri uri, String operation) {
        int tableIndex = SentenceProvider.uriMatcher.match(uri);
        if (tableIndex < 0) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return tableIndex;
    }

    // Merges consecutive rows with the same title into one row, joining their sub titles with spaces.
    private Cursor buildGroupedCursor(Cursor cursor) {
        String[] projection = SceneCursorAdapter.projection;
        MatrixCursor groupCursor = new MatrixCursor(projection);
        Object[] values = new Object[projection.length];
        try {
            // A null or empty source yields null rather than an empty cursor.
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            boolean firstRecord = true;
            int group = -1;
            String pre_title = null;
            String pre_subTitle = null;
            int pre_group = 0;
            // Reads the sub title from column 1, the chapter from column 2 and the title from
            // column 3. Only adjacent rows merge, and titles compare ignoring case, so the raw SQL
            // must keep each title's rows together.
            while (cursor.moveToNext()) {
                int chapter = cursor.getInt(2);
                String title = cursor.getString(3);
                if (firstRecord) {
                    pre_title = title;
                    pre_group = chapter;
                    pre_subTitle = cursor.getString(1);
                    firstRecord = false;
                } else if (!title.equalsIgnoreCase(pre_title)) {
                    // A new title closes the previous group. The output row holds a group number
                    // counted from 0, the title, the joined sub titles and the chapter of the
                    // group's first row. Rows (b,1,T1), (c,1,T1), (d,2,T2) give [0,T1,"b c",1] and
                    // [1,T2,"d",2].
                    values[0] = ++group;
                    values[1] = pre_title;
                    values[2] = pre_subTitle;
                    values[3] = pre_group;
                    // values can be reused because MatrixCursor.addRow copies the array into its
                    // own storage.
                    groupCursor.addRow(values);
                    pre_subTitle = cursor.getString(1);
                    pre_title = title;
                    pre_group = chapter;
                } else {
                    pre_subTitle = pre_subTitle + ' ' + cursor.getString(1);
                }
            }
            // The loop emits a group only when the title changes, so the last group is written
            // here.
            values[0] = ++group;
            values[1] = pre_title;
            values[2] = pre_subTitle;
            values[3] = pre_group;
            groupCursor.addRow(values);
            if (cursor != null) {
                cursor.close();
            }
            return groupCursor;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Wraps the caller's selection in parentheses so an OR inside it cannot widen the id match: id
     * 42 with "a=1 OR b=2" gives "_id=42 AND (a=1 OR b=2)". UriMatcher matches "#" only for
     * digits.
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

    /**
     * Opens sentence.db from the AssetDbCopier database directory once and returns the same
     * instance afterwards; synchronized so concurrent callers do not open it twice.
     */
    synchronized SQLiteDatabase getDatabase(Context context) {
        if (database != null) {
            return database;
        }
        String assetPath = AssetDbCopier.getDatabaseDir(context.getApplicationContext()) + "sentence" + ".db";
        SQLiteOpenHelper dbHelper = new SentenceDbHelper(context, assetPath);
        database = dbHelper.getWritableDatabase();
        database.setLockingEnabled(true);
        return database;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int tableIndex = SentenceProvider.matchUri(uri, "query");
        SQLiteDatabase db = this.getDatabase(this.getContext());
        String tableName = SentenceProvider.tableNames[tableIndex >> 12];
        Cursor cursor = null;
        try {
            switch (tableIndex) {
                case SENTENCE_TITLE_ID:
                case SENTENCE_SUB_TITLE_ID:
                case SENTENCE_SENTENCE_ID:
                    String idSelection = buildIdSelection(uri.getPathSegments().get(1), selection);
                    cursor = db.query(tableName, projection, idSelection, selectionArgs, null, null, sortOrder, null);
                    break;
                case SENTENCE_TITLE:
                    // This is an identity comparison, so only a caller passing that exact array
                    // gets the grouped result. In that case selection is run as a full SQL
                    // statement with selectionArgs as its arguments.
                    if (projection == SceneCursorAdapter.projection) {
                        cursor = db.rawQuery(selection, selectionArgs);
                        cursor = buildGroupedCursor(cursor);
                    } else {
                        cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
                    }
                    break;
                case SENTENCE_SUB_TITLE:
                case SENTENCE_SENTENCE:
                    cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
                    break;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
            cursor = null;
        }

        // Makes the cursor watch for change notifications on the query URI; skipped for a
        // temporary provider instance.
        if (cursor != null && !isTemporary()) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
