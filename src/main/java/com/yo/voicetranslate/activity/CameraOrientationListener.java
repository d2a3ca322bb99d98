/*
 * Feeds orientation sensor readings into CameraActivity. Raw degrees are snapped through
 * CameraUtils.snapOrientation, and the activity is told only when the snapped value changes.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.util.Log;
import android.view.OrientationEventListener;

import com.yo.voicetranslate.ocr.focus.CameraUtils;

class CameraOrientationListener extends OrientationEventListener {
    final CameraActivity cameraActivity;

    public CameraOrientationListener(CameraActivity cameraActivity, Context context) {
        super(context);
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN (device lying flat) is skipped, so the stored orientation keeps its
        // last value.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
            return;
        int orientationPre = cameraActivity.orientation;
        cameraActivity.orientation = CameraUtils.snapOrientation(orientation, cameraActivity.orientation);
        // The old value was captured before the update, so the activity receives both the old and
        // the new snapped orientation.
        if (orientationPre != cameraActivity.orientation) {
            Log.d("CameraActivity", "onOrientationChanged");
            cameraActivity.onOrientationChanged(orientationPre, cameraActivity.orientation);
        }
    }
}
