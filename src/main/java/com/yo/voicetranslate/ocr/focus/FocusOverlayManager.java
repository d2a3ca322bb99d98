/*
 * Tracks camera focus for touch-to-focus and continuous auto focus, and turns a touched preview
 * point into driver-format focus and metering areas. Callers supply the preview rect, mirror flag
 * and display orientation, which together build the coordinate transformer. Touches enter through
 * startTouchFocus, and camera events come back through onFocusMoving and onAutoFocus, which move
 * mState between idle, focusing, focusing-snap-on-finish, success and fail. The FocusCallback
 * hears when focusing starts, when areas change and when focus is cancelled, and isFocusComplete
 * decides whether a finished or unfocusable state may return to idle. A FocusHandler on the given
 * looper cancels touch focus after a delay, and setState and cancelAutoFocus remove that pending
 * reset.
 */
package com.yo.voicetranslate.ocr.focus;

import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera.Area;
import android.hardware.Camera.Parameters;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yo.voicetranslate.ocr.ui.focus.CoordinateTransformer;
import com.yo.voicetranslate.ocr.ui.focus.FocusIndicator;
import com.yo.voicetranslate.ocr.ui.focus.TouchFocusArea;

import java.util.ArrayList;
import java.util.List;

public class FocusOverlayManager {
    private static final String TAG = "FocusOverlayManager";
    private static final int RESET_TOUCH_FOCUS = 0;
    private static final int RESET_TOUCH_FOCUS_DELAY = 3000;
    /**
     * Moves to FOCUSING on a touch with focus area support, to FOCUSING_SNAP_ON_FINISH when
     * onFocusMoving starts auto focus or upgrades a touch focus, and to SUCCESS or FAIL in
     * onAutoFocus. It returns to IDLE through cancelAutoFocus, setIdle, resetState or reset, or
     * through resetFocusState when the callback reports complete.
     */
    private int mState = FOCUS_STATE_IDLE;
    private static final int FOCUS_STATE_IDLE = 0;
    private static final int FOCUS_STATE_FOCUSING = 1;
    private static final int FOCUS_STATE_FOCUSING_SNAP_ON_FINISH = 2;
    private static final int FOCUS_STATE_SUCCESS = 3;
    private static final int FOCUS_STATE_FAIL = 4;

    private String[] mDefaultFocusModes;
    private String mFocusMode;
    private String mOverrideFocusMode;
    private Parameters mParameters;
    private List<Area> mFocusArea; // focus area in driver format
    private List<Area> mMeteringArea; // metering area in driver format
    private boolean mFocusAreaSupported;
    private boolean mMeteringAreaSupported;
    private boolean mMirror;
    private int mDisplayOrientation;
    private boolean mPreviewReady;
    /**
     * Starts empty, so passing an empty rect to setPreviewRect changes nothing and the preview
     * stays not ready.
     */
    private final Rect mPreviewRect = new Rect(0, 0, 0, 0);
    FocusCallback callback;
    private final Handler mHandler;
    private final FocusIndicator focusIndicator;
    private boolean mAutoFocusPending = false;
    private boolean mAutoFocusDone = false;
    private long mFocusStartTime;
    private boolean mResetPending;
    private TouchFocusArea mTouchFocusArea;
    private CoordinateTransformer mTransformer;
    private boolean mFocusLocked;

    public FocusOverlayManager(
            String[] defaultFocusModes,
            Parameters parameters,
            FocusCallback callback,
            boolean mirror,
            Looper looper,
            FocusIndicator focusIndicator) {
        mHandler = new FocusHandler(this, looper);
        mDefaultFocusModes = defaultFocusModes;
        // A null parameters object is skipped, so focus and metering area support stay false until
        // a later setParameters.
        setParameters(parameters);

        this.callback = callback;
        setMirror(mirror);
        this.focusIndicator = focusIndicator;
        mResetPending = false;
    }

