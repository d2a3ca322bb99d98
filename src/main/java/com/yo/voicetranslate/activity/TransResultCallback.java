package com.yo.voicetranslate.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baidu.baidutranslate.openapi.callback.ITransResultCallback;
import com.baidu.baidutranslate.openapi.entity.TransResult;

/**
 * Shows the translation of the recognised text on the crop screen, or the error text on failure.
 */
class TransResultCallback implements ITransResultCallback {
    final CropActivity activity;

    TransResultCallback(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(TransResult result) {
        // An error code of 0 means success.
        if (result.error_code == 0) {
            activity.showTranslation(result.trans_result);
        } else {
            activity.translateProgress.setVisibility(View.GONE);
            activity.hideResultViews();
            Toast.makeText(activity.getApplicationContext(), result.error_msg, Toast.LENGTH_SHORT).show();
            Log.d("CropActivity", "onTranslateFailed:" + result.error_msg + "--errorCode:" + result.error_code);
        }
    }
}
