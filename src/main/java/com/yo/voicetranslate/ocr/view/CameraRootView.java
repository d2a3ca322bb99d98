/*
 * A FrameLayout that relays system display changes to an optional OnDisplayChangeListener while it
 * is attached to a window. The constructor creates a CameraDisplayListener bound to this view.
 * Attaching registers that listener with DisplayManager and detaching unregisters it, so callbacks
 * arrive only between those two events. The target is read from the package-private
 * displayChangeListener field, which may be set, replaced or cleared at any time.
 */
package com.yo.voicetranslate.ocr.view;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraRootView extends FrameLayout{
    private Object displayListener;
    /**
     * Package-private so CameraDisplayListener can read it directly; while it is null, display
     * changes are dropped.
     */
    OnDisplayChangeListener displayChangeListener;
    private int lastWidth=0;
    private int lastHeight=0;
    private int lastRotation=0;
    private int lastOrientation=0;
    private final Rect tempBounds =new Rect(0,0,0,0);
    private int lastFlags=0;


    public CameraRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDisplayListener();
    }

    public void initDisplayListener() {
        this.displayListener=new CameraDisplayListener(this);
    }

    public void clearDisplayChangeListener(){
        this.displayChangeListener=null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE))
                .registerDisplayListener(
                        (DisplayManager.DisplayListener) this.displayListener,
                        null
                );
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE))
                .unregisterDisplayListener((DisplayManager.DisplayListener)this.displayListener);

    }

    public void setDisplayChangeListener(OnDisplayChangeListener displayChangeListener){
        this.displayChangeListener =displayChangeListener;
    }

}
