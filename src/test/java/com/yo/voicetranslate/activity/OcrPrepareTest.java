/*
 * Drives the main screen's photo menu under Robolectric and checks how it prepares the OCR trained
 * data: the permission request, the copy into the tessdata folder, opening the crop screen, and a
 * toast for each kind of failure. Free space is faked per path with ShadowStatFs, so each test
 * registers the stats it needs before it taps the menu. Setup points external storage at the
 * folder two levels above tessdata and deletes the files in tessdata, so each test starts with
 * nothing copied. The shared main-screen helpers from MainScreenTest set up and tear down the
 * screen around each test.
 */
package com.yo.voicetranslate.activity;

import static com.yo.voicetranslate.activity.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.ocr.focus.OcrUtility;
import com.yo.voicetranslate.view.TabActionBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The main screen's photo menu prepares the OCR data; its first resume clears the OCR cache. */
@RunWith(RobolectricTestRunner.class)
public class OcrPrepareTest {
    /**
     * The two permissions the photo menu requests, in the order the request is expected to list
     * them. The same array is passed back to onRequestPermissionsResult as the answered
     * permissions.
     */
    private static final String[] STORAGE_AND_CAMERA =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Built from the static path for each test instance; setUp also uses it to find the
     * grandparent folder that becomes external storage.
     */
    private final File tessdata = new File(OcrUtility.tessdataDir);

    @Before
    public void setUp() throws Exception {
        setUpMainScreen();
        // External storage stays where the OCR data folder was first resolved, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(tessdata.getParentFile().getParentFile().toPath());
        // listFiles returns null when the folder does not exist yet, as on a first run, so the
        // loop falls back to an empty array instead of throwing.
        File[] old = tessdata.listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
    }

    @After
    public void tearDown() {
        tearDownMainScreen();
    }

    /**
     * Fires the photo action through the action bar's menu, as a tap would, then idles so that
     * work posted by the menu has run before the caller asserts.
     */
    private static void photoMenu(TranslateMainActivity screen) {
        ((TabActionBar) screen.findViewById(R.id.main_action_bar)).getMenu().performIdentifierAction(R.id.action_photo, 0);
        idle();
    }

    /**
     * A lambda cannot assign a local, so the started intent is kept in a one-element array. The
     * condition both fetches and tests it. getNextStartedActivity consumes the intent it returns,
     * so each call sees the next started screen.
     */
    private static Intent awaitStarted(TranslateMainActivity screen) throws Exception {
        Intent[] next = new Intent[1];
        await("a screen started", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void thePhotoMenuAsksForStorageAndCameraThenCopiesTheDataAndOpensTheCropScreen() throws Exception {
        // Plenty of free space at the tessdata path, so the copy is not refused for lack of space.
        ShadowStatFs.registerStats(OcrUtility.tessdataDir, 100000, 100000, 100000);
        grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        TranslateMainActivity screen = launch();
        photoMenu(screen);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The request code checked here is passed back unchanged below, so the screen can match
        // the result to this request.
        assertEquals(104, request.requestCode);
        assertEquals(Arrays.asList(STORAGE_AND_CAMERA), Arrays.asList(request.requestedPermissions));
        // Robolectric records the system permission prompt as a started activity with this action.
        // Consuming it here keeps it out of the later checks for started screens.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());

        // One of the two permissions is denied, so the menu must stop: no copy task is created and
        // no screen is started.
        screen.onRequestPermissionsResult(104, STORAGE_AND_CAMERA,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull("a denial stops the photo menu", screen.copyTask);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Both permissions are now granted, in the package manager and in the result, so the copy
        // runs and the crop screen opens after it.
        grant(STORAGE_AND_CAMERA);
        screen.onRequestPermissionsResult(104, STORAGE_AND_CAMERA,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(CropActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());
        for (String name : OcrUtility.trainedDataFiles) {
            assertTrue(name, new File(tessdata, name).exists());
        }
        // Checks the size and not only that the file exists, so an empty or cut-short copy of the
        // English data fails the test.
        assertTrue(new File(tessdata, "eng.traineddata").length() > 1000000);
        assertFalse("the loading dialog is closed", ShadowDialog.getLatestDialog().isShowing());

        // Data in place: the crop screen opens with no copy, however little space is left.
        ShadowStatFs.registerStats(OcrUtility.tessdataDir, 100, 100, 100);
        photoMenu(screen);
        assertEquals(CropActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());
    }

    /**
     * Waits for a toast whose text is the given string resource and checks that no screen was
     * started with it. It then clears the recorded toasts so the next wait cannot match this one.
     */
    private static void awaitToast(TranslateMainActivity screen, int message) throws Exception {
        String expected = screen.getString(message);
        await("the message " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        ShadowToast.reset();
    }

    @Test
    public void eachFailureToPrepareTheDataShowsItsMessage() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        TranslateMainActivity screen = launch();
        // 100 blocks of free space is too little, so the menu reports the space failure before it
        // copies anything.
        ShadowStatFs.registerStats(OcrUtility.tessdataDir, 100, 100, 100);
        photoMenu(screen);
        awaitToast(screen, R.string.load_ocr_fail_space);

        // Space is restored. A dangling symbolic link in place of the first data file makes the
        // copy fail with an I/O error instead.
        ShadowStatFs.registerStats(OcrUtility.tessdataDir, 100000, 100000, 100000);
        File broken = new File(tessdata, OcrUtility.trainedDataFiles[0]);
        Files.createSymbolicLink(broken.toPath(), new File(tessdata, "missing/file").toPath());
        photoMenu(screen);
        awaitToast(screen, R.string.load_ocr_fail_IO);
        // Removing the link leaves tessdata empty again for the next case.
        broken.delete();

        // Moving the parent of tessdata aside and putting a plain file in its place means the data
        // folder cannot be created, which must give the create failure.
        File parent = tessdata.getParentFile();
        File aside = new File(parent.getPath() + ".aside");
        assertTrue(parent.renameTo(aside));
        try {
            assertTrue(parent.createNewFile());
            photoMenu(screen);
            awaitToast(screen, R.string.load_ocr_fail_create);
        } finally {
            parent.delete();
            aside.renameTo(parent);
        }
    }

    @Test
    public void theFirstResumeWithStorageClearsTheOcrCache() throws Exception {
        // A file placed in the OCR cache folder to show whether a resume clears it.
        File shot = new File(OcrUtility.getCacheDirPath(app()), "p-1.jpg");
        shot.getParentFile().mkdirs();
        assertTrue(shot.createNewFile());
        // Launched without the storage permission. The short sleep and idle give any clearing a
        // chance to run before the check that it did not happen.
        launch();
        Thread.sleep(100);
        idle();
        assertTrue("kept without the storage permission", shot.exists());

        // With storage granted, the first resume of a new launch clears the cache. The test waits
        // for that because the deletion is not checked to be synchronous.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<TranslateMainActivity> main = launchController();
        await("the cache cleared", () -> !shot.exists());
        assertTrue(shot.createNewFile());
        // The file is made again and only a later pause and resume follows. The file must survive,
        // so clearing happens only on the first resume.
        main.pause().resume();
        Thread.sleep(100);
        idle();
        assertTrue("a later resume keeps it", shot.exists());
    }
}
