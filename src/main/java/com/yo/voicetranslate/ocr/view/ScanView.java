/*
 * Animates a scanning bar: the scan_down bitmap is stretched across the width of the display
 * bounds and moved down one step per frame, wrapping back to the top when it passes the bottom.
 * Each onDraw schedules the next redraw 50 ms later over just the bounds, so the loop runs for as
 * long as the view keeps drawing. Nothing is drawn until setDisplayBounds supplies an area.
 */
package com.yo.voicetranslate.ocr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.yo.voicetranslate.R;

public class ScanView extends View{
    private Paint paint;
    private float scanY ;
    private int bitmapHeight;
    private float scanBottom;
    private float scanStep;
    private Bitmap scanBitmap;
    private RectF scanRect;
    private Rect displayBounds;

    boolean firstFrame=true;
    public ScanView(Context context) {
        super(context);
        initScan(context);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScan(context);
    }

    private void initScan(Context ctx){
        paint=new Paint();

        // 10 dp converted to pixels for the current density; at density 3 the bar moves 30 px per
        // frame, about 600 px per second at one frame per 50 ms.
        scanStep = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        scanBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.scan_down);
        bitmapHeight=scanBitmap.getHeight();
        scanRect=new RectF();
    }

    /**
     * Frees the bitmap's pixel memory and drops the reference; onDraw still draws scanBitmap, so
     * this belongs after the view stops drawing.
     */
    public void recycleBitmap(){
        if(scanBitmap!=null){
            scanBitmap.recycle();
            scanBitmap=null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (displayBounds == null) {
            return;
        }
        // Places the bar at the top of the bounds on the first frame after the bounds exist.
        if(firstFrame){
            scanY=displayBounds.top;
            firstFrame=false;
        }

        scanRect.top=scanY;
        scanRect.left=displayBounds.left;
        scanRect.right=displayBounds.right;
        scanRect.bottom=scanBottom;
        canvas.drawBitmap(scanBitmap,null,scanRect,paint);
        scanY+=scanStep;
        scanBottom=scanY+bitmapHeight;
        if(scanBottom>displayBounds.bottom){
            scanY=displayBounds.top;
            scanBottom=scanY+bitmapHeight;
        }

        postInvalidateDelayed(50, displayBounds.left, displayBounds.top, displayBounds.right,
                displayBounds.bottom);

    }

    public void setDisplayBounds(RectF bounds){
        // Float edges are truncated to whole pixels.
        this.displayBounds=new Rect((int)bounds.left,(int)bounds.top,(int)bounds.right,(int)bounds.bottom);
    }
}
