/*
 * Follows the launcher activity under Robolectric. A first launch writes default settings once and
 * hands over to the introduction pager, whose next button is enabled only while the agreement box
 * is checked. Once the app is marked as used, a launch goes straight to the main screen. Each test
 * resets the settings and update singletons so the first-launch state is fresh. TestSupport.follow
 * is given the activity and the class expected to start next.
 */
package com.yo.voicetranslate.activity;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.QueuedWork;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.TestSupport;
import com.yo.voicetranslate.update.UpdatePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void reset() throws Exception {
        TestSupport.resetSingletons(AppSettings.class, SettingsPreferences.class, UpdatePreferences.class);
    }

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstLaunchWritesDefaultsOnceAndOpensThePager() {
        MainActivity main = launch();
        // The launcher only routes: it finishes itself after starting the next screen.
        assertTrue(main.isFinishing());
        TestSupport.follow(main, MainPager.class);
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("en", c.getSharedPreferences("voicetranslate_settings_preference", 0)
                .getString("rightlanguage_tag", null));
        assertTrue(c.getSharedPreferences("update_preference", 0).getBoolean("is_auto_update", false));

        // A value changed after the defaults were written. waitToFinish flushes the pending apply
        // so the second launch reads it from disk; that launch must not reset it to the default.
        SettingsPreferences.getInstance(c).setRightLanguageTag("de");
        QueuedWork.waitToFinish();
        launch();
        assertEquals("de", c.getSharedPreferences("voicetranslate_settings_preference", 0)
                .getString("rightlanguage_tag", null));
    }

    @Test
    public void pagerGatesNextOnTheAgreementAndShowsIt() {
        MainPager pager = TestSupport.follow(launch(), MainPager.class);
        // The introduction pager holds three pages.
        assertEquals(3, ((ViewPager) pager.findViewById(R.id.whatsnew_viewpager)).getAdapter().getCount());
        assertFalse(pager.nextButton.isEnabled());

        // The agreement link and check box are found from the next button's root view because they
        // share its window.
        TextView protocol = (TextView) pager.nextButton.getRootView().findViewById(R.id.protocol);
        protocol.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(TestSupport.shownText(dialog.getWindow().getDecorView()).contains("User agreement"));

        CheckBox accept = (CheckBox) pager.nextButton.getRootView().findViewById(R.id.accept);
        accept.setChecked(true);
        assertTrue(pager.nextButton.isEnabled());
        accept.setChecked(false);
        assertFalse(pager.nextButton.isEnabled());

        accept.setChecked(true);
        // Next with the box checked closes the agreement dialog, marks the app as used and starts
        // the main screen.
        pager.nextButton.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppSettings.getInstance(pager).isAlreadyUsed());
        TestSupport.follow(pager, TranslateMainActivity.class);
    }

    @Test
    public void laterLaunchOpensTheMainScreen() {
        // Marking the app as used skips the introduction pager.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setAlreadyUsed(true);
        TranslateMainActivity screen = TestSupport.follow(launch(), TranslateMainActivity.class);
        assertNotNull(screen.findViewById(R.id.pager));
    }
}
