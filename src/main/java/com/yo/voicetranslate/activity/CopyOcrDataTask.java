/*
 * Prepares OCR trained data off the main thread and shows a loading dialog meanwhile, but only if
 * the activity is resumed. The result code from OcrUtility.prepareTrainedData decides the outcome:
 * -1 opens the crop screen, and any other value is shown as a short error toast. The task clears
 * the activity's copyTask reference both when it finishes and when it is cancelled.
 */
package com.yo.voicetranslate.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.yo.voicetranslate.ocr.focus.OcrUtility;

class CopyOcrDataTask extends AsyncTask<Void, Void, Integer> {
    final TranslateMainActivity activity;

    CopyOcrDataTask(TranslateMainActivity activity) {
        this.activity = activity;
    }

    protected Integer copyOcrData(Void... params) {
        return OcrUtility.prepareTrainedData(activity);
    }

    protected void showCopyResult(Integer result) {
        super.onPostExecute(result);

        Log.d(TranslateMainActivity.TAG, "CopyOcrData-onPostExecute:" + result);

        activity.dismissOcrLoadingDialog();
        // Cleared on this path and in onCancelled, so the activity does not keep a finished task.
        activity.copyTask = null;
        // -1 is treated as success; every other code is turned into a load error message.
        if (result.intValue() != -1) {
            Toast.makeText(activity.getApplicationContext(), OcrUtility.getLoadErrorMessage(activity.getApplicationContext(), result.intValue()), Toast.LENGTH_SHORT).show();
        } else {
            activity.openCropActivity();
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return copyOcrData(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.copyTask = null;
        Log.d(TranslateMainActivity.TAG, "CopyOcrData-onCancelled");
    }

    @Override
    protected void onPostExecute(Integer result) {
        showCopyResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activity.resumed) {
            activity.showOcrLoadingDialog();
        }
    }
}
