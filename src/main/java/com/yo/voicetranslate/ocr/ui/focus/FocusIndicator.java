package com.yo.voicetranslate.ocr.ui.focus;

import android.graphics.RectF;

/**
 * What FocusOverlayManager shows: the ring at a touched point, and the lock indicator while
 * continuous focus holds still.
 */
public interface FocusIndicator {
    void clear();

    void showFocusAt(int x, int y);

    void setPreviewRect(RectF previewRect);

    void lock();

    void unlock();

    boolean isLocked();

    void showLockIndicator();
}
