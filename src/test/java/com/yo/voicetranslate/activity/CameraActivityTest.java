/*
 * Drives the camera screen under Robolectric with one shadow back camera mounted at 90 degrees.
 * Tests inspect the Camera object that the camera manager singleton holds, read by reflection.
 * Each test opens the screen with an output file Uri and fires the preview surface callback by
 * hand. It then checks focus areas, frame rate, picture size, display orientation, release on
 * pause and destroy, the gallery pick, and the result code returned. The singleton is cleared
 * before every test so a camera from an earlier test is never reused.
 */
package com.yo.voicetranslate.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.TestSupport;
import com.yo.voicetranslate.ocr.focus.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<CameraActivity> controller;

    @Before
    public void reset() throws Exception {
        // resetSingletons nulls every static, non-final field typed as CameraManager itself, so
        // getInstance starts over in each test.
        TestSupport.resetSingletons(CameraManager.class);
        // The device: one back camera, mounted at 90 degrees as on phones.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Opens the camera screen as the crop screen does and lets the preview surface appear. */
    private CameraActivity open(File output) throws Exception {
        Intent intent = new Intent(context, CameraActivity.class)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        // setup() takes the activity through resume. The controller is kept so tests can later
        // pause, resume or destroy it.
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        CameraActivity activity = controller.get();
        TextureView preview = (TextureView) activity.findViewById(R.id.preview_content);
        // Robolectric never makes a texture available on its own, so the screen's listener is
        // invoked by hand with the view's current size.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0),
                preview.getWidth(), preview.getHeight());
        // The device's camera takes JPEG pictures.
        camera().getParameters().setPictureFormat(ImageFormat.JPEG);
        return activity;
    }

    /**
     * Reads the manager's private camera field. Its value changes after a pause and resume, so
     * tests call this again rather than keep an old Camera.
     */
    private static Camera camera() throws Exception {
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(CameraManager.getInstance());
    }

    /**
     * A down and an up 50 ms later at the same point, in the view's own coordinates, make one tap.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapFocusesThereAndShutterSavesThePhotoAndReturns() throws Exception {
        File output = new File(context.getCacheDir(), "shot.jpg");
        CameraActivity activity = open(output);
        Camera camera = camera();
        assertTrue(shadowOf(camera).isPreviewing());

        View ring = activity.findViewById(R.id.focus_ring);
        tap(ring, ring.getWidth() / 2f, 0);
        // Camera.Area rects use a -1000..1000 space. A tap at x = width/2, y = 0 lands at left =
        // -1000 and centerY = 0.
        Rect area = camera.getParameters().getFocusAreas().get(0).rect;
        // The camera is turned 90 degrees: the top of the screen is the left of its frame.
        assertEquals(-1000, area.left);
        assertEquals(0, area.centerY());
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());

        // After the shutter, the test reports the pending auto-focus as successful and idles the
        // looper, so the work that follows can finish before the file and result are checked.
        activity.findViewById(R.id.ok_action).performClick();
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        ShadowLooper.idleMainLooper();

        assertTrue(output.exists());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void previewTakesTheFastestRateTheCameraOffers() throws Exception {
        open(new File(context.getCacheDir(), "shot.jpg"));
        // The device offers neither 30 nor more.
        camera().getParameters().set("preview-frame-rate-values", "15,24");
        CameraManager.getInstance().applyParameters();
        assertEquals(24, camera().getParameters().getPreviewFrameRate());
    }

    @Test
    public void aCameraWithoutPictureSizesAsLargeAsTheScreenKeepsASupportedOne() throws Exception {
        open(new File(context.getCacheDir(), "shot.jpg"));
        // Only 320x240 is offered, smaller than the screen. The chosen size stays that supported
        // one, so its height reads 240.
        camera().getParameters().set("picture-size-values", "320x240");
        camera().getParameters().setPictureSize(320, 240);
        CameraManager.getInstance().applyParameters();
        assertEquals(240, camera().getParameters().getPictureSize().height);
    }

    @Test
    public void backCancelsAndReleasesTheCamera() throws Exception {
        CameraActivity activity = open(new File(context.getCacheDir(), "shot.jpg"));
        Camera camera = camera();
        activity.findViewById(R.id.camera_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // Finishing does not run the lifecycle by itself here, so the controller is driven to
        // destroy. Then 100 ms of main-looper time is idled so posted release work runs before the
        // check.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void galleryPickReturnsThePickedImage() throws Exception {
        CameraActivity activity = open(new File(context.getCacheDir(), "shot.jpg"));
        activity.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A cancelled pick leaves the camera open.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(image, shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void aFailedSaveReturnsErrorCode() throws Exception {
        // The folder "missing" does not exist under the cache dir, so writing the photo fails. The
        // screen still finishes, with code 1 rather than RESULT_OK (-1) or RESULT_CANCELED (0).
        CameraActivity activity = open(new File(context.getCacheDir(), "missing/shot.jpg"));
        Camera camera = camera();
        activity.findViewById(R.id.ok_action).performClick();
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void resumeAfterPauseOpensAFreshCamera() throws Exception {
        open(new File(context.getCacheDir(), "shot.jpg"));
        Camera first = camera();
        controller.pause();
        // The first camera must be released by pause alone, before resume.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(first).isReleased());

        // Resume must open a new Camera object, not bring back the released one.
        controller.resume();
        Camera second = camera();
        assertNotSame(first, second);
        assertFalse(shadowOf(second).isReleased());
    }

    @Test
    public void displayTurnTurnsThePreview() throws Exception {
        open(new File(context.getCacheDir(), "shot.jpg"));
        Camera camera = camera();
        // With the back camera at 90 and the display unturned, the preview orientation is 90. Once
        // the display turns 90, it becomes 90 - 90 = 0.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        // The display turns to landscape (rotation 90).
        ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "+land");
        // Idling delivers the display change to the screen before the orientation is read.
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(camera).getDisplayOrientation());
    }

    @Test
    public void turningTheDeviceWhileFlatTurnsTheIcons() throws Exception {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The sensors are added before the screen opens, so they exist when it looks them up.
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accel);
        shadowOf(sensors).addSensor(magnet);
        CameraActivity activity = open(new File(context.getCacheDir(), "shot.jpg"));

        // Gravity is almost all on z (9.8 against 0.5 on y), so the device reads as lying flat.
        sense(activity, accel, 0, 0.5f, 9.8f);
        sense(activity, magnet, 0, 20, -40);   // lying flat, top to the north
        sense(activity, magnet, -20, 0, -40);  // turned a quarter
        // A second of idle time lets timed icon updates finish. The quarter turn leaves the
        // shutter at about -90 degrees, checked within half a degree.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(-90f, activity.findViewById(R.id.ok_action).getRotation(), 0.5f);
    }

    /**
     * Sends one event, with the given x, y, z values, to every listener registered for that
     * sensor.
     */
    private static void sense(Activity activity, Sensor sensor, float... values) {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
    }
}
