/*
 * Checks the settings screen under Robolectric: its check boxes persist to SettingsPreferences,
 * the update entry shows the version and reports a network error, and the feedback entry opens an
 * about dialog. Preferences are reached through the fragment tagged "settings" and tapped through
 * its ListView, the same path a user's tap takes. Setup resets the preference singletons so values
 * from one test do not leak into the next. It also makes async tasks run their background part on
 * the calling thread.
 */
package com.yo.voicetranslate.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.TestSupport;
import com.yo.voicetranslate.server.UpdateServer;
import com.yo.voicetranslate.update.UpdateApiClient;
import com.yo.voicetranslate.update.UpdatePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        TestSupport.resetSingletons(SettingsPreferences.class, UpdatePreferences.class);
        // Update checks run their background part at once; their results wait for the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Idles the main looper first, so work posted during activity setup, such as adding the
     * fragment, has run before the tag lookup.
     */
    static SettingsPreferenceFragment settingsFragment(VoiceTranslateSettings screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsPreferenceFragment) screen.getFragmentManager().findFragmentByTag("settings");
    }

    /** Taps the shown preference of that key, as the user would. */
    static void tap(VoiceTranslateSettings screen, String key) {
        tap(screen, key, true);
    }

    /** Taps the preference; with runResults false, what the tap posts stays queued. */
    static void tap(VoiceTranslateSettings screen, String key, boolean runResults) {
        SettingsPreferenceFragment fragment = settingsFragment(screen);
        Preference preference = fragment.findPreference(key);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Finds the row index by matching the preference by identity against the adapter's items.
        // A preference that is not in the list never matches, and the loop falls through to fail.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                // performItemClick goes through the list's own item-click handling, so the
                // fragment's tap handling runs and the preference is not called directly.
                list.performItemClick(null, i, adapter.getItemId(i));
                if (runResults) {
                    // Idling runs what the click posted, such as toasts and task results. It is
                    // skipped when the caller wants those left queued.
                    shadowOf(Looper.getMainLooper()).idle();
                }
                return;
            }
        }
        fail(key + " is not shown");
    }

    @Test
    public void checkBoxesPersistAndTheUpdateEntryShowsTheVersion() {
        VoiceTranslateSettings screen = Robolectric.buildActivity(VoiceTranslateSettings.class).setup().get();
        SettingsPreferenceFragment fragment = settingsFragment(screen);
        assertEquals("Settings", screen.getActionBar().getTitle());
        assertEquals("Current version 1.0", fragment.findPreference("check_for_updates").getSummary());
        // The cross_application entry must not appear among the shown preferences.
        assertNull(fragment.findPreference("cross_application"));
        SettingsPreferences prefs = SettingsPreferences.getInstance(app);
        assertTrue(prefs.isAutoSpeakOutput());
        assertFalse(prefs.isExitClear());

        // Each tap toggles a check box and flips one of the two defaults checked above. Reading
        // the values again after the taps shows the change was stored.
        tap(screen, "auto_speak_output");
        tap(screen, "exit_clear");
        assertFalse(prefs.isAutoSpeakOutput());
        assertTrue(prefs.isExitClear());
    }

    @Test
    public void aRestoredSettingsFragmentStillHandsOnTaps() throws Exception {
        // The server is stopped right after it is created, so its URL refuses connections and the
        // update check fails with a network error.
        UpdateServer server = new UpdateServer();
        server.stop();
        UpdateApiClient.updateUrl = server.url();
        ActivityController<VoiceTranslateSettings> controller = Robolectric.buildActivity(VoiceTranslateSettings.class).setup();
        // Recreating the activity restores the fragment from saved state. The tap must still reach
        // the update check, and the network-error toast proves that it did.
        controller.recreate();
        tap(controller.get(), "check_for_updates");
        assertEquals(app.getString(R.string.status_network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutDialogOpensTheFeedbackPageOrCloses() {
        VoiceTranslateSettings screen = Robolectric.buildActivity(VoiceTranslateSettings.class).setup().get();
        tap(screen, "feedback");
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 1.0", shadowOf(about).getMessage());
        // The positive button leads on to feedback. Idling 600 ms covers the delayed step before
        // the page is checked.
        about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the account service connects, then feedback goes on after 500 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(about.isShowing());
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page is a view intent whose data starts with the feedback address and carries client
        // info as a query parameter.
        assertTrue(page.getDataString().startsWith("https://fb.example/feedback/?clientinfo="));

        tap(screen, "feedback");
        about = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog: after the same idle, no page has been
        // started.
        about.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(about.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
