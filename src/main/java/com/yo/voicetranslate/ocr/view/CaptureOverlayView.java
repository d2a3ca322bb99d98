/*
 * Draws a camera guide overlay: two horizontal and two vertical lines that split the view into a
 * three-by-three grid, plus a reference label. onSizeChanged stores the width, height, shorter
 * side and longer side and triggers a redraw. setOrientationDegree chooses how the label is
 * placed. Nothing is drawn until the view has a non-zero width and height.
 */
package com.yo.voicetranslate.ocr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.yo.voicetranslate.R;

public class CaptureOverlayView extends View {
    private Paint fillPaint;

    private int viewWidth =0;
    private int viewHeight =0;
    private int viewTop =0;
    /**
     * Last accepted orientation in degrees; onDraw places the label only for 0, 90 and 270, and
     * any other value leaves the grid without a label.
     */
    private int orientationDegree =0;
    /**
     * Set by onSizeChanged to the smaller and larger of width and height; onDraw uses them as the
     * rotation pivot and to position the rotated label.
     */
    private int shorterSide;
    private int longerSide;
    private int referenceSize;
    private int referenceMargin;
    private TextPaint textPaint;
    public CaptureOverlayView(Context context) {
        super(context);
        initPaints(context);
    }

    public CaptureOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context c){
        // referenceSize doubles as the label's text size; referenceMargin is the gap between the
        // label's baseline and the first horizontal grid line.
        referenceSize=getResources().getDimensionPixelSize(R.dimen.camera_reference_size);
        referenceMargin=getResources().getDimensionPixelSize(R.dimen.camera_reference_margin);
        fillPaint =new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.half_transparent_white));
        // Gives the grid lines a thickness of 3 px.
        fillPaint.setStrokeWidth(3f);

        textPaint=new TextPaint();
        textPaint.setTextSize(referenceSize);
        textPaint.setColor(Color.WHITE);
    }

    /**
     * @param degree device orientation in degrees; 180 is ignored
     */
    public void setOrientationDegree(int degree) {
        Log.d("CaptureOverlayView","onOrientationChanged-degree:"+degree);
        if (degree!=180) {
            invalidate();
            this.orientationDegree = degree;
        }
        Log.d("CaptureOverlayView","onOrientationChanged-mWidth:"+ viewWidth +"--mHeight:"+ viewHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("CaptureOverlayView","onAttachedToWindow");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewWidth ==0 || viewHeight ==0){
            return;
        }
        // Each step is one third of the dimension; for a 1080x1920 view the loops draw horizontal
        // lines at y 640 and 1280 and vertical lines at x 360 and 720.
        float lenH= viewHeight /3f;
        float lenW= viewWidth /3f;
        float lengthH= lenH;
        for (int i = 0; i < 2; i++) {
            canvas.drawLine(0,lengthH, viewWidth,lengthH,fillPaint);
            lengthH +=lenH;
        }

        float lengthW= lenW;
        for (int i = 0; i < 2; i++) {
            canvas.drawLine(lengthW,0,lengthW, viewHeight,fillPaint);
            lengthW +=lenW;
        }
        String reference=getResources().getString(R.string.reference_line);
        float textWidth=textPaint.measureText(reference);
        if (this.orientationDegree==0){
            // Centres the label in the middle column just above the first horizontal line; with
            // lenW 360 and a 200 px text width it starts at x 440.
            canvas.drawText(reference,lenW+(lenW-textWidth)/2f,lenH-referenceMargin,textPaint);
        } else if (this.orientationDegree==90||this.orientationDegree==270){
            // Save and restore keep the rotation from carrying over to anything drawn later on
            // this canvas.
            canvas.save();
            canvas.rotate(this.orientationDegree,shorterSide/2f,longerSide/2f);
            canvas.drawText(reference,shorterSide/2f-(lenH-textWidth),longerSide/3f+textPaint.getTextSize(),textPaint);
            canvas.restore();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        viewTop = getTop();
        if (viewWidth > viewHeight){
            shorterSide=viewHeight;
            longerSide=viewWidth;
        }else{
            shorterSide=viewWidth;
            longerSide=viewHeight;
        }
        Log.d("CaptureOverlayView","onSizeChanged--mWidth:"+ viewWidth +"--mHeight:"+ viewHeight +"--mTop:"+ viewTop);

        invalidate();
    }
}
