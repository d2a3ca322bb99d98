/*
 * Keeps update state in the private update_preference SharedPreferences file: whether auto-update
 * is on, the last check time, and the queued download's id and file path.
 */
package com.yo.voicetranslate.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.yo.voicetranslate.speech.Utility;

public class UpdatePreferences {
    private final SharedPreferences prefs;
    /**
     * Built once from the first context passed to getInstance; later contexts are ignored.
     */
    private static UpdatePreferences instance;
    
    private UpdatePreferences(Context context) {
        prefs = context.getSharedPreferences("update_preference",Context.MODE_PRIVATE);
    }

    public static synchronized UpdatePreferences getInstance(Context context) {
        if(instance == null) {
            instance = new UpdatePreferences(context);
        }
        return instance;
    }

    public static void recordAutoUpdate(Context context) {
        UpdatePreferences pref = UpdatePreferences.getInstance(context);
        pref.setAutoUpdate(true);
        pref.setLastUpdateDate(Utility.currentTimestamp());
    }


    public String getLastUpdateDate() {
        // With nothing stored, this returns the current time rather than an empty value.
        return prefs.getString("auto_update_date_last_time", Utility.currentTimestamp());
    }

    public void setDownloadId(long downloadId) {
        // apply writes to disk asynchronously, but a following read from this instance already
        // sees the new value.
        prefs.edit().putLong("download_id", downloadId).apply();
    }

    public void setLastUpdateDate(String time) {
        prefs.edit().putString("auto_update_date_last_time", time).apply();
    }

    public void setAutoUpdate(boolean autoUpdate) {
        prefs.edit().putBoolean("is_auto_update", autoUpdate).apply();
    }

    public long getDownloadId() {
        // -1 here, and null from getDownloadFile, are returned when no download has been recorded.
        return prefs.getLong("download_id",-1);
    }

    public void setDownloadFile(String file) {
        prefs.edit().putString("download_file", file).apply();
    }

    public String getDownloadFile() {
        return prefs.getString("download_file",null);
    }
}
