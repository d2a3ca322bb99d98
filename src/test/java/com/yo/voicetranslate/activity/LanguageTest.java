/*
 * Checks the language pair end to end: the main screen's action bar opens SelectLanguageActivity
 * for a result, a pick on one side can swap the other, the pair is saved in SettingsPreferences,
 * and the resumed main screen shows it on all four labels.
 */
package com.yo.voicetranslate.activity;

import static com.yo.voicetranslate.activity.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.TestSupport;
import com.yo.voicetranslate.view.TabActionBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The language pair: chosen in its screen, saved, and reloaded by the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    /**
     * Kept to drive the main screen's lifecycle while the picker is on top.
     */
    private ActivityController<TranslateMainActivity> main;
    private TranslateMainActivity screen;

    @Before
    public void setUp() throws Exception {
        setUpMainScreen();
        main = launchController();
        screen = main.get();
    }

    @After
    public void tearDown() {
        tearDownMainScreen();
    }

    private String label(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingTheOtherSidesLanguageSwapsThePairAndTheMainScreenReloadsIt() {
        ((TabActionBar) screen.findViewById(R.id.main_action_bar)).getMenu()
                .performIdentifierAction(R.id.action_language, 0);
        // Only peeked, so the started request stays queued; it is kept to deliver the result
        // later.
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        SelectLanguageActivity select = TestSupport.follow(screen, SelectLanguageActivity.class);
        // Paused and stopped as the picker now covers it.
        main.pause().stop();
        Spinner left = (Spinner) select.findViewById(R.id.leftlanguage);
        Spinner right = (Spinner) select.findViewById(R.id.rightlanguage);
        assertEquals("zh", ((LanguageItem) left.getSelectedItem()).getTag());
        assertEquals("en", ((LanguageItem) right.getSelectedItem()).getTag());

        // Index 1 holds en, the right side's language, so the right spinner switches to zh and the
        // pair becomes en to zh.
        left.setSelection(1);
        idle();
        assertEquals("zh", ((LanguageItem) right.getSelectedItem()).getTag());
        idle();
        assertEquals("en", SettingsPreferences.getInstance(app()).getLeftLanguage());
        assertEquals("zh", SettingsPreferences.getInstance(app()).getRightLanguage());

        // Back finishes it, as it is not its task's root.
        select.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The result is delivered by hand before the restart; resuming then makes the main screen
        // show the saved pair.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
        main.restart().start().resume();
        idle();
        assertEquals("English", label(R.id.left_language));
        assertEquals("Chinese", label(R.id.right_language));
        assertEquals("English", label(R.id.source_lang));
        assertEquals("Chinese", label(R.id.target_lang));
    }
}
