package com.yo.voicetranslate.speech;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Map;

/**
 * Index of the cached speech audio: the key is the decimal hash of the spoken text (the wav file's
 * name), the value the kind of text it was spoken for, "Conversation", "Expression" or "Favorite".
 */
public class AudioPrefs {
    private static AudioPrefs instance;
    private final Context context;
    private final SharedPreferences preferences;

    private AudioPrefs(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("audio_preference", Context.MODE_PRIVATE);
    }

    public static synchronized AudioPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public static boolean isFavorite(String value) {
        return "Favorite".equals(value);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void putValue(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Deletes the cached wav of the key and its entry.
     */
    public void deleteAudio(String key) {
        new File(Utility.getAudioFilePath(context, key)).delete();
        preferences.edit().remove(key).commit();
    }
}
