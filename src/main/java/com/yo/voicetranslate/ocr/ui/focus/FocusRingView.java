/*
 * The ring's timing lives in ringStart. showFocusAt stamps the scheduler's time and calls
 * scheduler.invalidate. doFrame then redraws and invalidates until 1300 ms have passed (200 enter,
 * 800 hold, 300 exit), and sets ringStart back to -1, which turns isActive false. clear resets the
 * same state at once. The lock dot needs both lock and showLockIndicator, and unlock hides it.
 * Ring and dot share centerX/centerY and a radius taken from the preview rect.
 */
package com.yo.voicetranslate.ocr.ui.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.yo.voicetranslate.ocr.animation.AnimationFrame;
import com.yo.voicetranslate.ocr.animation.AnimationScheduler;
import com.yo.voicetranslate.ocr.animation.Easing;
import com.yo.voicetranslate.ocr.animation.Invalidator;
import com.yo.voicetranslate.ocr.animation.LinearScale;
import com.yo.voicetranslate.ocr.animation.UptimeClock;

/**
 * Lies over the camera preview: passes taps to the gesture listener and draws the focus ring
 * where the user touched. The ring opens out, stays, then fades. While focus is locked a filled
 * dot marks the focus point. Frames are run by an AnimationScheduler.
 */
public class FocusRingView extends View implements FocusIndicator, Invalidator, AnimationFrame {
    private static final long ENTER_MILLIS = 200;
    private static final long HOLD_MILLIS = 800;
    private static final long EXIT_MILLIS = 300;

    private final AnimationScheduler scheduler = new AnimationScheduler(this, new UptimeClock());
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureDetector gestureDetector;
    private RectF previewRect;
    private float centerX;
    private float centerY;
    /**
     * -1 when no ring runs; otherwise the scheduler time at which the ring began.
     */
    private long ringStart = -1;
    private boolean locked;
    private boolean lockShown;

    public FocusRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
        lockPaint.setStyle(Paint.Style.FILL);
        lockPaint.setColor(Color.GREEN);
        // Registers this view for the scheduler's frames, which doFrame draws.
        scheduler.callbacks.add(this);
    }

    /**
     * A null listener detaches the gestures.
     */
    public void setGestureListener(GestureDetector.OnGestureListener listener) {
        gestureDetector = listener == null ? null : new GestureDetector(getContext(), listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // Always true, so the later events of a gesture keep arriving here, even with no detector
        // set.
        return true;
    }

    @Override
    public void clear() {
        ringStart = -1;
        lockShown = false;
        invalidate();
    }

    @Override
    public void showFocusAt(int x, int y) {
        centerX = x;
        centerY = y;
        ringStart = scheduler.getTime();
        scheduler.invalidate();
    }

    @Override
    public void setPreviewRect(RectF previewRect) {
        this.previewRect = previewRect;
        // The center moves to the preview center only while no ring runs, so a ring in progress
        // keeps its point.
        if (ringStart < 0) {
            centerX = previewRect.centerX();
            centerY = previewRect.centerY();
        }
    }

    @Override
    public void lock() {
        // Draws nothing by itself; the dot also needs showLockIndicator.
        locked = true;
    }

    @Override
    public void unlock() {
        locked = false;
        lockShown = false;
        invalidate();
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void showLockIndicator() {
        lockShown = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        scheduler.draw(canvas);
        if (lockShown && locked) {
            canvas.drawCircle(centerX, centerY, ringRadius() / 4f, lockPaint);
        }
    }

    @Override
    public boolean isActive() {
        return ringStart >= 0;
    }

    @Override
    public void doFrame(long frameStartTimeMillis, long timeSinceLastFrameMillis, Canvas canvas) {
        long t = frameStartTimeMillis - ringStart;
        float radius = ringRadius();
        int alpha = 255;
        // Enter phase: the radius grows from 0.6 to 1 times the full size with eased progress.
        // With a full radius of 50 it starts at 30.
        if (t < ENTER_MILLIS) {
            float p = Easing.FAST_OUT_SLOW_IN.getInterpolation(t / (float) ENTER_MILLIS);
            radius = new LinearScale(0, 1, radius * 0.6f, radius).interpolate(p);
        } else if (t > ENTER_MILLIS + HOLD_MILLIS) {
            LinearScale fade = new LinearScale(ENTER_MILLIS + HOLD_MILLIS,
                    ENTER_MILLIS + HOLD_MILLIS + EXIT_MILLIS, 1, 0);
            alpha = (int) (255 * Easing.LINEAR_OUT_SLOW_IN.getInterpolation(fade.interpolate(fade.clamp(t))));
        }
        // Returns before drawing and before invalidating, so the frames stop here and isActive
        // turns false.
        if (t >= ENTER_MILLIS + HOLD_MILLIS + EXIT_MILLIS) {
            ringStart = -1;
            return;
        }
        ringPaint.setAlpha(alpha);
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
        // Requests the next frame while the ring is still running.
        scheduler.invalidate();
    }

    /**
     * A tenth of the preview's shorter side, so the ring circles the focus area that
     * FocusOverlayManager sets (a fifth of that side).
     */
    private float ringRadius() {
        // Before a preview rect is set, the view's own size is used. A 1080 by 1920 preview gives
        // a radius of 108.
        if (previewRect == null || previewRect.isEmpty()) {
            return Math.min(getWidth(), getHeight()) / 10f;
        }
        return Math.min(previewRect.width(), previewRect.height()) / 10f;
    }
}
