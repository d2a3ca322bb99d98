package com.yo.voicetranslate.ocr.ui.focus;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Maps rects in preview view coordinates to the camera driver's focus coordinates, which run from
 * -1000 to 1000 on both axes whatever the preview size, mirror or display orientation.
 */
public class CoordinateTransformer {
    private final Matrix previewToCamera = new Matrix();

    public CoordinateTransformer(boolean mirror, int displayOrientation, RectF previewRect) {
        // Built as driver to preview, then inverted.
        Matrix cameraToPreview = new Matrix();
        cameraToPreview.setScale(mirror ? -1 : 1, 1);
        cameraToPreview.postRotate(displayOrientation);
        cameraToPreview.postScale(previewRect.width() / 2000f, previewRect.height() / 2000f);
        cameraToPreview.postTranslate(previewRect.centerX(), previewRect.centerY());
        cameraToPreview.invert(previewToCamera);
    }

    public RectF transform(RectF source) {
        RectF result = new RectF();
        previewToCamera.mapRect(result, source);
        return result;
    }
}
