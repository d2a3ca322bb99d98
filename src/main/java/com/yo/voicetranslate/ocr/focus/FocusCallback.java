/*
 * Hooks a focus manager calls to report focus events and ask whether focus is complete.
 */
package com.yo.voicetranslate.ocr.focus;

public interface FocusCallback {

    boolean isFocusComplete();
    void onFocusChanged();
    void onFocusStart();
    void onFocusCancel();
}
