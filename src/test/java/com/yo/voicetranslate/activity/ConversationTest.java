/*
 * Uses the main-screen fixture imported from MainScreenTest, which is set up before and torn down
 * after each test. Each test then launches the main screen with storage permission granted. The
 * words to be heard go in the speech.utterance system property before a microphone is tapped.
 * Results are checked through conversation provider rows, the dialog's shown text, toasts, log
 * lines and the conversation list.
 */
package com.yo.voicetranslate.activity;

import static com.yo.voicetranslate.activity.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.openapi.core.TranslateClient2;
import com.baidu.baidutranslate.server.TranslateServer;
import com.yo.voicetranslate.R;
import com.yo.voicetranslate.TestSupport;
import com.yo.voicetranslate.provider.ConversationRecord;
import com.yo.voicetranslate.speech.BaiduTtsSpeaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The conversation tab: a microphone, the recognition dialog (Baidu for zh/en/yue, the cloud
 * recognizer for the others), the translation stored, shown and spoken.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
    private TranslateMainActivity screen;

    @Before
    public void setUp() throws Exception {
        setUpMainScreen();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen = launch();
    }

    @After
    public void tearDown() {
        tearDownMainScreen();
    }

    /**
     * Writes both language tags, then reloads them into the controller so the next microphone tap
     * uses the new pair.
     */
    private void usePair(String left, String right) {
        SettingsPreferences.getInstance(app()).setLeftLanguageTag(left);
        SettingsPreferences.getInstance(app()).setRightLanguageTag(right);
        screen.controller.reloadSettings();
    }

    /**
     * Sets what the recognizer will hear, taps the given microphone, idles, and returns the dialog
     * that opened.
     */
    private Dialog speak(int mic, String utterance) {
        System.setProperty("speech.utterance", utterance);
        screen.findViewById(mic).performClick();
        idle();
        return shownDialog();
    }

    /**
     * Waits until exactly one row matches all five columns. The tests below store position 0 for
     * the left microphone and 1 for the right.
     */
    private void awaitRow(String content, String result, String from, String to, int position) throws Exception {
        await("the conversation row", () -> count(ConversationRecord.CONVERSATION_URI,
                "content=? AND result=? AND from_lang=? AND to_lang=? AND input_position=?",
                content, result, from, to, String.valueOf(position)) == 1);
    }

    @Test
    public void baiduRecognitionAfterThePermissionIsTranslatedStoredShownAndSpoken() throws Exception {
        // The right microphone is tapped before the audio permissions are held, so the screen asks
        // for them with request code 100. The test grants them and feeds the result back itself,
        // as the system would.
        System.setProperty("speech.utterance", "hello world");
        screen.findViewById(R.id.right_mic).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        screen.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        Dialog dialog = shownDialog();
        // Rows from this microphone are stored as en to zh, which is why the prompt asks for
        // English.
        assertTrue(TestSupport.shownText(dialog.getWindow().getDecorView()).contains("Please speak English now"));

        click(dialog, R.id.ok_action);
        assertFalse(dialog.isShowing());
        awaitRow("hello world", "你好世界", "en", "zh", 1);
        await("the translation spoken", BaiduTtsSpeaker::isPlaying);

        providerNotified(ConversationRecord.CONVERSATION_URI);
        ListView list = (ListView) screen.findViewById(R.id.conversation_list);
        await("the row shown", () -> list.getCount() == 1);
        // populateItems creates the list's row views, so getChildAt(0) exists to be read.
        shadowOf(list).populateItems();
        assertEquals("你好世界", ((TextView) list.getChildAt(0).findViewById(R.id.conversation_result)).getText().toString());
    }

    @Test
    public void otherLanguagesAreHeardByTheCloudRecognizer() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        usePair("fra", "en");
        Dialog dialog = speak(R.id.left_mic, "bonjour");
        // A French-and-English pair goes to the cloud recognizer, so the dialog's useNuance flag
        // is set.
        assertTrue(screen.controller.recognitionDialog.useNuance);
        assertTrue(TestSupport.shownText(dialog.getWindow().getDecorView()).contains("Please speak French now"));
        click(dialog, R.id.ok_action);
        assertFalse(dialog.isShowing());
        awaitRow("bonjour", "bonjour", "fra", "en", 0);
        // The local engine plays at once here; its report of a text spoken without error shows it.
        await("the translation spoken locally", () -> ShadowLog.getLogsForTag("NuanceTtsSpeaker").stream()
                .anyMatch(log -> "onSpeakingDone-error:false".equals(log.msg)));
    }

    @Test
    public void cancelAndTimeoutCloseTheDialogWithoutARow() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        Dialog dialog = speak(R.id.left_mic, "你好");
        click(dialog, R.id.cancel_action);
        assertFalse(dialog.isShowing());
        assertFalse(screen.controller.isRecognitionShowing());

        dialog = speak(R.id.left_mic, "你好");
        // The engine reports the end of speech, then no result within the time allowed.
        new BaiduRecognitionListener(screen.controller.recognitionDialog).onClientStatusChange(4, null);
        // Advancing the clock by exactly the dialog's timeout fires its timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VoiceRecognitionDialog.timeoutMs));
        assertFalse(dialog.isShowing());
        assertEquals("Recognition failed", ShadowToast.getTextOfLatestToast());
        // The sleep and the idle give any storing work time to run, so a zero count means nothing
        // was stored, not that it hasn't been stored yet.
        Thread.sleep(200);
        idle();
        assertEquals(0, count(ConversationRecord.CONVERSATION_URI, null));
    }

    @Test
    public void nothingHeardGivesTheEnginesMessage() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // An empty utterance means the recognizer hears nothing.
        Dialog dialog = speak(R.id.left_mic, "");
        click(dialog, R.id.ok_action);
        assertFalse(dialog.isShowing());
        assertEquals("No speech was heard", ShadowToast.getTextOfLatestToast());

        // German goes to the cloud recognizer, whose message for silence differs from the one
        // shown for the first pair.
        usePair("de", "en");
        System.setProperty("speech.utterance", "");
        screen.findViewById(R.id.left_mic).performClick();
        idle();
        click(shownDialog(), R.id.ok_action);
        assertFalse(screen.controller.isRecognitionShowing());
        assertEquals("No speech detected\nSpeak after the tone.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedTranslationIsToastedAndStoresNothing() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // The server is restarted with another secret, so requests signed with the app's key are
        // refused and the refusal text reaches a toast.
        server.stop();
        server = new TranslateServer(0, "YOUR_BAIDU_APP_ID", "ANOTHER_SECRET");
        System.setProperty(TranslateClient2.SERVER_PROPERTY, server.getBaseUrl());
        click(speak(R.id.right_mic, "hello"), R.id.ok_action);
        await("the refusal", () -> "Invalid Sign".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(ConversationRecord.CONVERSATION_URI, null));
    }
}
