package com.yo.voicetranslate.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps on the focus ring view start a touch focus at the tapped point.
 */
class CameraTapListener extends GestureDetector.SimpleOnGestureListener {
    final CameraActivity activity;

    CameraTapListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        activity.presenter.onTouchFocus(activity.getFocusRingView(), (int) e.getX(), (int) e.getY());
        return true;
    }
}
