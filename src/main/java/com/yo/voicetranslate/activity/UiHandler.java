/*
 * Main-looper handler shared by the camera controller and the picture callback. Message 1 calls
 * onCameraReady, message 2 finishes the activity with arg1 as the code, and other codes are
 * ignored.
 */
package com.yo.voicetranslate.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UiHandler extends Handler {
    final CameraUiController controller;

    public UiHandler(CameraUiController controller) {
        super(Looper.getMainLooper());
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // camera open done
                controller.onCameraReady();
                break;

            case 2: // finish
                controller.cameraActivity.finishWithCode(msg.arg1);
                break;
        }
    }
}
