/*
 * Reacts to display changes on CameraActivity by refreshing the preview first and then having its
 * presenter update the camera orientation.
 */
package com.yo.voicetranslate.activity;

import android.util.Log;

import com.yo.voicetranslate.ocr.view.OnDisplayChangeListener;

class CameraDisplayListener implements OnDisplayChangeListener {
    final CameraActivity activity;

    CameraDisplayListener(CameraActivity cameraactivity) {
        activity = cameraactivity;
    }

    @Override
    public void onDisplayChanged() {
        Log.d("CameraActivity", "MyDisplayListener--onDisplayChanged");
        activity.onPreviewChanged();
        activity.presenter.updateCameraOrientation();
    }
}
