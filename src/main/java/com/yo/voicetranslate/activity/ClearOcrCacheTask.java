/*
 * Empties the OCR cache directory on a background thread; started by
 * TranslateMainController.clearOcrCache on the first resume, only with write-storage permission.
 */
package com.yo.voicetranslate.activity;

import android.os.AsyncTask;

import com.yo.voicetranslate.ocr.focus.OcrUtility;
import com.yo.voicetranslate.speech.Utility;

import java.io.File;

class ClearOcrCacheTask extends AsyncTask<Void, Void, Void> {
    final TranslateMainController owner;

    ClearOcrCacheTask(TranslateMainController controller) {
        owner = controller;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Utility.clearDirectory(new File(OcrUtility.getCacheDirPath(owner.activity)));
        return null;
    }
}
