package com.yo.voicetranslate.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.SeekBar;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.TestSupport;
import com.yo.voicetranslate.speech.NuanceTtsSpeaker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VoiceSpeedTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsPreferences prefs;
    private ActivityController<VoiceTranslateSettings> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons(SettingsPreferences.class, NuanceTtsSpeaker.class);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        prefs = SettingsPreferences.getInstance(app);
        prefs.setSpeakSpeed(20);
        controller = Robolectric.buildActivity(VoiceTranslateSettings.class).setup();
        SettingsTest.tap(controller.get(), "voice_settings");
    }

    @Test
    public void theBarShowsTheSavedSpeedSavesANewOneAndTryListenSpeaks() {
        VoiceTranslateSettings screen = controller.get();
        assertEquals("Voice speed", screen.getActionBar().getTitle());
        SeekBar bar = (SeekBar) screen.findViewById(R.id.voice_speed_control);
        assertEquals(0, bar.getProgress());

        bar.setProgress(8);
        assertEquals(100, prefs.getSpeakSpeed());
        screen.findViewById(R.id.try_listen_button).performClick();
        assertTrue(NuanceTtsSpeaker.getInstance(app).isSpeaking());

        // Back, as Activity.onBackPressed does it (Robolectric's only finishes).
        assertTrue(screen.getFragmentManager().popBackStackImmediate());
        assertEquals("Settings", screen.getActionBar().getTitle());
        assertFalse(NuanceTtsSpeaker.getInstance(app).isSpeaking());
    }

    @Test
    public void leavingTheScreenKeepsTheSavedSpeed() {
        controller.pause();
        assertEquals(20, prefs.getSpeakSpeed());
    }
}
