/*
 * Forwards the camera's one-shot autofocus result to the controller's focus manager, and drops it
 * while the controller is paused.
 */
package com.yo.voicetranslate.activity;

import android.hardware.Camera;
import android.util.Log;

class AutoFocusListener implements Camera.AutoFocusCallback {
    final CameraUiController controller;

    AutoFocusListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onAutoFocus(boolean focused, Camera camera) {
        Log.d("CameraUIController", "auto focus callback");
        // A result that arrives after onPause is ignored; the second argument passed on is always
        // false.
        if (!controller.paused) {
            controller.focusManager.onAutoFocus(focused, false);
        }
    }
}
