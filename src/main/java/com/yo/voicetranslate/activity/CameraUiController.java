/*
 * Drives the camera for CameraActivity's capture screen. It opens the device through the
 * CameraManager singleton, applies focus and metering parameters, keeps preview rotation in step
 * with the screen, and takes the picture once focus completes. openCameraForOutput must run first
 * so that CameraManager is initialized and has the output Uri and handler. After that, onResume
 * opens the camera and starts preview, and onPause stops it. FocusOverlayManager calls back
 * through the FocusCallback methods, and its isFocusComplete call is what triggers the capture.
 * Results come back on UiHandler as message 1 (camera ready) and message 2 (save outcome).
 */
package com.yo.voicetranslate.activity;

import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.ocr.focus.CameraManager;
import com.yo.voicetranslate.ocr.focus.CameraUtils;
import com.yo.voicetranslate.ocr.focus.FocusCallback;
import com.yo.voicetranslate.ocr.focus.FocusOverlayManager;
import com.yo.voicetranslate.ocr.focus.OcrUtility;

public class CameraUiController implements FocusCallback {

    private boolean initialized = false;

    /**
     * Set by readCameraParameters when FOCUS_MODE_CONTINUOUS_PICTURE is among the supported focus
     * modes; when true, updateCameraParameters forces that mode.
     */
    private boolean continuousFocusSupported;

    /**
     * Cached by readCameraParameters. Areas are written only when the matching flag is true, and
     * onTouchFocus is ignored when both are false.
     */
    private boolean focusAreaSupported = false;
    private boolean meteringAreaSupported = false;

    /**
     * Always 0: openCameraForOutput resets it and no other code in the class assigns it.
     */
    private int cameraId = 0;
    private boolean previewStarted = false;

    /**
     * 摄像头不可用
     */
    private boolean cameraUnavailable = false;

    /**
     * Uptime when the camera was last opened; checkDisplayOrientation keeps polling for 5000 ms
     * after it.
     */
    private long lastResumeTime = 0;

    // 屏幕旋转角度
    private int displayRotation;
    // Display和Camera之间方向
    private int displayOrientation;
    // Preview和Camera之间的方向
    private int previewOrientation;
    // 图片拍完后的方向
    private int jpegRotation;

    /**
     * Set by onResume and onPause, and read by AutoFocusListener, onTouchFocus and startPreview so
     * that no camera work runs while paused.
     */
    boolean paused;
    /**
     * 手势对焦
     */
    FocusOverlayManager focusManager;
    /**
     * 照相之前使用的参数
     */
    private Camera.Parameters parameters;

    CameraActivity cameraActivity;
    Uri outputUri;

    /**
     * 照片保存回调
     */
    private Camera.PictureCallback pictureCallback = new PictureSaveCallback(this);
    /**
     * Bound to the main looper. UiHandler handles messages 1 and 2, and the same handler also runs
     * OrientationCheckTask.
     */
    Handler cameraHandler = new UiHandler(this);

