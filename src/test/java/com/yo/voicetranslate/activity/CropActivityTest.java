/*
 * Drives the OCR crop screen under Robolectric. It opens the camera screen for a result, and a
 * gallery pick of a bundled PNG comes back through it. The image is then cropped and scanned, and
 * the text is translated by a local translation server. AsyncTask work is queued rather than run,
 * so each test decides when background steps happen by draining the queue and idling the main
 * looper. Setup also fakes the camera, external storage and free space so the OCR data can be
 * prepared. It points the translation client at the server through a system property, which
 * teardown clears.
 */
package com.yo.voicetranslate.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.openapi.core.TranslateClient2;
import com.baidu.baidutranslate.server.TranslateServer;
import com.yo.voicetranslate.R;
import com.yo.voicetranslate.TestSupport;
import com.yo.voicetranslate.ocr.focus.CameraManager;
import com.yo.voicetranslate.ocr.focus.OcrUtility;
import com.yo.voicetranslate.ocr.view.BaseOverlayView;
import com.yo.voicetranslate.provider.FavoriteRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /** Background work of the screen's AsyncTasks, run when the test says. */
    private final ArrayDeque<Runnable> background = new ArrayDeque<Runnable>();
    private TranslateServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons(CameraManager.class);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // Every AsyncTask's background work lands in the queue instead of running on its own.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // External storage stays where the OCR data folder was first resolved, as on a device.
        File external = new File(OcrUtility.tessdataDir).getParentFile().getParentFile();
        // The storage root is set to the grandparent of tessdataDir.
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        // Registers ample blocks for the OCR data path, so space queries there report room.
        ShadowStatFs.registerStats(OcrUtility.tessdataDir, 100000, 100000, 100000);
        // Prepares the OCR data under the faked storage for each test. The scan tests rely on
        // eng.traineddata being there, and one test deletes it.
        assertEquals(-1, OcrUtility.prepareTrainedData(context));
        server = new TranslateServer(0, "YOUR_APP_ID", "YOUR_SECRET_KEY");
        System.setProperty(TranslateClient2.SERVER_PROPERTY, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(TranslateClient2.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Polls until the queue is empty, so tasks queued while earlier ones run are run as well. It
     * then idles the main looper so posted results reach the views.
     */
    private void runBackground() {
        Runnable task;
        while ((task = background.poll()) != null) {
            task.run();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Copies a resource found relative to this class's package into the cache dir, replacing any
     * earlier copy, and returns a file Uri to it.
     */
    private static Uri image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (InputStream in = CropActivityTest.class.getResourceAsStream(name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return Uri.fromFile(file);
    }

    /** A gallery pick: answers the pick intent that {@code screen} started with the image. */
    private static void pick(Activity screen, Uri image) {
        // Takes and removes the intent the screen last started, so a later call sees only newer
        // ones.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
    }

    /**
     * Opens the crop screen as the main screen does. It opens the camera at once; there the image
     * is picked from the gallery, and the camera hands it back. Returns once the crop box shows.
     */
    private CropActivity openWithImage() throws Exception {
        // By the end of setup() the crop screen has already asked for the camera screen for a
        // result.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        ShadowActivity.IntentForResult toCamera = shadowOf(crop).getNextStartedActivityForResult();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent)
                .setup().get();
        camera.findViewById(R.id.gallery).performClick();
        pick(camera, image("hello_world.png"));
        assertTrue(camera.isFinishing());
        // Results are not passed between these activities on their own, so the camera's code and
        // intent are handed to the crop screen by hand.
        shadowOf(crop).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(),
                shadowOf(camera).getResultIntent());
        showImage(crop);
        return crop;
    }

    private void showImage(CropActivity crop) {
        // Runs the queued image load, then 300 ms of main-looper time for delayed work, after
        // which the crop box must be visible.
        runBackground();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, crop.findViewById(R.id.crop_overlay_view).getVisibility());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    private static void awaitShown(Activity a, int id) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each time, since
        // the translation does not arrive through the queued tasks alone. The assert fails if the
        // view never shows.
        for (int i = 0; i < 500 && a.findViewById(id).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
    }

    /** Crops and scans the image, up to the translation. */
    private CropActivity scanned() throws Exception {
        CropActivity crop = openWithImage();
        crop.findViewById(R.id.ok_action).performClick();
        // The scan view shows until the queued OCR work runs.
        assertEquals(View.VISIBLE, crop.findViewById(R.id.scan_view).getVisibility());
        runBackground();
        return crop;
    }

    @Test
    public void scanReadsTheCroppedLineAndTranslatesIt() throws Exception {
        CropActivity crop = scanned();
        assertEquals(View.GONE, crop.findViewById(R.id.scan_view).getVisibility());
        assertEquals("Hello world", text(crop, R.id.result_container));
        awaitShown(crop, R.id.ocr_translate_result);
        assertEquals("你好世界", text(crop, R.id.ocr_translate_result));
    }

    @Test
    public void copyAndStarTheResult() throws Exception {
        CropActivity crop = scanned();
        awaitShown(crop, R.id.ocr_translate_result);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        crop.findViewById(R.id.result_recognize_copy).performClick();
        assertEquals("Hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());
        crop.findViewById(R.id.result_copy).performClick();
        assertEquals("你好世界", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(context.getString(R.string.item_copied), ShadowToast.getTextOfLatestToast());

        // The star toggles. The first tap adds a favorite for the translation with language zh,
        // and the second removes it. Each needs the queued work run before the count.
        crop.findViewById(R.id.result_collection).performClick();
        runBackground();
        assertEquals(1, favorites("你好世界"));
        crop.findViewById(R.id.result_collection).performClick();
        runBackground();
        assertEquals(0, favorites("你好世界"));
    }

    private int favorites(String translation) {
        try (Cursor c = context.getContentResolver().query(FavoriteRecord.FAVORITE_URI, null,
                "translate_result=? AND language=?", new String[]{translation, "zh"}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void withoutNetworkTheTextShowsUntranslated() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the scan still shows the read text, but no translation is
        // requested.
        shadowOf(cm).setActiveNetworkInfo(null);
        CropActivity crop = scanned();
        assertEquals("Hello world", text(crop, R.id.result_container));
        assertEquals(context.getString(R.string.network_connection_disabled), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, crop.findViewById(R.id.ocr_translate_result).getVisibility());
    }

    @Test
    public void cancelAndTimeoutEndTheScan() throws Exception {
        CropActivity crop = openWithImage();
        crop.findViewById(R.id.ok_action).performClick();
        // Cancelling before the queued OCR work runs must hide both the scan view and the result
        // card.
        crop.findViewById(R.id.cancel).performClick();
        runBackground();
        assertEquals(View.GONE, crop.findViewById(R.id.scan_view).getVisibility());
        assertEquals(View.GONE, crop.findViewById(R.id.cardview).getVisibility());

        // Scanning the same crop again, then no result within 15 s.
        crop.findViewById(R.id.ok_action).performClick();
        // With the scan's work still queued, 15 s of clock time ends it with a failure toast.
        // Running the queue afterwards must not bring the card back.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(context.getString(R.string.ocr_fail), ShadowToast.getTextOfLatestToast());
        runBackground();
        assertEquals(View.GONE, crop.findViewById(R.id.scan_view).getVisibility());
        assertEquals(View.GONE, crop.findViewById(R.id.cardview).getVisibility());
        assertEquals(View.VISIBLE, crop.findViewById(R.id.ok_action).getVisibility());
    }

    @Test
    public void rotateTurnsTheImageAndGalleryReplacesIt() throws Exception {
        CropActivity crop = openWithImage();
        crop.findViewById(R.id.rotate_action).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View overlay = crop.findViewById(R.id.crop_overlay_view);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // After one turn the shown width is 120. The fresh, unturned image below shows 300.
        assertEquals(120f, ((BaseOverlayView) overlay).getDisplayBounds().width(), 0.5f);

        crop.findViewById(R.id.gallery).performClick();
        pick(crop, image("hello_world.png"));
        showImage(crop);
        assertEquals(300f, ((BaseOverlayView) overlay).getDisplayBounds().width(), 0.5f);

        // Turned all the way round, the text reads again.
        for (int i = 0; i < 4; i++) {
            crop.findViewById(R.id.rotate_action).performClick();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        crop.findViewById(R.id.ok_action).performClick();
        runBackground();
        assertEquals("Hello world", text(crop, R.id.result_container));
    }

    @Test
    public void withoutOcrDataTheScanEndsWithNoResult() throws Exception {
        CropActivity crop = openWithImage();
        // Without the data file the scan finds no text. The no-result title shows and no
        // translation is shown.
        assertTrue(new File(OcrUtility.tessdataDir, "eng.traineddata").delete());
        crop.findViewById(R.id.ok_action).performClick();
        runBackground();
        assertEquals(context.getString(R.string.camera_translate_no_result),
                text(crop, R.id.result_container_title));
        assertEquals(context.getString(R.string.ocr_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, crop.findViewById(R.id.ocr_translate_result).getVisibility());
    }

    @Test
    public void anImageThatCannotBeOpenedIsReported() {
        // The file is never created, so opening the image fails.
        Uri gone = Uri.fromFile(new File(context.getCacheDir(), "gone.png"));
        Intent open = new Intent(context, CropActivity.class).putExtra("uri", gone);
        Robolectric.buildActivity(CropActivity.class, open).setup();
        runBackground();
        assertEquals(context.getString(R.string.ocr_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackOpensTheFeedbackPage() {
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        // The crop screen starts the camera at launch. That intent is taken here so the next call
        // returns the feedback page instead.
        assertNotNull(shadowOf(crop).getNextStartedActivity());
        crop.findViewById(R.id.feedback).performClick();
        // 600 ms of main-looper time passes before the page intent is looked for.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Intent page = shadowOf(crop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("https://fb.example/feedback/"));
    }
}
