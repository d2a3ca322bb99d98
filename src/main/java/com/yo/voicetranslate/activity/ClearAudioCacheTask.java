/*
 * Prunes the cached-audio preferences on a background thread; each key is resolved to a file
 * through Utility.getAudioFilePath, and entries that AudioPrefs.isFavorite accepts survive.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.yo.voicetranslate.speech.AudioPrefs;
import com.yo.voicetranslate.speech.Utility;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

class ClearAudioCacheTask extends AsyncTask<Void, Void, Void> {
    final TranslateMainController owner;
    /**
     * Holds the context weakly so the queued task does not keep it alive; file paths still come
     * from owner.activity.
     */
    WeakReference<Context> contextRef;

    public ClearAudioCacheTask(TranslateMainController controller, Context context) {
        owner = controller;
        this.contextRef = new WeakReference<Context>(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        AudioPrefs cache = AudioPrefs.getInstance(this.contextRef.get());
        Map<String, ?>  stringMap = cache.getAll();
        Log.d("TranslateMainController", "AudioPreferences size before clear:" + stringMap.size());
        SharedPreferences.Editor editor = cache.getPreferences().edit();
        // A key whose file is gone is only dropped; an existing non-favorite file is deleted and
        // its key dropped; an existing favorite keeps both. Values must be strings or the cast
        // throws.
        for (String filePath : stringMap.keySet()) {
            File file = new File(Utility.getAudioFilePath(owner.activity, filePath));
            if (!file.exists()) {
                editor.remove(filePath);
            } else {
                String value = (String) stringMap.get(filePath);
                if (!AudioPrefs.isFavorite(value)) {
                    if (file.exists()){
                        file.delete();
                    }
                    editor.remove(filePath);
                }
            }
        }
        // One synchronous commit applies every removal, on the background thread.
        editor.commit();
        Log.d("TranslateMainController", "AudioPreferences size after clear:" + cache.getAll().size());
        return null;
    }
}
