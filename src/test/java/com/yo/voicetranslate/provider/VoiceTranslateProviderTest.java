/*
 * Tests the app's provider tables and DatabaseHelper through the ContentResolver and the record
 * classes. observe registers a recording ContentObserver, count opens and closes an _id cursor,
 * and history builds a zh-to-en HistoryEntry. The tests cover schema creation and the upgrade from
 * version 1, change notifications and favorite clearing, and the replace-by-url download insert
 * that also starts DownloadService. The last test covers HistoryEntry reusing its existing row.
 */
package com.yo.voicetranslate.provider;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.yo.voicetranslate.offline.DownloadInfo;
import com.yo.voicetranslate.offline.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceTranslateProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /** Records the URIs it is told about. */
    private List<Uri> observe(Uri uri) {
        final List<Uri> changes = new ArrayList<>();
        // Descendants are included, so writes to any table under the URI are recorded. With a null
        // handler, onChange runs directly inside the notifying call, so the list is complete when
        // the write returns.
        resolver.registerContentObserver(uri, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri changed) {
                changes.add(changed);
            }
        });
        return changes;
    }

    private HistoryEntry history(String source, String result) {
        HistoryEntry h = new HistoryEntry();
        h.sourceLanguage = source;
        h.translateResult = result;
        // Every entry is zh to en; the last test reads the zh back after loading.
        h.language = "en";
        h.fromLanguage = "zh";
        return h;
    }

    private int count(Uri uri, String selection) {
        Cursor c = resolver.query(uri, new String[]{"_id"}, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void databaseHelperCreatesEveryTableAndUpgradesVersionOne() {
        // A fresh database answers each record class's projection.
        assertNotNull(resolver.query(ConversationRecord.CONVERSATION_URI, ConversationRecord.PROJECTION, null, null, null));
        assertNotNull(resolver.query(HistoryEntry.HISTORY_URI, HistoryEntry.PROJECTION, null, null, null));
        assertNotNull(resolver.query(DownloadInfo.CONTENT_URI, DownloadInfo.PROJECTION, null, null, null));
        assertNotNull(resolver.query(FavoriteRecord.FAVORITE_URI,
                new String[]{"_id", "source_language", "translate_result", "language", "isconversation"}, null, null, null));

        // A hand-made version 1 database with two small tables. Opening it through DatabaseHelper
        // must upgrade it, or the raw queries below throw: the new columns and the download_info
        // table have to exist.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("v1.db"), null);
        old.execSQL("create table conversation (_id integer primary key, result text)");
        old.execSQL("create table favorite (_id integer primary key, translate_result text)");
        old.setVersion(1);
        old.close();
        SQLiteDatabase db = new DatabaseHelper(app, "v1.db").getWritableDatabase();
        db.rawQuery("select is_favorite from conversation", null).close();
        db.rawQuery("select isconversation from favorite", null).close();
        db.rawQuery("select url, total_length, down_length, state, reason from download_info", null).close();
        db.close();
    }

    @Test
    public void writesNotifyTheRootAndDeleteClearsTheStars() {
        // Observing the root catches every table's writes; the three writes below must produce
        // exactly four notifications, the last on the root URI itself.
        List<Uri> changes = observe(ProviderBase.CONTENT_URI);
        HistoryEntry h = history("你好", "Hello");
        h.favorite = true;
        h.saveOrGetId(app);
        FavoriteRecord f = new FavoriteRecord();
        f.sourceLanguage = "你好";
        f.translateResult = "Hello";
        f.language = "en";
        f.isConversation = false;
        assertTrue(f.save(app) > 0);

        // Deleting the favorite must also clear IS_FAVORITE on the matching history row while
        // keeping the row.
        f.delete(app);
        assertEquals(0, count(FavoriteRecord.FAVORITE_URI, null));
        assertEquals(0, count(HistoryEntry.HISTORY_URI, "IS_FAVORITE=1"));
        assertEquals(1, count(HistoryEntry.HISTORY_URI, null));
        assertEquals(4, changes.size());
        assertEquals(ProviderBase.CONTENT_URI, changes.get(3));

        try {
            // The authority without a table path is rejected with IllegalArgumentException.
            resolver.query(ProviderBase.CONTENT_URI, null, null, null, null);
            fail("the bare authority is no table");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void downloadInfoInsertReplacesTheRowOfItsUrlAndStartsTheService() {
        List<Uri> changes = observe(DownloadInfo.CONTENT_URI);
        ContentValues v = new ContentValues();
        v.put("url", "http://127.0.0.1/expressions.zip");
        v.put("state", 1);
        v.put("total_length", 100);
        resolver.insert(DownloadInfo.CONTENT_URI, v);
        v.put("state", 2);
        v.remove("total_length");
        // The second insert with the same url replaces the first. One row remains, with state 2,
        // and total_length reads 0 because the second values lack it, so the row is rewritten, not
        // merged. Two inserts give two notifications, and a DownloadService start is queued.
        resolver.insert(DownloadInfo.CONTENT_URI, v);

        Cursor c = resolver.query(DownloadInfo.CONTENT_URI, DownloadInfo.PROJECTION, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(2, c.getInt(4));
        assertEquals(0, c.getLong(2));
        c.close();
        assertEquals(2, changes.size());
        assertEquals(DownloadService.class.getName(),
                Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void historyEntryFindsItsExistingRowAndLoadsIt() {
        long first = history("你好", "Hello").saveOrGetId(app);
        history("谢谢", "Thank you").saveOrGetId(app);
        HistoryEntry again = history("你好", "Hello");
        // An entry equal in source and result returns the first id and adds no row, so two rows
        // remain.
        assertEquals(first, again.saveOrGetId(app));
        assertEquals(2, count(HistoryEntry.HISTORY_URI, null));

        again.favorite = true;
        // updateFavorite writes the flag to the row with that id; load by id then reads it back
        // with the other columns.
        again.updateFavorite(app);
        HistoryEntry loaded = new HistoryEntry();
        loaded.id = first;
        loaded.load(app);
        assertTrue(loaded.favorite);
        assertEquals("Hello", loaded.translateResult);
        assertEquals("zh", loaded.fromLanguage);
    }
}