    public CameraUiController(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    /**
     * Skipped when an earlier open failed or preview is flagged as started; otherwise
     * prepareCamera opens and configures the camera, and its result is only logged.
     */
    private void onResumeTasks() {
        if (cameraUnavailable) {
            return;
        }
        if (previewStarted) {
            return;
        }
        if (!prepareCamera()) {
            Log.d("CameraUIController", "onResumeTasks--!prepareCamera()-return");
            return;
        }
    }

    /**
     * Order matters here. Supported parameters are read before the focus manager is built because
     * initFocusManager passes supportedParameters, and updateCameraParameters needs focusManager
     * to exist. A failed openDriver marks the camera unavailable and returns false.
     */
    private boolean prepareCamera() {
        boolean success = false;
        if (!CameraManager.getInstance().openDriver(cameraActivity, cameraId)) {
            cameraUnavailable = true;
        } else {
            // open Camera success
            cameraUnavailable = false;
            // adjust parameters
            parameters = CameraManager.getInstance().logFocusModes();
            readCameraParameters();

            if (focusManager == null) initFocusManager();

            updateCameraParameters();
            // 通知camera准备完毕
            cameraHandler.sendEmptyMessage(1);
            startPreview();
            // Starts the five-second orientation polling window used by checkDisplayOrientation.
            lastResumeTime = SystemClock.uptimeMillis();
            checkDisplayOrientation();
            success = true;
        }

        return success;
    }

    /**
     * 监测屏幕旋转角度
     */
    final void checkDisplayOrientation() {
        // Re-applies display orientation when the screen rotation differs from the last one
        // applied. Example: with the camera opened at time 0 and checks every 100 ms, rescheduling
        // stops at the first check made at or after 5000 ms, so about 50 checks run.
        if (CameraUtils.getScreenRotation(cameraActivity) != displayRotation) {
            Log.d("CameraUIController", "checkDisplayOrientation-mDisplayRotation:" + displayRotation);
            setDisplayOrientation();
        }
        // Keep checking for 5 seconds after the camera was opened.
        if (SystemClock.uptimeMillis() - lastResumeTime < 5000) {
            cameraHandler.postDelayed(new OrientationCheckTask(this), 100);
        }
    }

    /**
     * 相机准备完毕
     */
    final void onCameraReady() {
        // 给出用户提示
        showClickToFocusHint();

        // The layout is sized only after the camera is open, because CameraManager supplies the
        // picture size.
        resizePreviewAspectRatio();
    }

    /**
     * Builds the focus manager once, from the default focus modes in resources and the supported
     * parameters; if one already exists, only its delayed reset is cancelled.
     */
    private void initFocusManager() {
        if (focusManager != null) {
            focusManager.cancelDelayedReset();
        } else {
            String[] defaultFocusModes = cameraActivity.getResources().getStringArray(
                    R.array.pref_camera_focusmode_default_array);

            focusManager = new FocusOverlayManager(defaultFocusModes, supportedParameters,
                    this, false, cameraActivity.getMainLooper(), cameraActivity.getFocusRingView());
        }
    }

    private void setPreviewLayoutOrientation() {

        int orientation = CameraUtils.getCameraInfo(cameraId).orientation;
        Log.d("CameraUIController", "setPreviewFrameLayoutCameraOrientation:" + orientation);
        // A camera orientation of 0 or 180 degrees counts as landscape, and 90 or 270 as portrait.
        if (orientation % 180 == 0) {
            cameraActivity.setLandscape(true);

        } else {
            cameraActivity.setLandscape(false);
        }
    }

    /**
     * 提示用户可以点击屏幕对焦
     */
    private void showClickToFocusHint() {
        Toast.makeText(cameraActivity, R.string.click_to_focus, Toast.LENGTH_SHORT).show();
    }


    /**
     * 停止预览
     */
    private void stopCameraPreview() {
        // Autofocus is cancelled before preview stops, then releaseDelayed is called, and the
        // focus manager's state is reset afterwards.
        if (CameraManager.getInstance() != null) {
            CameraManager.getInstance().cancelAutoFocus();
            CameraManager.getInstance().stopPreview();
            CameraManager.getInstance().releaseDelayed();

            if (focusManager != null) {
                focusManager.resetState();
            }
        }
    }


    /**
     * Picks the capture orientation. When capture is disabled it uses the activity's
     * getOrientation(); otherwise it inverts the screen rotation. Example: displayRotation 90
     * gives (360 - 90) % 360 = 270, and 0 gives 0.
     */
    private void setJpegOrientation() {
        int orientation;
        boolean enableAsr = cameraActivity.isCaptureEnabled();
        if (!enableAsr) {
            orientation = cameraActivity.getOrientation();
        } else {
            orientation = (360 - displayRotation) % 360;
        }

        jpegRotation = CameraUtils.getCaptureRotation(cameraId, orientation);
        Log.d("CameraUIController", "setJPEGOrientation--mJpegRotation" + jpegRotation + "--orientation:" + orientation);
        CameraManager.getInstance().setRotation(jpegRotation);

    }

    /**
     * 读取摄像头支持的参数
     */
    private void readCameraParameters() {
        // Caches which focus features exist; supportedParameters must be set here before
        // initFocusManager uses it.
        Camera.Parameters supportedParameters = CameraManager.getInstance().logFocusModes();
        this.supportedParameters = supportedParameters;
        focusAreaSupported = OcrUtility.isFocusAreaSupported(supportedParameters);
        meteringAreaSupported = OcrUtility.isMeteringSupported(supportedParameters);
        if (supportedParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            continuousFocusSupported = true;
        } else {
            continuousFocusSupported = false;
        }
    }

    private Camera.Parameters supportedParameters;

    /**
     * Invoked for focus area.
     */
    private void applyFocusArea() {
        if (focusAreaSupported) {
            parameters.setFocusAreas(focusManager.getFocusAreas());
        }
    }

    /**
     * Invoked for metering area.
     */
    private void applyMeteringArea() {
        if (meteringAreaSupported) {
            parameters.setMeteringAreas(focusManager.getMeteringAreas());
        }
    }

    /**
     * Pushes focus areas, metering areas and the focus mode onto the cached parameters and sends
     * them to CameraManager. With continuous-picture support the mode is forced and the focus
     * manager is told to override; otherwise the focus manager's own mode is used. Runs on open,
     * on focus cancel and on focus change.
     */
    private void updateCameraParameters() {
        applyFocusArea();
        applyMeteringArea();
        if (continuousFocusSupported) {
            updateFocusMoveCallback();
            focusManager.setOverrideFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else {
            focusManager.setOverrideFocusMode(null);
            parameters.setFocusMode(focusManager.getFocusMode());
        }
        Camera.Size picture = parameters.getPictureSize();
        Camera.Size preview = parameters.getPreviewSize();
        Log.d("CameraUIController", "updateCameraParameters-picture size:" + picture.toString() + "--preview size:" + preview.toString());

        CameraManager.getInstance().setParameters(parameters);
    }

    /**
     * Registers the move listener only while the parameters' focus mode is continuous-picture, and
     * clears it otherwise.
     */
    private void updateFocusMoveCallback() {
        if (CameraManager.getInstance() != null) {
            if (parameters.getFocusMode().equals(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                CameraManager.getInstance().setAutoFocusMoveCallback(autoFocusMoveCallback);
            } else {
                CameraManager.getInstance().setAutoFocusMoveCallback(null);
            }
        }
    }

    /**
     * 对焦完成回调
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(CameraUiController.this);
    /**
     * continus do focus
     */
    private Camera.AutoFocusMoveCallback autoFocusMoveCallback = new AutoFocusMoveListener(this);

    /**
     * 拍照
     */
    private void takePicture() {
        // Rotation is set before the capture so the saved JPEG carries the current orientation;
        // the bytes go to PictureSaveCallback.
        setJpegOrientation();
        CameraManager.getInstance().takePicture(pictureCallback);
    }


    public void onResume() {
        paused = false;
        onResumeTasks();
    }

    /**
     * Must be called before onResume. It initializes CameraManager, turns mirroring off, stores
     * the Uri that PictureSaveCallback writes to and hands over cameraHandler.
     */
    public void openCameraForOutput(Uri output) {
        // 初始化摄像头管理器
        CameraManager.init(cameraActivity);
        CameraManager.getInstance().setMirror(false);
        outputUri = output;
        CameraManager.getInstance().setHandler(cameraHandler);
        cameraId = 0;
    }

    public void setFocusRect(Rect rect) {
        if (focusManager != null)
            focusManager.setPreviewRect(rect);
    }

    /**
     * Touches are ignored while paused, without a camera, or when neither focus nor metering areas
     * are supported. Otherwise the focus manager starts a touch focus at the given coordinates.
     */
    public void onTouchFocus(View v, int touchX, int touchY) {

        if (paused || CameraManager.getInstance() == null
                || !(focusAreaSupported || meteringAreaSupported)) {
            return;
        }

        focusManager.startTouchFocus(touchX, touchY);

    }


    /**
     * activity onPause, stop the preview
     */
    public void onPause() {
        // paused is set first, so autofocus results that arrive during shutdown are dropped.
        paused = true;
        if (focusManager != null) {
            focusManager.cancelDelayedReset();
        }
        stopCameraPreview();
    }

    /**
     * 获取camera Display之间角度，旋转得角度就相等了
     */
    public void setDisplayOrientation() {

        // One value, derived from the screen rotation and the camera id, serves as both display
        // and preview orientation and goes to the focus manager and the camera.
        displayRotation = CameraUtils.getScreenRotation(cameraActivity);
        previewOrientation = CameraUtils.getDisplayOrientation(displayRotation, cameraId);
        displayOrientation = previewOrientation;
        if (focusManager != null) {
            focusManager.setDisplayOrientation(previewOrientation);
        }
        Log.d("CameraUIController", "setDisplayOrientation--mDisplayRotation:" + displayRotation + "--mDisplayOrientation:" + previewOrientation);
        CameraManager.getInstance().setDisplayOrientation(displayOrientation);
    }

    /**
     * Returns early when paused, when there is no camera or it is unavailable, or when the surface
     * is not ready. A running preview is stopped before the restart. Continuous-picture focus is
     * cancelled and autoFocusDone is cleared, so the new preview starts with fresh focus state.
     */
    public void startPreview() {
        if (paused || CameraManager.getInstance() == null || cameraUnavailable) {
            return;
        }

        focusManager.clearFocusAreas();

        if (!cameraActivity.isSurfaceReady()) {
            Log.d("CameraUIController", "startPreview-surface not ready");
            return;
        }

        if (CameraManager.getInstance().isPreviewing()) {
            CameraManager.getInstance().stopPreview();
        }

        Log.d("CameraUIController", "startPreview");
        setDisplayOrientation();

        if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusManager.getFocusMode())) {
            CameraManager.getInstance().cancelAutoFocus();
        }
        focusManager.setAutoFocusDone(false);
        CameraManager.getInstance().applyParameters();
        CameraManager.getInstance().setPreviewTexture(cameraActivity.getSurfaceTexture());
        CameraManager.getInstance().startPreview();

        // Set up the value in FocusManager.
        if (focusManager != null) {
            focusManager.setIdle();
        }
    }


    /**
     * The aspect ratio is picture width over height; for example, 4000x3000 gives about 1.333. A
     * null picture size is only logged.
     */
    public void resizePreviewAspectRatio() {
        // resize preview FrameLayout Width/Height
        setPreviewLayoutOrientation();

        // 设置FrameLayout的宽高比
        Camera.Size pictureSize = CameraManager.getInstance().getPictureSize();
        if (pictureSize == null)
            Log.e("CameraUIController", "resizeForPreviewAspectRatio-return null ");
        else {
            Log.e("CameraUIController", "resizeForPreviewAspectRatio-Width = " + pictureSize.width + "--Height = " + pictureSize.height);

            cameraActivity.setAspectRatio((float) pictureSize.width / (float) pictureSize.height);

        }
    }

    /**
     * Starts focusing through onFocusMoving unless an autofocus is already running.
     */
    public void triggerAutoFocus() {
        if (focusManager != null && !focusManager.isAutoFocusing()) {
            focusManager.onFocusMoving();
        }
    }

    /**
     * Same rotation check as checkDisplayOrientation, but it runs once and does not reschedule.
     */
    public void updateCameraOrientation() {
        if (displayRotation != CameraUtils.getScreenRotation(cameraActivity)) {
            Log.d("CameraUIController", "updateCameraOrientation--mDisplayRotation:" + displayRotation);
            setDisplayOrientation();
        }
    }



    /**************focus callback *******************/
    @Override
    public void onFocusStart() {
        // FocusOverlayManager calls this to run a camera autofocus, and the result arrives at
        // AutoFocusListener.
        if (CameraManager.getInstance() != null) {
            CameraManager.getInstance().retryAutoFocus(autoFocusCallback);
        }
    }

    @Override
    public void onFocusCancel() {
        // After cancelling, the parameters are re-applied so that focus mode and areas come from
        // the focus manager again.
        CameraManager.getInstance().cancelAutoFocus();
        updateCameraParameters();
    }

    /**
     * Every call starts a capture, and the method always returns false.
     */
    @Override
    public boolean isFocusComplete() {
        // 对焦完成实现拍照
        takePicture();
        return false;
    }


    @Override
    public void onFocusChanged() {
        updateCameraParameters();
    }

    /**
     * Requires focusManager to exist, which means prepareCamera must have succeeded at least once.
     */
    public void release() {
        focusManager.reset();
        CameraManager.release();
    }
}