    /**
     * Centres a size-by-size square on the touch point, clamps it inside the preview rect, then
     * maps it through mTransformer into driver coordinates. For a 0,0,1000,800 preview and size
     * 160, a touch at (950, 50) gives left = clamp(870, 0, 840) = 840 and top = clamp(-30, 0, 640)
     * = 0, so the square 840,0,1000,160 is transformed.
     */
    private Rect calculateFocusRect(int x, int y, int size) {
        int left = OcrUtility.clamp(x - size / 2, mPreviewRect.left,
                mPreviewRect.right - size);
        int top = OcrUtility.clamp(y - size / 2, mPreviewRect.top,
                mPreviewRect.bottom - size);
        RectF rectF = new RectF(left, top, left + size, top + size);
        return OcrUtility.toRect(mTransformer.transform(rectF));
    }

    /**
     * Each entry into a focusing state notifies onFocusStart and drops any queued reset, so an
     * older timer cannot cancel the newer focus.
     */
    private void setState(int state) {
        callback.onFocusStart();
        mState = state;
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
    }

    /**
     * Creates a single-area list with weight 1 when there is none, for example after
     * clearFocusAreas nulled it; each touch then replaces only that area's rect.
     */
    private void updateFocusAreas(int x, int y) {
        if (mFocusArea == null) {
            mFocusArea = new ArrayList<Area>();
            mFocusArea.add(new Area(new Rect(), 1));
        }
        mFocusArea.get(0).rect = calculateFocusRect(x, y, getFocusAreaSize());
    }

    private void updateMeteringAreas(int x, int y) {
        if (mMeteringArea == null) {
            mMeteringArea = new ArrayList<Area>();
            mMeteringArea.add(new Area(new Rect(), 1));
        }
        mMeteringArea.get(0).rect = calculateFocusRect(x, y, getMeteringAreaSize());
    }

    private void updateCoordinateTransformer() {
        if (mPreviewRect.width() > 0 && mPreviewRect.height() > 0) {
            mTransformer = new CoordinateTransformer(mMirror, mDisplayOrientation,
                    OcrUtility.toRectF(mPreviewRect));
        } else {
            Log.w(TAG, "The coordinate transformer could not be built " +
                    "because the preview rectdid not have a width and height");
        }
    }

    private void notifyAutoFocusDone() {
        if (mAutoFocusPending && !mAutoFocusDone) {
            mAutoFocusDone = true;
            callback.onFocusChanged();
        }
    }

    /**
     * The side is a fifth of the shorter preview edge, truncated: a 1080 by 1920 preview gives
     * 216, and getMeteringAreaSize with 0.3 gives 324.
     */
    private int getFocusAreaSize() {
        return (int) (Math.min(mPreviewRect.width(), mPreviewRect.height()) * 0.2f);
    }

    private int getMeteringAreaSize() {
        return (int) (Math.min(mPreviewRect.width(), mPreviewRect.height()) * 0.3f);
    }

    private void startFocusing() {
        mAutoFocusPending = true;
        setState(FOCUS_STATE_FOCUSING);
    }

    private void startAutoFocus() {
        setState(FOCUS_STATE_FOCUSING_SNAP_ON_FINISH);
    }

    /**
     * Package-private so FocusHandler can call it when the delayed reset fires. It clears the
     * areas first, which notifies onFocusChanged when the preview is ready, then calls
     * onFocusCancel, and finally returns to idle and drops any other queued reset.
     */
    final void cancelAutoFocus() {
        Log.v("FocusOverlayManager", "Cancel autofocus.");
        clearFocusAreas();
        callback.onFocusCancel();
        mState = FOCUS_STATE_IDLE;
        mResetPending = false;
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
    }

    /**
     * Goes idle only when the callback reports focus complete; otherwise the current state,
     * SUCCESS or FAIL included, is kept and the next onFocusMoving tries again.
     */
    private void resetFocusState() {
        if (callback.isFocusComplete()) {
            mState = FOCUS_STATE_IDLE;
            mHandler.removeMessages(RESET_TOUCH_FOCUS);
        }
    }

    private boolean isFocusable() {
        String focusMode = getFocusMode();
        return !Parameters.FOCUS_MODE_INFINITY.equals(focusMode) &&
                !Parameters.FOCUS_MODE_FIXED.equals(focusMode) &&
                !Parameters.FOCUS_MODE_EDOF.equals(focusMode);
    }

