/*
 * Process-wide holder of one Android Camera. init() creates the single instance bound to an
 * activity, and openDriver() opens the camera and applies picture size, preview size and frame
 * rate. Preview, focus, rotation and capture calls are forwarded only while a camera is held. The
 * previewing flag gates autoFocus() and takePicture(), and takePicture() clears it. The error,
 * shutter and picture callbacks read this object's package-private camera, handler, activity and
 * pictureUri fields.
 */
package com.yo.voicetranslate.ocr.focus;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.yo.voicetranslate.activity.CameraActivity;

import java.io.IOException;
import java.util.List;

/**
 * 加载摄像头，设置参数等..
 *
 */
public final class CameraManager {
    private static final String TAG = "CameraManager";
    /**
     * The single instance: null until init() and again after release().
     */
    private static CameraManager instance;
    private final int maxFrameRate = 30;
    CameraActivity activity;
    private boolean autoFocusSupported = true;
    private boolean flashEnabled = false;
    private boolean mirror = false;
    private boolean cameraOpened;
    /**
     * Filled on the first startPreview() from logFocusModes() and only checked for null, so the
     * focus modes are logged once per manager.
     */
    private Camera.Parameters cachedParameters;
    private Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);
    private Camera.ShutterCallback shutterCallback = new ShutterCallbackImpl(this);
    private Camera.ErrorCallback errorCallback = new CameraErrorCallback(this);

    /**
     * Receives message codes from the callbacks; set by setHandler() and nulled by close().
     */
    Handler handler;
    Camera camera;
    /**
     * Path that PictureTakenCallback writes the JPEG to; when it is null, saving is skipped.
     */
    Uri pictureUri;

    /**
     * True between startPreview() and either stopPreview() or takePicture(); guards autoFocus()
     * and takePicture().
     */
    private boolean previewing;


    private CameraManager(CameraActivity activity) {
        this.activity = activity;
        camera = null;
        cameraOpened = false;
        previewing = false;
    }

    /**
     * Calls releaseDelayed() and then close(), then drops the instance so the next init() builds a
     * new one.
     */
    public static void release() {
        if (instance != null) {
            instance.releaseDelayed();
            instance.close();
        }

        instance = null;
    }

    /**
     * 初始化摄像头
     */
    public synchronized static void init(CameraActivity activity) {
        if (instance == null) {
            instance = new CameraManager(activity);
        }
    }

    /**
     * Picks the highest supported rate that is not above 30. It returns -1 when the list is null
     * and 0 when every rate exceeds 30; for example, {15, 24, 60} gives 24.
     */
    private int getMaxPreviewFrameRate(Parameters mParameters) {
        List<Integer> frameRates = mParameters.getSupportedPreviewFrameRates();
        if (null == frameRates) return -1;
        int result = 0;
        for (Integer rate : frameRates) {
            if (rate > result && rate <= maxFrameRate) {
                result = rate;
            }
        }
        return result;
    }

    /**
     * 获取CameraManager
     */
    public static CameraManager getInstance() {
        return instance;
    }

    /**
     * 摄像头角度
     */
    public void setDisplayOrientation(int degree) {
        if (camera != null) {
            camera.setDisplayOrientation(degree);
        }
    }

    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        if (camera != null) {
            try {
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                Log.d(TAG, "setPreviewTexture--IOException");
                e.printStackTrace();
            }
        }
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        if (camera != null && previewing) {
            camera.autoFocus(callback);
        }
    }

    public void setAutoFocusMoveCallback(Camera.AutoFocusMoveCallback callback) {
        if (camera != null) {
            camera.setAutoFocusMoveCallback(callback);
        }
    }

    public void setParameters(Camera.Parameters parameters) {
        if (camera != null) {
            camera.setParameters(parameters);
        }
    }

    /**
     * Clears previewing before capture, so autoFocus() and further takePicture() calls are ignored
     * until startPreview() runs again.
     */
    public void takePicture(Camera.PictureCallback pictureCallback) {
        if (camera != null && previewing) {
            previewing = false;
            camera.takePicture(shutterCallback, null, pictureCallback);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setMirror(boolean isMirror) {
        this.mirror = isMirror;
    }

    /**
     * 打开摄像头驱动
     */
    public synchronized boolean openDriver(Context context, int cameraFacing) {
        Log.d(TAG, "OpenDriver1");
        // A camera that is already held is kept and true is returned; an exception from
        // Camera.open or from the callback setup returns false.
        if (camera == null) {
            try {
                Log.d(TAG, "OpenDriver2");
                camera = Camera.open(cameraFacing);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d(TAG, "OpenDriver-Exception1");
                return false;
            }
            try {
                camera.setErrorCallback(errorCallback);
                camera.enableShutterSound(true);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d(TAG, "OpenDriver-Exception2");
                return false;
            }
            applyParameters();
            if (!cameraOpened) {
                cameraOpened = true;
            }
        }
        return true;
    }

    /**
     * Detaches the error and focus-move callbacks but neither stops preview nor releases the
     * camera; activity and handler are nulled, so later callbacks see null there.
     */
    public void close() {
        if (null != camera) {
            camera.setErrorCallback(null);
            camera.setAutoFocusMoveCallback(null);
        }
        activity = null;
        handler = null;
    }

    public void setRotation(int degree) {
        if (camera != null) {
            // Reads, modifies and writes back the full parameter set; this sets the captured
            // picture's rotation, not the preview orientation.
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(degree);
            camera.setParameters(parameters);
        }
    }

    public void retryAutoFocus(Camera.AutoFocusCallback callback) {
        autoFocus(callback);
    }

    /**
     * 延迟100ms后释放摄像头资源
     */
    public void releaseDelayed() {
        // A Handler built without a Looper binds to the calling thread's looper, so this needs a
        // thread that has one; ReleaseRunnable runs there after 100 ms.
        Handler handler = new Handler();
        handler.postDelayed(new ReleaseRunnable(this), 100);
    }


    /**
     * 开始取景预览
     */
    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;

            if (null == cachedParameters) {
                cachedParameters = logFocusModes();
            }
        }
    }

    /**
     * 关闭取景预览
     */
    public void stopPreview() {
        if (null != camera && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }


    public boolean isPreviewing() {
        return previewing;
    }

    public void cancelAutoFocus() {
        if (camera != null) {
            try {
                camera.cancelAutoFocus();
            } catch (Exception ignored) {

            }
        }
    }


    public void applyParameters() {
        if (camera != null) {
            Parameters mParameters = camera.getParameters();
            // The picture size is chosen first because the preview size below is matched to its
            // aspect ratio.
            CameraUtils.setSuitablePictureSize(activity, mParameters);
            Size pictuteSize = mParameters.getPictureSize();
            Log.d(TAG, "setCameraParameters--PictureSize:" + pictuteSize.toString());

            List<Size> sizes = mParameters.getSupportedPreviewSizes();
            // For example, a 4000×3000 picture gives 1.333, so 4:3 preview sizes are preferred.
            double targetRatio = (double) pictuteSize.width / pictuteSize.height;
            Size optimalSize = CameraUtils.getOptimalPreviewSize(activity, sizes, targetRatio);
            Size original = mParameters.getPreviewSize();
            Log.d(TAG, "setCameraParameters--optimalSize--getPreviewSize:" + optimalSize);
            Log.d(TAG, "setCameraParameters--original--getPreviewSize:" + original);

            // Size.equals compares width and height, so the parameters are committed and re-read
            // only when the preview size actually changes.
            if (!original.equals(optimalSize)) {
                mParameters.setPreviewSize(optimalSize.width, optimalSize.height);
                camera.setParameters(mParameters);
                mParameters = camera.getParameters();
            }
            // This local shadows the 30 fps field; a result of 0 or -1 leaves the frame rate
            // unchanged.
            int maxFrameRate = getMaxPreviewFrameRate(mParameters);
            if (maxFrameRate > 0) {
                mParameters.setPreviewFrameRate(maxFrameRate);
                Log.d(TAG, "SetCameraParameters-maxRate:" + maxFrameRate + "--MAX_RATE:" + this.maxFrameRate);
            }
            mParameters.set("video_input", "main");
            // A rejection of this final set is logged instead of thrown, so openDriver() still
            // returns true.
            try {
                camera.setParameters(mParameters);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "set camera paramenters error", e);
            }
        }
    }

    /**
     * 获取拍照PictureSize
     */
    public Camera.Size getPictureSize() {
        Camera.Size pictureSize = null;
        if (camera != null) {
            Parameters parameters = camera.getParameters();
            if (parameters == null) {
                Log.d(TAG, "getPictureSize-Parameters-null");
            } else {
                pictureSize = parameters.getPictureSize();
            }
        }
        return pictureSize;
    }

    /**
     * Needs a held camera. Logs each supported focus mode and returns the parameters it read,
     * which startPreview() caches.
     */
    public Camera.Parameters logFocusModes() {
        Parameters parameters = camera.getParameters();
        List<String> supportedModes = parameters.getSupportedFocusModes();
        if (null == supportedModes) {
            return parameters;
        }
        for (String mode: supportedModes) {
            Log.d(TAG, "support focus mode : " + mode);
        }
        return parameters;
    }
}
