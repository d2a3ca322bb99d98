package com.yo.voicetranslate.speech;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a database shipped in assets into the app's database directory, where
 * SQLiteOpenHelper can open it.
 */
public class AssetDbCopier {
    private static final String TAG = "AssetDbCopier";
    private static AssetDbCopier instance;
    private final Context context;

    private AssetDbCopier(Context context) {
        this.context = context;
    }

    public static synchronized AssetDbCopier getInstance(Context context) {
        if (instance == null) {
            instance = new AssetDbCopier(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The app's database directory, created if missing, ending in "/" so a file name can follow.
     */
    public static String getDatabaseDir(Context context) {
        File dir = context.getDatabasePath("sentence.db").getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Copies assets/name once; a file already there is kept. A partial copy is deleted, so the
     * next call tries again.
     */
    public synchronized void copyDatabase(String name) {
        File target = new File(getDatabaseDir(context) + name);
        if (target.exists()) {
            return;
        }
        File tmp = new File(target.getPath() + ".tmp");
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "copyDatabase failed: " + name, e);
            tmp.delete();
            return;
        }
        tmp.renameTo(target);
    }
}
