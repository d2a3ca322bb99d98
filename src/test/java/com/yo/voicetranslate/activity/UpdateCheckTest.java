/*
 * Tests the settings screen's "Check for updates" flow, and the main screen's daily check, against
 * a local UpdateServer. setUp resets the two preference singletons and makes paused AsyncTasks run
 * inline. It also points the static UpdateApiClient.updateUrl at the new server, so a check() tap
 * finishes its network work before the next assertion. The releases registered on the server
 * decide the answer, which tests read from the latest toast, the alert dialog or the
 * DownloadManager shadow. The last test restores the default executor so the main screen checks in
 * the background.
 */
package com.yo.voicetranslate.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.TestSupport;
import com.yo.voicetranslate.server.ExpressionPackServer;
import com.yo.voicetranslate.server.UpdateServer;
import com.yo.voicetranslate.speech.Utility;
import com.yo.voicetranslate.update.UpdateApiClient;
import com.yo.voicetranslate.update.UpdatePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons(SettingsPreferences.class, UpdatePreferences.class);
        // With Runnable::run each AsyncTask executes synchronously; without it the toasts and
        // dialogs asserted right after a tap would not exist yet.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = new UpdateServer();
        // updateUrl is static and outlives a test, so every setUp resets it to the current server;
        // otherAnswersShowTheirMessages repoints it mid-test.
        UpdateApiClient.updateUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the settings screen and taps "Check for updates". */
    private VoiceTranslateSettings check() {
        // Each call builds and sets up a fresh settings activity, so repeated checks in one test
        // never reuse an earlier screen.
        VoiceTranslateSettings screen = Robolectric.buildActivity(VoiceTranslateSettings.class).setup().get();
        SettingsTest.tap(screen, "check_for_updates");
        return screen;
    }

    private AlertDialog newerReleaseDialog() {
        // Version codes 1 and 2 are registered for this package; the dialog then describes 1.1,
        // the higher one. The isShowing assertion makes every caller fail early when no dialog
        // appeared.
        server.addRelease(app.getPackageName(), 1, "1.0", "First", new byte[10]);
        server.addRelease(app.getPackageName(), 2, "1.1", "Faster speech", new byte[1000]);
        check();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void aNewerReleaseShowsTheUpdateDialog() {
        AlertDialog dialog = newerReleaseDialog();
        assertEquals("Update", shadowOf(dialog).getTitle());
        // The dialog body is a two-item list: the version label first, then the release notes
        // under a "What's new:" line.
        CharSequence[] items = shadowOf(dialog).getItems();
        assertEquals("Version: 1.1", items[0]);
        assertEquals("What's new:\nFaster speech", items[1]);
    }

    @Test
    public void downloadQueuesTheApkIntoTheAppFolder() {
        newerReleaseDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the button's work finishes before DownloadManager is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        UpdatePreferences prefs = UpdatePreferences.getInstance(app);
        // The request is looked up by the id UpdatePreferences saved, which ties that id to the
        // single queued request. The file name comes from version name 1.1, the saved path must
        // equal it, and the source must be the local server on 127.0.0.1.
        DownloadManager.Request request = downloads.getRequest(prefs.getDownloadId());
        File apk = new File(Utility.getDataDir(app), "VoiceTranslate_1.1.apk");
        assertEquals(Uri.fromFile(apk), shadowOf(request).getDestination());
        assertEquals(apk.getAbsolutePath(), prefs.getDownloadFile());
        assertTrue(shadowOf(request).getUri().toString().startsWith("http://127.0.0.1:"));
    }

    @Test
    public void otherAnswersShowTheirMessages() throws Exception {
        // The server holds no release of this app: it reports an error.
        check();
        // Four answers are checked in order, each through the latest toast. No release for this
        // package gives the server-error text, and a release with version code 1 alone gives
        // no-update. A stopped server gives the network error, and an HTML page in place of update
        // JSON gives the unknown-error text.
        assertEquals(app.getString(R.string.update_error_server), ShadowToast.getTextOfLatestToast());

        server.addRelease(app.getPackageName(), 1, "1.0", "First", new byte[10]);
        check();
        assertEquals(app.getString(R.string.no_update_version), ShadowToast.getTextOfLatestToast());

        // updateUrl still names the stopped server, so the check reaches nothing and must report
        // the network error.
        server.stop();
        check();
        assertEquals(app.getString(R.string.status_network_error), ShadowToast.getTextOfLatestToast());

        // A server that answers no update JSON.
        ExpressionPackServer other = new ExpressionPackServer();
        // The page's bytes are HTML, so the client gets a reply it cannot read as update JSON.
        other.addFile("page", "<html></html>".getBytes());
        UpdateApiClient.updateUrl = other.url("page");
        check();
        // Stopping before the assertion is harmless: with inline tasks the check has already
        // finished.
        other.stop();
        assertEquals(app.getString(R.string.update_error_unknown), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhoneThatRefusesItsIdsStillGetsTheUpdateDialog() {
        // The telephony shadow refuses phone-state access, and the Update dialog must still appear
        // despite that refusal.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertEquals("Update", shadowOf(newerReleaseDialog()).getTitle());
    }

    @Test
    public void aNewerReleaseFoundAfterLeavingTheScreenShowsNoDialog() {
        server.addRelease(app.getPackageName(), 2, "1.1", "Faster speech", new byte[1000]);
        ActivityController<VoiceTranslateSettings> controller = Robolectric.buildActivity(VoiceTranslateSettings.class).setup();
        SettingsTest.tap(controller.get(), "check_for_updates", false);
        // The activity is paused before the main looper runs the result. Afterwards the newest
        // alert dialog must still be the ProgressDialog, so a paused screen opens no Update
        // dialog.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        // The last dialog is still the check's progress dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void theMainScreenChecksForUpdatesAtMostOnceADay() throws Exception {
        MainScreenTest.setUpMainScreen();
        // The main-screen preparation is undone in finally, even when an assertion fails.
        try {
            // null restores the default executor, so the launch check runs in the background and
            // is awaited instead of finishing inline.
            ShadowPausedAsyncTask.overrideExecutor(null);
            MainScreenTest.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
            AppSettings.getInstance(app).setAlreadyUsed(true);
            AppSettings.getInstance(app).setWarningDisabled(true);
            server.addRelease(app.getPackageName(), 2, "1.1", "Faster speech", new byte[1000]);
            UpdatePreferences prefs = UpdatePreferences.getInstance(app);
            // A last-check date long past makes the launch check. Afterwards the stored date must
            // be today, 0 days from now by Utility.daysBetween.
            prefs.setLastUpdateDate("2020-01-01 08:00:00");

            Robolectric.buildActivity(TranslateMainActivity.class).setup();
            MainScreenTest.await("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "Update".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
            assertEquals(0, Utility.daysBetween(prefs.getLastUpdateDate(), Utility.currentTimestamp()));

            // Later the same day: no check, so the stored date stays.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            // The stored date is set to one minute before now, in the same format the preference
            // uses.
            String earlier = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000));
            prefs.setLastUpdateDate(earlier);
            Robolectric.buildActivity(TranslateMainActivity.class).setup();
            // Tasks run inline again and the looper is idled, so a check, had it run, would
            // already have rewritten the date; it must stay equal.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(earlier, prefs.getLastUpdateDate());
        } finally {
            MainScreenTest.tearDownMainScreen();
        }
    }
}
