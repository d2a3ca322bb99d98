/*
 * Keeps and draws a crop rectangle inside displayBounds and lets the user drag or resize it by
 * touch. The rectangle is stored as a centre plus half-width and half-height.
 * refreshCenterAndRadius and setRatio rebuild it from the bounds, while onTouchEvent feeds each
 * gesture through startTouch, moveTouch and resetTouchState. A gesture first decides between
 * moving and resizing, then each move applies the finger delta since the previous event. Any step
 * that would push an edge past displayBounds is rejected.
 */
package com.yo.voicetranslate.ocr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.yo.voicetranslate.R;

/**
 * Crop rectangle overlay drawn as a grid with corner handles.
 * Ratio type 1 is free-form; crop mode 2 is the only mode with a visible, resizable rectangle.
 * Handles: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right, 5 left, 6 top, 7 bottom, 8 right.
 */
public class CropOverlayView extends com.yo.voicetranslate.ocr.view.BaseOverlayView {

    private int ratioType=1;

    /**
     * No method here assigns it, so it stays 2.
     */
    private int cropMode=2;
    private Paint paint;
    /**
     * Gesture mode, set on the down or on the first move and cleared on up, cancel, or an idle
     * touch outside the bounds.
     */
    private boolean isMoving, isResizing;
    private float lastTouchX, lastTouchY;

    /**
     * Handle code from the last successful hitTestHandle; a miss does not clear it.
     */
    private int touchHandle;
    /**
     * Width over height of displayBounds, computed in refreshCenterAndRadius and returned by
     * getRatio for type 2.
     */
    private float boundsRatio;