    /**
     * Starts or advances autofocus, or resets the state when focusing has
     * finished or the current focus mode cannot focus.
     */
    public void onFocusMoving() {
        if (!mPreviewReady)
            return;
        if (!isFocusable()) {
            resetFocusState();
            return;
        }

        // A finished focus goes back to idle if the callback agrees, a running touch focus is
        // upgraded so its result is handled like auto focus, and idle starts a new auto focus.
        // FOCUSING_SNAP_ON_FINISH is left unchanged.
        if (mState == FOCUS_STATE_SUCCESS || mState == FOCUS_STATE_FAIL) {
            resetFocusState();
        } else if (mState == FOCUS_STATE_FOCUSING) {
            mState = FOCUS_STATE_FOCUSING_SNAP_ON_FINISH;
        } else if (mState == FOCUS_STATE_IDLE) {
            startAutoFocus();
        }
    }

    /**
     * Sets the display orientation in degrees used to map touch coordinates.
     *
     * @param orientation the display orientation in degrees.
     */
    public void setDisplayOrientation(int orientation) {
        mDisplayOrientation = orientation;
        updateCoordinateTransformer();
    }

    /**
     * Starts focusing on the touched point. Any running touch focus is
     * cancelled first. Without focus area support, the focus areas are reset
     * after a delay.
     */
    public void startTouchFocus(final int x, final int y) {
        if (!mPreviewReady || mState == FOCUS_STATE_FOCUSING_SNAP_ON_FINISH)
            return;
        // A running or finished focus is cancelled only while focus areas are set, and
        // cancelAutoFocus also returns the state to idle.
        if (mFocusArea != null &&
                (mState == FOCUS_STATE_FOCUSING ||
                        mState == FOCUS_STATE_SUCCESS ||
                        mState == FOCUS_STATE_FAIL)) {
            cancelAutoFocus();
        }
        // This check comes after the cancel, so a touch on an empty preview still ends the
        // previous touch focus.
        if (mPreviewRect.width() == 0 || mPreviewRect.height() == 0) {
            return;
        }

        if (mFocusAreaSupported)
            updateFocusAreas(x, y);
        if (mMeteringAreaSupported)
            updateMeteringAreas(x, y);

        focusIndicator.clear();
        focusIndicator.showFocusAt(x, y);

        mTouchFocusArea = new TouchFocusArea(x, y, mPreviewRect.width(), mPreviewRect.height());
        mFocusStartTime = System.currentTimeMillis();

        callback.onFocusChanged();

        // With focus area support the state becomes FOCUSING and onAutoFocus schedules the reset.
        // Without it the state is not changed and the reset is queued at once, replacing any
        // earlier one.
        if (mFocusAreaSupported)
            startFocusing();
        else {
            mHandler.removeMessages(RESET_TOUCH_FOCUS);
            mHandler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS, RESET_TOUCH_FOCUS_DELAY);
        }
    }

    public void setPreviewRect(Rect previewRect) {
        // A different rect updates the indicator and transformer and marks the preview ready, even
        // when it has no size; startTouchFocus checks the size separately.
        if (!mPreviewRect.equals(previewRect)) {
            mPreviewRect.set(previewRect);
            focusIndicator.setPreviewRect(OcrUtility.toRectF(mPreviewRect));
            updateCoordinateTransformer();
            mPreviewReady = true;
        }
    }

    public void setParameters(Parameters parameters) {
        if (parameters == null)
            return;
        mParameters = parameters;
        mFocusAreaSupported = OcrUtility.isFocusAreaSupported(parameters);
        mMeteringAreaSupported = OcrUtility.isMeteringSupported(parameters);
    }

    public void setOverrideFocusMode(String focusMode) {
        mOverrideFocusMode = focusMode;
    }

    /**
     * Sets whether the preview is mirrored.
     */
    public void setMirror(boolean mirror) {
        mMirror = mirror;
        updateCoordinateTransformer();
    }

    /**
     * Handles the auto focus result. After a touch focus, a reset of the
     * focus areas is scheduled if focus areas are set.
     */
    public void onAutoFocus(boolean focused, boolean shutterButtonPressed) {
        // A result in FOCUSING_SNAP_ON_FINISH is stored and may go idle at once if the callback
        // reports complete. A result in FOCUSING keeps SUCCESS or FAIL until the delayed reset
        // fires. In any other state, including idle after a cancel, the result is ignored.
        if (mState == FOCUS_STATE_FOCUSING_SNAP_ON_FINISH) {
            if (focused) {
                mState = FOCUS_STATE_SUCCESS;
            } else {
                mState = FOCUS_STATE_FAIL;
            }
            resetFocusState();
        } else if (mState == FOCUS_STATE_FOCUSING) {
            if (focused) {
                mState = FOCUS_STATE_SUCCESS;
            } else {
                mState = FOCUS_STATE_FAIL;
            }
            if (mFocusArea != null) {
                mResetPending = true;
                mHandler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS,
                        RESET_TOUCH_FOCUS_DELAY);
            }
            if (shutterButtonPressed) {
                notifyAutoFocusDone();
            }
        }
    }

    /**
     * Sets only the state and leaves focus areas, the indicator and any queued reset as they are,
     * as resetState and reset also do.
     */
    public void setIdle() {
        mState = FOCUS_STATE_IDLE;
    }

    /**
     * Ignored unless the preview is ready and no focus is running. The indicator locks only on a
     * change from false to true and unlocks only if it reports locked, and the requested value is
     * stored either way.
     */
    public void setFocusLocked(boolean locked) {
        if (!mPreviewReady || mState != FOCUS_STATE_IDLE)
            return;
        if (locked && !mFocusLocked) {
            focusIndicator.lock();
            focusIndicator.showLockIndicator();
        } else if (!locked && focusIndicator.isLocked()) {
            focusIndicator.unlock();
        }
        mFocusLocked = locked;
    }

    public void resetState() {
        mState = FOCUS_STATE_IDLE;
    }

    public void setAutoFocusDone(boolean done) {
        mAutoFocusDone = done;
    }

    public void reset() {
        resetState();
    }

    /**
     * Resolution order: the override first, then auto when no parameters are set, then auto
     * whenever focus areas are supported. Otherwise the first default mode the camera supports is
     * chosen once and cached in mFocusMode. A mode the camera does not support, including a null
     * left by the loop, falls back to auto or else to the camera's current mode.
     */
    public String getFocusMode() {
        if (mOverrideFocusMode != null)
            return mOverrideFocusMode;
        if (mParameters == null)
            return Parameters.FOCUS_MODE_AUTO;
        List<String> supportedFocus = mParameters.getSupportedFocusModes();
        if (mFocusAreaSupported) {
            mFocusMode = Parameters.FOCUS_MODE_AUTO;
        }
        // we will select the focus mode in order of the default focus mode list
        else if (mFocusMode == null) {
            // For example, defaults {continuous-picture, auto} on a camera supporting {auto,
            // fixed} skip the first entry and pick auto.
            for (int i = 0; i < mDefaultFocusModes.length; i++) {
                String defaultMode = mDefaultFocusModes[i];
                if (OcrUtility.listContains(defaultMode, supportedFocus)) {
                    mFocusMode = defaultMode;
                    break;
                }
            }
        }
        if (!OcrUtility.listContains(mFocusMode, supportedFocus)) {
            // The current focus mode is not supported. Fall back to auto,
            // or else to the camera's current mode.
            if (OcrUtility.listContains(Parameters.FOCUS_MODE_AUTO,
                    mParameters.getSupportedFocusModes())) {
                mFocusMode = Parameters.FOCUS_MODE_AUTO;
            } else {
                mFocusMode = mParameters.getFocusMode();
            }
        }
        return mFocusMode;
    }

    /**
     * Returns the internal list itself, not a copy, and null before the first touch with area
     * support or after clearFocusAreas; getMeteringAreas behaves the same way.
     */
    public List<Area> getFocusAreas() {
        return mFocusArea;
    }

    public List<Area> getMeteringAreas() {
        return mMeteringArea;
    }

    public void clearFocusAreas() {
        if (!mPreviewReady)
            return;
        mFocusArea = null;
        mMeteringArea = null;
        callback.onFocusChanged();
        if (mTouchFocusArea != null)
            mTouchFocusArea = null;
    }

    public boolean isAutoFocusing() {
        return mState == FOCUS_STATE_FOCUSING_SNAP_ON_FINISH;
    }

    /**
     * Removes a pending reset of the touch focus.
     */
    public void cancelDelayedReset() {
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
    }

}
