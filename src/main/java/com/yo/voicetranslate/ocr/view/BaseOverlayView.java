package com.yo.voicetranslate.ocr.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Overlay drawn over a shown photo. displayBounds is where the photo lies in this view; a subclass
 * lays its own shapes out from it in refreshCenterAndRadius.
 */
public abstract class BaseOverlayView extends View {
    protected RectF displayBounds;
    /**
     * Set each time new photo bounds arrive, so the subclass can start from its initial layout.
     */
    protected boolean photoBoundsUpdated;

    public BaseOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void refreshCenterAndRadius();

    /**
     * Sets the photo bounds. initialized is false on the first setup of the screen.
     */
    public void initOverlay(RectF bounds, boolean initialized) {
        Log.d("BaseOverlayView", "initOverlay-" + bounds + "--initialized:" + initialized);
        displayBounds = new RectF(bounds);
        photoBoundsUpdated = true;
        refreshCenterAndRadius();
        invalidate();
    }

    public RectF getDisplayBounds() {
        return displayBounds;
    }
}
