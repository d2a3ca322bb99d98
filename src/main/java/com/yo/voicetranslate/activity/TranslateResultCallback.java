/*
 * Receives the translate client's answer for a request the fragment started. The translating flag
 * is cleared first, whatever the outcome, so a new translation can start. An error_code of 0
 * passes the text to showResult, which shows and saves it.
 */
package com.yo.voicetranslate.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baidu.baidutranslate.openapi.callback.ITransResultCallback;
import com.baidu.baidutranslate.openapi.entity.TransResult;

class TranslateResultCallback implements ITransResultCallback {

    final ManualInputFragment owner;

    TranslateResultCallback(ManualInputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(TransResult result) {
        owner.translating = false;
        Log.d("ManualInputFragment", "onTranslate-end");
        if (result.error_code == 0) {
            owner.showResult(result.trans_result);
        } else {
            // On failure only the progress area is hidden, and the result area stays as
            // showTranslating(true) left it. The error message is shown in a toast and logged.
            owner.translatingContainer.setVisibility(View.GONE);
            Toast.makeText(owner.activity.getApplicationContext(),
                    result.error_msg, Toast.LENGTH_SHORT).show();
            String log = "ManualInputFragment-onTranslateFailed:" + result.error_msg
                    + "--errorCode:" + result.error_code;
            Log.d("ManualInputFragment", log);
        }
    }
}
