package com.ixnotec.dragon.toolkit;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.StreamingFileRecorderSource;
import com.ixnotec.dragon.toolkit.file.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers for the tests of the toolkit's recognition half. */
public final class SpeechTestSupport {
    private SpeechTestSupport() {
    }

    /** Files in the app's files directory. */
    public static FileManager files() {
        return new FileManager(RuntimeEnvironment.getApplication(), null, null, "", null);
    }

    /**
     * A recording of toneMs of a loud 400 Hz square wave, then silenceMs of silence, at 16 kHz,
     * replayed in 100 ms chunks once started.
     */
    public static StreamingFileRecorderSource speech(int toneMs, int silenceMs) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "speech" + toneMs + "_" + silenceMs + ".pcm");
        byte[] bytes = new byte[(toneMs + silenceMs) * 32];
        for (int i = 0; i < toneMs * 16; i++) {
            short s = (short) ((i / 20) % 2 == 0 ? 8000 : -8000);
            bytes[2 * i] = (byte) s;
            bytes[2 * i + 1] = (byte) (s >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return new StreamingFileRecorderSource(AudioType.PCM_16k, 100, file.getPath(), true);
    }

    /** Rows of a content provider: each a map of column to value; missing columns read as null. */
    public static final class RowProvider extends ContentProvider {
        public static final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

        /** Registers the provider for the authority, serving the rows for every URI under it. */
        public static void serve(String authority) {
            Robolectric.buildContentProvider(RowProvider.class).create(authority);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
