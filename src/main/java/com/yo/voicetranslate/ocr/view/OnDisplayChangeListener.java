/*
 * Callback that CameraRootView fires, through CameraDisplayListener, on each system display
 * change.
 */
package com.yo.voicetranslate.ocr.view;

public interface OnDisplayChangeListener {
    void onDisplayChanged();
}
