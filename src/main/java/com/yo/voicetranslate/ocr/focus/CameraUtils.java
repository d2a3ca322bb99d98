/*
 * Stateless angle and size arithmetic for the camera. It turns sensor and display rotations into
 * display, capture and picture rotations, snaps a free angle to the nearest quarter turn with
 * hysteresis, and chooses picture and preview sizes. CameraManager.applyParameters() calls
 * setSuitablePictureSize() and then getOptimalPreviewSize() with the chosen picture's aspect
 * ratio.
 */
package com.yo.voicetranslate.ocr.focus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

public class CameraUtils {

    private static final String TAG = "CameraUtility";

    /**
     * 计算摄像头距离用户的角度
     */
    public static int getFlatOrientation(int baseOrientation, float baseAngle, float sensorAngle, int lastOrientation) {
        int outOrientation = lastOrientation;
        int outAngle = 0;
        baseAngle = changeSensorAngleCoordinate(baseAngle);
        sensorAngle = changeSensorAngleCoordinate(sensorAngle);
        // Negative angles are first wrapped into 0..360, then the turn relative to the base is
        // added to baseOrientation; for example, base 10, sensor -30 (330) and baseOrientation 90
        // give (330 - 10 + 90 + 360) % 360 = 50.
        outAngle = (int) ((sensorAngle - baseAngle + baseOrientation + 360) % 360);
        // With lastOrientation 0, the 50° change meets the threshold, so 50 snaps to (50 + 45) /
        // 90 * 90 = 90.
        outOrientation = snapOrientation(outAngle, lastOrientation);
        Log.d(TAG, "getFlatOrientation-outAngle:" + outAngle + "--outOrientation:" + outOrientation);
        return outOrientation;
    }

    //获取显示屏旋转角度
    public static int getDisplayOrientation(int degrees, int cameraId) {
        // See android.hardware.Camera.setDisplayOrientation for
        // documentation.
        int result = 0;
        Camera.CameraInfo info = getCameraInfo(cameraId);
        Log.d(TAG, "getDisplayOrientation--info.orientation:" + info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            //先计算原角度，镜像后角度需要翻转一下，否则镜像角度不对
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // For a back camera, sensor 90 with display rotation 90 gives (90 - 90 + 360) % 360 =
            // 0; the +360 keeps the result non-negative.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * 计算照片旋转角度
     */
    public static int getPictureRotation( int currentOrientation, int previousOrientation, int totalRotation) {
        int pictureRotation = totalRotation;
        int previous = previousOrientation;
        // A previous orientation of -1 counts as 0.
        if (previous == -1)
            previous = 0;
        // The 0↔270 transitions count as a 90° step across the wrap instead of the 270°
        // difference; for example, 0 to 270 adds 90, and 90 to 0 also adds 90 through the general
        // case.
        if (((previous == 0) || (previous == -1)) && (currentOrientation == 270)) {
            pictureRotation = totalRotation + 90;
        } else if ((previous == 270) && (currentOrientation == 0)) {
            pictureRotation = totalRotation - 90;
        } else
            pictureRotation = totalRotation + (previous - currentOrientation);
        return pictureRotation;
    }

    /**
     * 获得屏幕旋转的角度
     */
    public static int getScreenRotation(Activity activity) {
        // Converts the Surface.ROTATION_* constant into degrees; any other value leaves 0.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();

        int result = 0;
        switch (rotation)
        {
            case Surface.ROTATION_0:
                result = 0;
                break;
            case Surface.ROTATION_90:
                result = 90;
                break;
            case Surface.ROTATION_180:
                result = 180;
                break;
            case Surface.ROTATION_270:
                result = 270;
                break;
        }

        return result;
    }


    private static Point getScreenSize(Context context, Point point){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getSize(point);

        return point;
    }

    //获取摄像头信息
    public static Camera.CameraInfo getCameraInfo(int cameraId) {
        Camera.CameraInfo mInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, mInfo);
        return mInfo;
    }

    //获取合适的预览宽高
    public static Camera.Size getOptimalPreviewSize(Context context, List<Camera.Size> sizes, double targetRatio) {
        final double ASPECT_TOL = 0.001;
        if (sizes == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        Point point = getScreenSize(context, new Point());
        // The shorter screen side is matched against each size's height whatever the orientation;
        // for example, a 1080×2340 screen targets height 1080.
        int targetHeight = Math.min(point.x, point.y);

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOL) {
                continue;
            }
            // The strict < keeps the earliest size among equally close heights.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // The second pass drops the ratio filter and matches height alone; an empty list still
            // returns null.
            Log.d(TAG, "No preview size match the aspect ratio");
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }

        Log.d(TAG, "getOptimalPreviewSize:" + optimalSize);

        return optimalSize;
    }

