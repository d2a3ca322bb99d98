/*
 * Mirrors continuous-autofocus movement into the focus manager: the lock is set when the lens
 * starts moving and cleared when it stops.
 */
package com.yo.voicetranslate.activity;

import android.hardware.Camera;

class AutoFocusMoveListener implements Camera.AutoFocusMoveCallback {
    final CameraUiController controller;

    AutoFocusMoveListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onAutoFocusMoving(boolean start, Camera camera) {
        controller.focusManager.setFocusLocked(start);
    }
}
