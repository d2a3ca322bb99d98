/*
 * Deletes the contents of the offline expressions cache directory on a background thread, getting
 * the directory path from a weakly held context so the task does not keep that context alive.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.yo.voicetranslate.offline.OfflineFileUtils;
import com.yo.voicetranslate.speech.Utility;

import java.io.File;
import java.lang.ref.WeakReference;

class CacheClearTask extends AsyncTask<Void,Void,Void> {
    private WeakReference contextRef;
    public CacheClearTask(Context context){
        contextRef = new WeakReference<Context>(context);
    }
    /**
     * The path is resolved when the worker thread runs, not when the task is built.
     */
    protected Void clearCache(Void... voids) {
        String expressions_path = OfflineFileUtils.getExpressionsDir((Context)contextRef.get());
        File expressions_cache_folder = new File(expressions_path);
        Utility.clearDirectory(expressions_cache_folder);       
        return null;
    }   

    @Override
    protected Void doInBackground(Void... params) {
        return clearCache(params);
    }
    
}