    //设置照相PictureSize
    public static void setSuitablePictureSize(Context context, Camera.Parameters mParameters) {
        List<Camera.Size> sizes = mParameters.getSupportedPictureSizes();
        if (sizes != null) {
            DisplayMetrics metric = context.getResources().getDisplayMetrics();
            int screenWidth = metric.widthPixels;
            int screenHeight = metric.heightPixels;
            // Dividing the long side by the short side makes portrait and landscape screens
            // compare alike; for example, 1080×2340 gives about 2.167.
            float screenRatio = getAspectRatio(screenWidth, screenHeight);
            Log.d(TAG, "getSutablePictureSize--screenWidth:" + screenWidth + "--screenHeight:" + screenHeight + "--screenRatio:" + screenRatio);
            // If no supported size covers the screen, the camera's current picture size is kept.
            int mWidth = mParameters.getPictureSize().width;
            int mHeight = mParameters.getPictureSize().height;
            // Starts above any ordinary ratio difference, so the first size that covers the screen
            // wins its comparison.
            float minDiffRatio = 1000;
            for (int i = 0; i < sizes.size(); i++) {
                int width = sizes.get(i).width;
                int height = sizes.get(i).height;
                Log.d(TAG, "setSutablePictureSize-supported--" + width + ":" + height);
                // A size qualifies only if it covers the screen in either orientation; among
                // those, the ratio closest to the screen's wins, and earlier entries are kept on
                // ties.
                if (((height >= screenHeight) && (width >= screenWidth)) ||
                        ((height >= screenWidth) && (width >= screenHeight))) {
                    float supportedRatio = getAspectRatio(width, height);
                    float ratioDiff = Math.abs(screenRatio - supportedRatio);
                    if (ratioDiff < minDiffRatio) {
                        minDiffRatio = ratioDiff;
                        mWidth = width;
                        mHeight = height;
                    }
                }
            }
            Log.d(TAG, "setSutablePictureSize-setPictureSize--" + mWidth + ":" + mHeight);
            mParameters.setPictureSize(mWidth, mHeight);
        }
    }

    /**
     * Only negative angles change, for example -30 becomes 330; angles of 360 or more pass through
     * unchanged.
     */
    public static float changeSensorAngleCoordinate(float angle) {
        float outAngle = angle;
        if (outAngle < 0) {
            outAngle = (outAngle + 360) % 360;
        }
        Log.d(TAG, "changeSensorAngleCoordinate-:" + outAngle);
        return outAngle;
    }

    /**
     * Divides the longer side by the shorter, so 1920×1080 and 1080×1920 both give about 1.778.
     */
    public static float getAspectRatio(int width, int height) {
        float ratio = 1;
        if (width > height) {
            ratio = width * 1.0f / height;
        } else {
            ratio = height * 1.0f / width;
        }
        return ratio;
    }

    public static int invertAngle(int angle) {
        return (360 - angle) % 360;
    }

    /**
     * A new angle replaces lastAngle only when lastAngle is -1 or the new angle is at least 50°
     * away around the circle (350 against 0 is 10 apart). It then rounds to the nearest multiple
     * of 90; for example, 310 becomes (310 + 45) / 90 * 90 % 360 = 270.
     */
    public static int snapOrientation(int angle, int lastAngle) {
        boolean snap = lastAngle == -1;
        if (!snap) {
            int diff = Math.abs(angle - lastAngle);
            snap = Math.min(diff, 360 - diff) >= 50;
        }
        if (snap) {
            lastAngle = (angle + 45) / 90 * 90 % 360;
        }
        return  lastAngle;
    }

    public static int getCaptureRotation(int cameraId, int deviceOrientation) {
        int result = 0;

        // A device orientation of -1 is treated as 0.
        if (deviceOrientation == -1) {
            deviceOrientation = 0;
        }

        if (deviceOrientation != -1){
            Camera.CameraInfo info = CameraUtils.getCameraInfo(cameraId);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // For a front camera, sensor 270 and device 90 give (270 - 90 + 360) % 360 = 180;
                // back cameras add instead, so 90 + 90 gives 180.
                result = (info.orientation - deviceOrientation + 360) % 360;
            } else {
                result = (info.orientation + deviceOrientation) % 360;
            }
        }

        return result;
    }
}