    /**
     * Centre of the crop rectangle in view coordinates; radiusX and radiusY are its half-width and
     * half-height, so each edge is the centre minus or plus a radius.
     */
    private float centerX;
    private float centerY;
    private float radiusX;
    private float radiusY;
    private int indicatorSize;
    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context c){
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStrokeWidth(2f);
        indicatorSize=c.getResources().getDimensionPixelSize(R.dimen.crop_indicator_size);
    }

    /**
     * Compares squared distance with squared radius, so no square root is needed; a point exactly
     * on the circle counts as outside. The test is symmetric, so hitTestHandle can pass the corner
     * as the point and the touch as the centre.
     */
    public static boolean isPointInCircle(float x, float y,float radius,float cx,float cy) {
        return ((x-cx)*(x-cx)+(y-cy)*(y-cy))<radius*radius;
    }

    /**
     * Each axis is tested on its own: a step that would put an edge on or past displayBounds is
     * dropped for that axis, while the other axis can still move. With bounds 0..1000, centre 500,
     * half-width 100 and dx 450, the right edge would reach 1050, so X stays put.
     */
    private void moveCropRect(float dx, float dy) {
        if ((centerX + dx - radiusX) > displayBounds.left &&
                (centerX + dx + radiusX) < displayBounds.right) {
            centerX += dx;
        }

        if ((centerY + dy - radiusY) > displayBounds.top &&
                (centerY + dy + radiusY) < displayBounds.bottom) {
            centerY += dy;
        }
    }

    /**
     * Moves the grabbed corner and keeps the opposite corner fixed; moving one edge by d shifts
     * both the centre and the radius by d/2. Free-form applies dx and dy directly, while a fixed
     * ratio takes a single width change and derives the height from it. An axis change is rejected
     * when the moved edge would leave displayBounds or when the radius plus the change is not
     * above 30.
     */
    private void resizeCropRect(float dx, float dy) {
        float dis_w = 0;
        float dis_h = 0;
        // Bottom-right, free-form: centre 100 with half-width 50 (edges 50..150) and dx 10 gives
        // centre 105 and half-width 55, so the edges become 50..160.
        if (touchHandle == 4) {
            if(ratioType!=1) {
                float ratio = getRatio();
                // With a fixed ratio only drags whose components share a sign count, and the
                // component with the smaller magnitude wins. For dx 12, dy 8 and ratio 2, dis_w is
                // 8 and dis_h is 4, so the half sizes grow by 4 and 2 and keep their 2:1
                // proportion.
                if (dx < 0 && dy < 0) {
                    dis_w = Math.max(dx, dy);
                } else if (dx > 0 && dy > 0) {
                    dis_w = Math.min(dx, dy);
                }
                dis_h = dis_w / ratio;
            }else {
                dis_w=dx;
                dis_h=dy;
            }
            // Under a fixed ratio, mixed-sign drags leave both values at zero and end here with no
            // change.
            if(dis_w == 0 &&
                    dis_h == 0){
                return;
            }
            if(ratioType==1) {
                if ((centerX + radiusX + dis_w) < displayBounds.right &&
                        (radiusX + dis_w) > 30f) {
                    centerX += dis_w / 2;
                    radiusX += dis_w / 2;
                }

                if ((centerY + radiusY + dis_h) < displayBounds.bottom &&
                        (radiusY + dis_h) > 30f) {
                    centerY += dis_h / 2;
                    radiusY += dis_h / 2;
                }
            }else{
                // Under a fixed ratio both axes change together or not at all, so a blocked axis
                // cannot distort the proportion.
                if ((centerX + radiusX + dis_w) < displayBounds.right &&
                        (radiusX + dis_w) > 30f &&
                        (centerY + radiusY + dis_h) < displayBounds.bottom &&
                        (radiusY + dis_h) > 30f) {
                    centerX += dis_w / 2;
                    radiusX += dis_w / 2;
                    centerY += dis_h / 2;
                    radiusY += dis_h / 2;
                }
            }
        } else if (touchHandle == 2) {
            // Top-right grows when dragged right and up, so dx and dy have opposite signs; dy is
            // negated before comparing, and dis_h is negated back so that the top edge rises as
            // the width grows.
            if(ratioType!=1) {
                float ratio = getRatio();
                if (dx < 0 && dy > 0) {
                    dis_w = Math.max(dx, -dy);
                } else if (dx > 0 && dy < 0) {
                    dis_w = Math.min(dx, -dy);
                }
                dis_h = -dis_w / ratio;
            }else {
                dis_w=dx;
                dis_h=dy;
            }
            if(dis_w == 0 &&
                    dis_h == 0){
                return;
            }
            if(ratioType==1) {
                if ((centerX + radiusX + dis_w) < displayBounds.right &&
                        (radiusX + dis_w) > 30f) {
                    centerX += dis_w / 2;
                    radiusX += dis_w / 2;
                }

                // The top edge moves by dis_h: the centre shifts by half of it and the half-height
                // changes by the opposite half, so the bottom edge stays fixed.
                if ((centerY - radiusY + dis_h) > displayBounds.top &&
                        (radiusY - dis_h) > 30f) {
                    centerY += dis_h / 2;
                    radiusY -= dis_h / 2;
                }
            }else{
                if ((centerX + radiusX + dis_w) < displayBounds.right &&
                        (radiusX + dis_w) > 30f &&
                        (centerY - radiusY + dis_h) > displayBounds.top &&
                        (radiusY - dis_h) > 30f) {
                    centerX += dis_w / 2;
                    radiusX += dis_w / 2;
                    centerY += dis_h / 2;
                    radiusY -= dis_h / 2;
                }
            }
        } else if (touchHandle == 1) {
            // Top-left moves both the left and the top edge, so negative deltas (up and left)
            // enlarge the rectangle and positive deltas shrink it.
            if(ratioType!=1) {
                float ratio = getRatio();
                if (dx < 0 && dy < 0) {
                    dis_w = Math.max(dx, dy);
                } else if (dx > 0 && dy > 0) {
                    dis_w = Math.min(dx, dy);
                }
                dis_h = dis_w / ratio;
            }else {
                dis_w=dx;
                dis_h=dy;
            }
            if(dis_w == 0 &&
                    dis_h == 0){
                return;
            }
            if(ratioType==1) {
                if ((centerX - radiusX + dis_w) > displayBounds.left &&
                        (radiusX - dis_w) > 30f) {
                    centerX += dis_w / 2;
                    radiusX -= dis_w / 2;
                }

                if ((centerY - radiusY + dis_h) > displayBounds.top &&
                        (radiusY - dis_h) > 30f) {
                    centerY += dis_h / 2;
                    radiusY -= dis_h / 2;
                }
            }else{
                if ((centerX - radiusX + dis_w) > displayBounds.left &&
                        (radiusX - dis_w) > 30f &&
                        (centerY - radiusY + dis_h) > displayBounds.top &&
                        (radiusY - dis_h) > 30f) {
                    centerX += dis_w / 2;
                    radiusX -= dis_w / 2;
                    centerY += dis_h / 2;
                    radiusY -= dis_h / 2;
                }
            }

        } else if (touchHandle == 3) {
            // Bottom-left mirrors top-right: the left and bottom edges move, while the right and
            // top edges stay fixed.
            if(ratioType!=1) {
                float ratio = getRatio();
                if (dx < 0 && dy > 0) {
                    dis_w = Math.max(dx, -dy);
                } else if (dx > 0 && dy < 0) {
                    dis_w = Math.min(dx, -dy);
                }
                dis_h = -dis_w / ratio;
            }else {
                dis_w=dx;
                dis_h=dy;
            }
            if(dis_w == 0 &&
                    dis_h == 0){
                return;
            }if(ratioType==1) {
                if ((centerX - radiusX + dis_w) > displayBounds.left &&
                        (radiusX - dis_w) > 30f) {
                    centerX += dis_w / 2;
                    radiusX -= dis_w / 2;
                }

                if ((centerY + radiusY + dis_h) < displayBounds.bottom &&
                        (radiusY + dis_h) > 30f) {
                    centerY += dis_h / 2;
                    radiusY += dis_h / 2;
                }
            }else{
                if ((centerX - radiusX + dis_w) > displayBounds.left &&
                        (radiusX - dis_w) > 30f &&
                        (centerY + radiusY + dis_h) < displayBounds.bottom &&
                        (radiusY + dis_h) > 30f) {
                    centerX += dis_w / 2;
                    radiusX -= dis_w / 2;
                    centerY += dis_h / 2;
                    radiusY += dis_h / 2;
                }
            }
        }

        // The corner branches never match edge handles 5 to 8, so an edge drag reaches
        // resizeCropEdge only in free-form mode; under a fixed ratio an edge drag changes nothing.
        if(ratioType==1){
            resizeCropEdge(dx,dy);
        }
    }

    /**
     * Moves one edge by the matching delta component (dx for left and right, dy for top and
     * bottom) and keeps the opposite edge fixed. It uses the same bounds and 30 px checks as
     * corner resizing; corner handles match no branch.
     */
    private void resizeCropEdge(float dx, float dy) {
        if (dx == 0 && dy == 0) {
            return;
        }
        if (touchHandle == 5) {
            if ((centerX - radiusX + dx) > displayBounds.left &&
                    (radiusX - dx) > 30f) {
                centerX += dx / 2;
                radiusX -= dx / 2;

            }
        } else if (touchHandle == 8) {
            if ((centerX + radiusX + dx) < displayBounds.right &&
                    (radiusX + dx) > 30f) {
                centerX += dx / 2;
                radiusX += dx / 2;
            }
        } else if (touchHandle == 6) {
            if ((centerY - radiusY + dy) > displayBounds.top &&
                    (radiusY - dy) > 30f) {
                centerY += dy / 2;
                radiusY -= dy / 2;
            }
        } else if (touchHandle == 7) {
            if ((centerY + radiusY + dy) < displayBounds.bottom &&
                    (radiusY + dy) > 30f) {
                centerY += dy / 2;
                radiusY += dy / 2;
            }
        }
    }


    /**
     * Recentres the rectangle in displayBounds and resets its size. Right after new photo bounds
     * it spans two thirds of each dimension; otherwise it spans the full bounds.
     * photoBoundsUpdated is cleared here, so only the first refresh after it gets the smaller
     * size.
     */
    @Override
    protected void refreshCenterAndRadius(){
        if (displayBounds == null) {
            return;
        }
        float left = displayBounds.left;
        float top = displayBounds.top;

        float w = displayBounds.width();
        float h = displayBounds.height();
        boundsRatio = w / h;

        centerX = left + w / 2;
        centerY = top + h / 2;

        if (photoBoundsUpdated) {//after call setPhotoBounds
            photoBoundsUpdated = false;
            radiusX = w / 3;
            radiusY = h / 3;
            Log.d("CropOverlayView","afterSetPhotoBounds-mRadiusX:"+ radiusX +"--mRadiusY--"+ radiusY);
        } else {
            radiusX = w / 2;
            radiusY = h / 2;
        }
        // Sets a floor of 30 px on each half size, the same minimum that resizing keeps.
        radiusX = Math.max(radiusX, 30f);
        radiusY = Math.max(radiusY, 30f);

        Log.d("CropOverlayView","refreshCenterAndRadius-mRadiusX:"+ radiusX +"--mRadiusY--"+ radiusY);
        Log.d("CropOverlayView","refreshCenterAndRadius-displayBounds--"+displayBounds.toString());

        // A fixed ratio keeps the half-width and derives the half-height, clamped between 30 and
        // half the bounds height, and recomputes the width whenever the clamp applies. For
        // 900x1200 bounds after new photo bounds and ratio 4/3, half-width 300 gives half-height
        // 225.
        if(cropMode==2) {
            float ratio = getRatio();
            if (ratioType != 1) {
                Log.d("CropOverlayView","onSizeChanged-mRatioType--"+ratioType);
                Log.d("CropOverlayView","onSizeChanged-ratio--"+ratio);
                radiusY = radiusX / ratio;
                if (radiusY < 30f) {
                    radiusY = 30f;
                    radiusX = ratio * radiusY;
                } else if (radiusY > displayBounds.height() / 2f) {
                    radiusY = displayBounds.height() / 2f;
                    radiusX = ratio * radiusY;
                }
            }
        }
    }

    public void startTouch(float x, float y) {
        beginTouch(x, y);
        lastTouchX = x;
        lastTouchY = y;
    }

    public void resetTouchState() {
        isResizing = false;
        isMoving = false;
    }

    /**
     * If the down hit neither a handle nor the rectangle, the first move decides: a handle hit at
     * the current point means resize, and anything else means move, so dragging from outside the
     * rectangle still moves it. The delta is then applied and the position saved as the base for
     * the next move.
     */
    public void moveTouch(float x, float y) {
        if (!isMoving && !isResizing) {
            if (hitTestHandle(x, y)) {
                isResizing = true;
            } else {
                isMoving = true;
            }
        }

        if (isMoving) {
            moveCropRect(x - lastTouchX,
                    y - lastTouchY);
        } else if (isResizing && cropMode==2) {
            resizeCropRect(x - lastTouchX,
                    y - lastTouchY);
        }

        lastTouchX = x;
        lastTouchY = y;
    }

    public void onTouchUnhandled() {

    }

    /**
     * Handles are checked before the interior, so a touch near a corner but inside the rectangle
     * resizes it rather than moving it; a hit also records touchHandle.
     */
    public void beginTouch(float x, float y) {
        if (hitTestHandle(x, y)) {
            isResizing = true;
        } else if (isInsideCrop(x, y)) {
            isMoving = true;
        }
    }

    /**
     * @param x x
     * @param y y
     * @return whether a corner or edge handle of the crop rectangle is hit
     * */
    public boolean hitTestHandle(float x,float y){
        boolean ret=false;
        if(cropMode==2) {

            float left = centerX - radiusX;
            float right = centerX + radiusX;

            float top = centerY - radiusY;
            float bottom = centerY + radiusY;

            // Corners are tested first, in the order bottom-right, top-right, top-left,
            // bottom-left, so where circles overlap on a small rectangle the earlier corner wins;
            // each circle has a radius of indicatorSize plus 30 px.
            if (isPointInCircle(right, bottom, indicatorSize + 30, x, y)) {
                this.touchHandle=4;
                return true;
            }
            if (isPointInCircle(right, top, indicatorSize + 30, x, y)) {
                this.touchHandle=2;
                return true;
            }
            if (isPointInCircle(left, top, indicatorSize + 30f, x, y)) {
                this.touchHandle=1;
                return true;
            }
            if (isPointInCircle(left, bottom, indicatorSize + 30f, x, y)) {
                this.touchHandle=3;
                return true;
            }

            // Edge strips are 60 px wide, centred on the edge, cut to displayBounds and as long as
            // the rectangle's side; they are tested as left, right, top, bottom.
            RectF rect = new RectF();
            rect.top = top;
            rect.bottom = bottom;
            rect.left = Math.max(displayBounds.left, left - 30f);
            rect.right = Math.min(displayBounds.right, left + 30f);

            if (rect.contains(x, y)) {
                this.touchHandle=5;
                return true;
            }

            rect.top = top;
            rect.bottom = bottom;
            rect.left = Math.max(displayBounds.left, right - 30f);
            rect.right = Math.min(displayBounds.right, right + 30f);

            if (rect.contains(x, y)) {
                this.touchHandle=8;
                return true;
            }

            rect.top = Math.max(displayBounds.top, top - 30f);
            rect.bottom = Math.min(displayBounds.bottom, top + 30f);
            rect.left = left;
            rect.right = right;

            if (rect.contains(x, y)) {
                this.touchHandle=6;
                return true;
            }

            rect.top = Math.max(displayBounds.top, bottom - 30f);
            rect.bottom = Math.min(displayBounds.bottom, bottom + 30f);
            rect.left = left;
            rect.right = right;

            if (rect.contains(x, y)) {
                this.touchHandle=7;
                return true;
            }
        }
        return ret;
    }

    /**
     * The comparisons are strict, so a point on the border counts as outside.
     */
    public boolean isInsideCrop(float x,float y){
        boolean ret=false;
        if(cropMode==2) {

            float left = centerX - radiusX;
            float right = centerX + radiusX;
            float top = centerY - radiusY;
            float bottom = centerY + radiusY;

            ret=(x > left && x < right && y > top && y < bottom);
        }

        return ret;
    }

    public RectF getCropRect(){
        float left=centerX -radiusX;
        float right=centerX +radiusX;
        float top=centerY -radiusY;
        float bottom=centerY +radiusY;
        return new RectF(left,top,right,bottom);
    }

    /**
     * Returns width over height; it is 1 for type 1, type 3 and any unlisted type.
     */
    public float getRatio(){
        float ratio=1f;
        switch (ratioType){
            case 2:
                ratio=boundsRatio;
                break;
            case 4:
                ratio=(float)3/2;
                break;
            case 5:
                ratio=(float)2/3;
                break;
            case 6:
                ratio=(float)4/3;
                break;
            case 7:
                ratio=(float)3/4;
                break;
            case 8:
                ratio=(float)16/9;
                break;
            case 9:
                ratio=(float)9/16;
                break;
            default:
                break;
        }

        return ratio;
    }

    public int getRatioType() {
        return ratioType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (displayBounds == null) {
            return;
        }
        // Clipping hides any grid parts outside displayBounds. Each loop step draws one vertical
        // and one horizontal line at i thirds of the rectangle: i 0 and 3 give the border, 1 and 2
        // the inner grid, so a 300 px wide crop gets lines every 100 px.
        if (cropMode==2) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.clipRect(displayBounds);
            float left=this.centerX -this.radiusX;
            float top=this.centerY -this.radiusY;
            float cellSizeX=radiusX*2/3;
            float cellSizeY=radiusY*2/3;
            for (int i = 0; i <= 3; i++) {
                float lineX=left+i*cellSizeX;
                float lineYh=top+i*cellSizeY;
                canvas.drawLine(lineX, top,  lineX,top + radiusY * 2, paint);
                canvas.drawLine(left,lineYh, left+radiusX*2,lineYh, paint);
            }

            // The drawn handles use radius indicatorSize, while the touch targets are 30 px
            // larger.
            canvas.drawCircle(left, top, indicatorSize, paint);
            canvas.drawCircle(left, top + radiusY * 2, indicatorSize, paint);
            canvas.drawCircle(left + radiusX * 2, top, indicatorSize, paint);
            canvas.drawCircle(left + radiusX * 2, top + radiusY * 2, indicatorSize, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshCenterAndRadius();
    }

    /**
     * Events are taken while a gesture is in progress, even outside displayBounds, or when they
     * land inside the bounds; anything else clears the gesture state. Returning true on every path
     * keeps the rest of each gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (isMoving || isResizing || (x >= displayBounds.left && x <= displayBounds.right && y >= displayBounds.top && y <= displayBounds.bottom)) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startTouch(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveTouch(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    resetTouchState();
                    break;
                default:
                    onTouchUnhandled();
                    break;
            }

            invalidate();
        } else{
            Log.e("CropOverlayView","Not touch in display bound.");
            resetTouchState();
            invalidate();
        }

        return true;
    }

    /**
     * Recentres the rectangle in displayBounds and makes it as large as fits at the chosen ratio;
     * a type outside 1 to 9 leaves everything unchanged.
     */
    public void setRatio(int type){
        if (type<1||type>9){
            return;
        }
        float left = displayBounds.left;
        float top = displayBounds.top;

        float w = displayBounds.width();
        float h = displayBounds.height();

        centerX = left + w / 2;
        centerY = top + h / 2;
        ratioType=type;
        float ratio = getRatio();
        radiusX = w / 2;
        radiusY = h / 2;
        // ratio2 is the bounds' own proportion, and comparing it with the target decides which
        // side limits the fit. For 900x1200 bounds (0.75), 16:9 gives half sizes of 450 by about
        // 253, and 9:16 gives 337.5 by 600.
        float ratio2=1f*radiusX/radiusY;
        if (cropMode==2) {
            if (ratioType != 1) {
                if(ratio>ratio2){
                    // fit to the bounds' width
                    radiusX = Math.max(w / 2, 30f);
                    radiusY = radiusX / ratio;
                    if (radiusY < 30f) {
                        radiusY = 30f;
                        radiusX = ratio * radiusY;
                    }
                }else{
                    // fit to the bounds' height
                    radiusY = Math.max(h / 2, 30f);
                    radiusX = radiusY * ratio;
                    if (radiusX < 30f) {
                        radiusX = 30f;
                        radiusY = radiusX / ratio;
                    }
                }
            }
        }
        invalidate();
    }
}
