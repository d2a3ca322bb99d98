package com.yo.voicetranslate.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The crop screen's delayed work, on the main looper: sizing the overlay once the image view has
 * laid out, and the OCR timeout.
 */
class TimeoutHandler extends Handler {
    final CropActivity activity;

    TimeoutHandler(CropActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CropActivity.TIMEOUT_ADJUST:
                activity.calculateOverlaySize();
                break;
            case CropActivity.TIMEOUT_OCR:
                activity.onOcrTimeout();
                break;
        }
    }
}
