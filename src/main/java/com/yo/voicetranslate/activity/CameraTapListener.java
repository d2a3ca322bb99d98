package com.yo.voicetranslate.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps on the focus ring view start a touch focus at the tapped point.
 */
class CameraTapListener implements GestureDetector.OnGestureListener {
    final CameraActivity activity;

    CameraTapListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        activity.presenter.onTouchFocus(activity.getFocusRingView(), (int) e.getX(), (int) e.getY());
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
