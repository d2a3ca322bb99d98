/*
 * Delivers focus reset messages on the given looper to a FocusOverlayManager, turning message code
 * 0 into a call to its cancelAutoFocus.
 */
package com.yo.voicetranslate.ocr.focus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class FocusHandler extends Handler {
    final private int RESET_TOUCH_FOCUS = 0;
    final private WeakReference mObject;

    public FocusHandler(FocusOverlayManager manager, Looper looper) {
        super(looper);
        mObject = new WeakReference(manager);
    }

    @Override
    public void handleMessage(Message msg) {
        // The manager is held only weakly, so a message that arrives after it was collected is
        // dropped.
        FocusOverlayManager manager = (FocusOverlayManager) mObject.get();
        if (null == manager) {
            return;
        }
        switch (msg.what) {

            case RESET_TOUCH_FOCUS: {
                manager.cancelAutoFocus();
                break;
            }
        }
    }
}
