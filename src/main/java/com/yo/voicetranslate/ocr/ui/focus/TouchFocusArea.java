package com.yo.voicetranslate.ocr.ui.focus;

/**
 * The point of a touch focus and the preview size it was measured in.
 */
public class TouchFocusArea {
    public final int x;
    public final int y;
    public final int previewWidth;
    public final int previewHeight;

    public TouchFocusArea(int x, int y, int previewWidth, int previewHeight) {
        this.x = x;
        this.y = y;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }
}
