/*
 * Shutter callback that CameraManager passes to takePicture(); onShutter does nothing.
 */
package com.yo.voicetranslate.ocr.focus;

import android.hardware.Camera;

class ShutterCallbackImpl implements Camera.ShutterCallback {
    final CameraManager mManager;

    ShutterCallbackImpl(CameraManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onShutter() {

    }
}
