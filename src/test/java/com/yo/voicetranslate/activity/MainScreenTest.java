/*
 * Launches the main screen from its start activity and checks the disclaimer, clearing history,
 * clearing on exit, the menus, system translate requests and a location outside the mainland, and
 * holds helpers the other main-screen tests import. setUpMainScreen resets singletons and static
 * speech state and starts a local TranslateServer whose URL goes into a system property;
 * tearDownMainScreen clears the properties and stops it, so the two bracket each test.
 * launchController marks the app as used with the warning off, then builds the main screen from
 * the intent MainActivity started. The await helpers poll a Condition, and count and the insert
 * helpers read and write provider tables directly.
 */
package com.yo.voicetranslate.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.baidu.baidutranslate.openapi.core.TranslateClient2;
import com.baidu.baidutranslate.server.TranslateServer;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.yo.voicetranslate.R;
import com.yo.voicetranslate.TestSupport;
import com.yo.voicetranslate.TranslateController;
import com.yo.voicetranslate.provider.ConversationRecord;
import com.yo.voicetranslate.provider.HistoryEntry;
import com.yo.voicetranslate.speech.AudioPrefs;
import com.yo.voicetranslate.speech.BaiduTtsSpeaker;
import com.yo.voicetranslate.speech.NuanceTtsSpeaker;
import com.yo.voicetranslate.speech.NuanceCloudTtsSpeaker;
import com.yo.voicetranslate.speech.TtsSpeaker;
import com.yo.voicetranslate.update.UpdatePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.ListView;

import com.yo.voicetranslate.provider.FavoriteRecord;
import com.yo.voicetranslate.speech.Utility;
import com.yo.voicetranslate.view.TabActionBar;

import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;

/**
 * The main screen from the start: the disclaimer, clearing the history, a system translate
 * request. Its static helpers serve the other main-screen tests.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Started anew by each setUpMainScreen and stopped by tearDownMainScreen.
     */
    static TranslateServer server;

    /** Fresh singletons, the translate stand-in server on 127.0.0.1, nothing spoken. */
    static void setUpMainScreen() throws Exception {
        // Reset so settings, speakers and the controller from an earlier test never reach this
        // one.
        TestSupport.resetSingletons(AppSettings.class, SettingsPreferences.class, UpdatePreferences.class,
                TranslateController.class, TtsSpeaker.class, NuanceTtsSpeaker.class, NuanceCloudTtsSpeaker.class,
                AudioPrefs.class);
        BaiduTtsSpeaker.stopPlayback();
        BaiduTtsSpeaker.release();
        // The cached speech session is a private static field, cleared by reflection so the next
        // getSpeechKit builds one afresh; overseas is reset to match.
        Field speechKit = TranslateMainController.class.getDeclaredField("speechKit");
        speechKit.setAccessible(true);
        speechKit.set(null, null);
        TranslateMainController.overseas = false;
        VoiceRecognitionClient.releaseInstance();
        // The base URL is read back from the server and put in the property the translate client
        // is pointed at.
        server = new TranslateServer(0, "YOUR_BAIDU_APP_ID", "YOUR_BAIDU_SECRET_KEY");
        System.setProperty(TranslateClient2.SERVER_PROPERTY, server.getBaseUrl());
        // Cleared at both ends so a value left by one test cannot steer another.
        System.clearProperty("speech.utterance");
    }

    static void tearDownMainScreen() {
        System.clearProperty(TranslateClient2.SERVER_PROPERTY);
        System.clearProperty("speech.utterance");
        // Stops the server this class's setup started.
        server.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /** The main screen as a later launch opens it, the disclaimer already accepted for good. */
    static TranslateMainActivity launch() {
        return launchController().get();
    }

    /**
     * Both settings are written before MainActivity is built so it goes straight on; the main
     * screen is then built from the intent MainActivity started, and idling runs the work it
     * posted.
     */
    static ActivityController<TranslateMainActivity> launchController() {
        AppSettings.getInstance(app()).setAlreadyUsed(true);
        AppSettings.getInstance(app()).setWarningDisabled(true);
        Activity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<TranslateMainActivity> main = Robolectric.buildActivity(
                TranslateMainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        idle();
        return main;
    }

    /**
     * Writes no settings, so whether the disclaimer shows depends on what the test set beforehand.
     */
    static TranslateMainActivity launchFromStart() {
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        TranslateMainActivity screen = TestSupport.follow(start, TranslateMainActivity.class);
        idle();
        return screen;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work and the main looper run until the condition holds. */
    static void await(String what, Condition condition) throws Exception {
        await(what, condition, true);
    }

    /** Without running the main looper, as while the user does nothing on the screen. */
    static void awaitBackground(String what, Condition condition) throws Exception {
        await(what, condition, false);
    }

    /**
     * Unlike FavoriteTest.await it drains no task queue; between polls it only sleeps 10 ms, at
     * most 300 times, leaving work on other threads time to finish.
     */
    private static void await(String what, Condition condition, boolean runMain) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (runMain) {
                idle();
            }
            if (condition.holds()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Like BooleanSupplier, except that holds may throw, so conditions can run provider queries.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    static int count(android.net.Uri uri, String selection, String... args) {
        // A null selection counts every row; with no varargs the argument array is empty.
        Cursor c = app().getContentResolver().query(uri, null, selection, args, null);
        try {
            return c.getCount();
        } finally {
            // Closed in finally so the cursor is released even if getCount throws.
            c.close();
        }
    }

    /**
     * The provider announces each change on its authority. A device's resolver passes that on to
     * the observers of the tables below it; Robolectric's reaches only observers at or above the
     * URI announced, so the tests pass it on.
     */
    static void providerNotified(android.net.Uri table) {
        app().getContentResolver().notifyChange(table, null);
    }

    static Dialog shownDialog() {
        // The latest dialog Robolectric saw must exist and still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static void click(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        // Idling runs whatever the click posted before the test checks results.
        idle();
    }

    /**
     * Writes the row straight into the provider; a true favourite flag here adds no
     * FavoriteRecord.
     */
    static void insertHistory(String source, String result, String from, String to, boolean favorite) {
        HistoryEntry entry = new HistoryEntry();
        entry.sourceLanguage = source;
        entry.translateResult = result;
        entry.fromLanguage = from;
        entry.language = to;
        entry.favorite = favorite;
        app().getContentResolver().insert(HistoryEntry.HISTORY_URI, entry.toContentValues());
    }

    static void insertConversation(String content, String result, String from, String to) {
        ConversationRecord record = new ConversationRecord();
        record.content = content;
        record.result = result;
        record.fromLang = from;
        record.toLang = to;
        app().getContentResolver().insert(ConversationRecord.CONVERSATION_URI, record.toContentValues());
    }

    @Before
    public void setUp() throws Exception {
        setUpMainScreen();
    }

    @After
    public void tearDown() {
        tearDownMainScreen();
    }

    @Test
    public void disclaimerGatesTheStartUntilAccepted() {
        // Only alreadyUsed is set, so the disclaimer still shows on this launch.
        AppSettings.getInstance(app()).setAlreadyUsed(true);
        TranslateMainActivity screen = launchFromStart();
        Dialog dialog = shownDialog();
        assertTrue(TestSupport.shownText(dialog.getWindow().getDecorView()).contains("online services"));
        // The controller's translation manager stays null until the disclaimer is accepted.
        assertNull("not started before accept", screen.controller.translationManager);

        ((CheckBox) dialog.findViewById(R.id.not_remind)).setChecked(true);
        // Accepting with the box ticked is what makes the choice permanent.
        click(dialog, R.id.ok_action);
        assertFalse(dialog.isShowing());
        assertNotNull("accept starts the controller", screen.controller.translationManager);
        assertTrue(AppSettings.getInstance(app()).isWarningDisabled());

        // Not shown again: the next launch starts at once.
        ShadowDialog.reset();
        TranslateMainActivity again = launchFromStart();
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(again.controller.translationManager);
    }

    @Test
    public void disclaimerQuitFinishesAndAnUntickedAcceptAsksAgain() {
        AppSettings.getInstance(app()).setAlreadyUsed(true);
        TranslateMainActivity screen = launchFromStart();
        // Quitting finishes the screen without starting the controller.
        click(shownDialog(), R.id.cancel_action);
        assertTrue(screen.isFinishing());
        assertNull(screen.controller.translationManager);

        TranslateMainActivity next = launchFromStart();
        // Accepting without ticking starts the controller but leaves the warning enabled, so the
        // next launch shows the disclaimer again.
        click(shownDialog(), R.id.ok_action);
        assertNotNull(next.controller.translationManager);
        assertFalse(AppSettings.getInstance(app()).isWarningDisabled());
        ShadowDialog.reset();
        launchFromStart();
        shownDialog();
    }

    /**
     * Triggers the item on the custom action bar's menu as a tap would, then idles.
     */
    private static void menu(TranslateMainActivity screen, int item) {
        ((TabActionBar) screen.findViewById(R.id.main_action_bar)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static void popupMenu(TranslateMainActivity screen, int item) {
        // Opens the overflow popup first, then triggers the item on the newest popup.
        menu(screen, R.id.action_more);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
    }

    @Test
    public void clearHistoryClearsTheShownTabsRecords() throws Exception {
        insertConversation("hello", "你好", "en", "zh");
        insertHistory("谢谢", "thank you", "zh", "en", false);
        TranslateMainActivity screen = launch();
        // Page 0 is shown, so clearing asks about the whole conversation and empties only the
        // conversation table: one conversation and one history row become zero and one.
        popupMenu(screen, R.id.action_clear_history);
        Dialog confirm = shownDialog();
        assertTrue(TestSupport.shownText(confirm.getWindow().getDecorView()).contains("whole conversation"));
        click(confirm, R.id.ok_action);
        assertEquals(0, count(ConversationRecord.CONVERSATION_URI, null));
        assertEquals(1, count(HistoryEntry.HISTORY_URI, null));

        insertConversation("hello", "你好", "en", "zh");
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        // On page 1 the same item clears only the history: after a fresh conversation insert the
        // counts end at one conversation and zero history.
        popupMenu(screen, R.id.action_clear_history);
        click(shownDialog(), R.id.ok_action);
        assertEquals(0, count(HistoryEntry.HISTORY_URI, null));
        assertEquals(1, count(ConversationRecord.CONVERSATION_URI, null));
    }

    @Test
    public void clearOnExitDeletesTheConversationAndKeepsOnlyStarredAudio() throws Exception {
        insertConversation("hello", "你好", "en", "zh");
        insertHistory("谢谢", "thank you", "zh", "en", false);
        // Audio files are named by the decimal hashCode of a text, so one belongs to the history
        // row's result and one to the conversation row's.
        File starred = new File(Utility.getAudioFilePath(app(), String.valueOf("thank you".hashCode())));
        File spoken = new File(Utility.getAudioFilePath(app(), String.valueOf("你好".hashCode())));
        for (File wav : new File[]{starred, spoken}) {
            wav.getParentFile().mkdirs();
            wav.createNewFile();
            // The pref key is the file name without .wav; both start tagged Conversation.
            AudioPrefs.getInstance(app()).putValue(wav.getName().replace(".wav", ""), "Conversation");
        }
        ActivityController<TranslateMainActivity> main = launchController();
        // Set after launch, yet the setting still takes effect at destroy.
        SettingsPreferences.getInstance(app()).setExitClear(true);
        TranslateMainActivity screen = main.get();
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        screen.findViewById(R.id.input_board).requestFocus();
        ListView list = (ListView) screen.findViewById(R.id.history_list);
        await("the history", () -> list.getCount() == 1);
        shadowOf(list).populateItems();
        // Starring the history row is what keeps its audio at exit.
        list.getChildAt(0).findViewById(R.id.favorite_manual).performClick();
        awaitBackground("the star saved", () -> count(FavoriteRecord.FAVORITE_URI, null) == 1);

        // Destroying with exit-clear on deletes the conversation and the unstarred audio, keeping
        // the starred file and the history row.
        main.pause().stop().destroy();
        await("the spoken audio deleted", () -> !spoken.exists());
        assertTrue(starred.exists());
        assertEquals(0, count(ConversationRecord.CONVERSATION_URI, null));
        assertEquals(1, count(HistoryEntry.HISTORY_URI, null));
    }

    private static String awaitStarted(TranslateMainActivity screen) throws Exception {
        // A one-slot array carries the intent out of the lambda, which cannot assign a local;
        // getNextStartedActivity takes the intent off the queue, so each call sees the next
        // screen.
        Intent[] next = new Intent[1];
        await("a screen started", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void theMenusOpenTheOtherScreens() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        TranslateMainActivity screen = launch();
        popupMenu(screen, R.id.action_favorites);
        assertEquals(MyFavoriteTranslationActivity.class.getName(), awaitStarted(screen));
        popupMenu(screen, R.id.action_settings);
        assertEquals(VoiceTranslateSettings.class.getName(), awaitStarted(screen));
        popupMenu(screen, R.id.action_phrasebook);
        assertEquals(ExpressionList.class.getName(), awaitStarted(screen));
    }

    private static Intent systemTranslate(String from, String to, String query) {
        // The three extras a system translate request carries: source language, target language
        // and the text, which may be null.
        return new Intent(app(), TranslateMainActivity.class).putExtra(TranslateMainActivity.EXTRA_FROM, from)
                .putExtra(TranslateMainActivity.EXTRA_TO, to).putExtra(TranslateMainActivity.EXTRA_QUERY, query);
    }

    @Test
    public void systemTranslateRequestTranslatesTheQueryOverTheLockScreen() throws Exception {
        AppSettings.getInstance(app()).setWarningDisabled(true);
        TranslateMainActivity screen = Robolectric.buildActivity(TranslateMainActivity.class,
                systemTranslate("en", "zh", "good morning")).setup().get();
        int flags = screen.getWindow().getAttributes().flags;
        // A system request lets the screen show over the lock screen and keeps it on.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The query goes to the local server and its answer is saved as a conversation row; good
        // morning comes back as 好早上.
        await("the translated row", () -> count(ConversationRecord.CONVERSATION_URI,
                "content=? AND result=?", "good morning", "好早上") == 1);
        // The request's source language also becomes the saved left language.
        assertEquals("en", SettingsPreferences.getInstance(app()).getLeftLanguage());

        // Turning the screen off finishes a screen opened this way.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void systemTranslateWithoutAQueryListensAndAnUnsupportedPairIsRefused() throws Exception {
        AppSettings.getInstance(app()).setWarningDisabled(true);
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(TranslateMainActivity.class, systemTranslate("zh", "en", null)).setup();
        // Half a second of main-looper time lets the screen start listening and show its prompt in
        // the source language.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(TestSupport.shownText(shownDialog().getWindow().getDecorView()).contains("Please speak Chinese now"));

        // yue to en is refused at once with a toast.
        Robolectric.buildActivity(TranslateMainActivity.class, systemTranslate("yue", "en", "hello")).setup();
        assertEquals("This language pair is not supported", ShadowToast.getTextOfLatestToast());
        // The short wait and idle give any stray translation time to land, and none is saved.
        Thread.sleep(200);
        idle();
        assertEquals(0, count(ConversationRecord.CONVERSATION_URI, null));
    }

    @Test
    public void aFixOutsideTheMainlandRebuildsTheSpeechSessionAndNoFixIsIgnored() {
        // Set for this test only and cleared in finally, so later tests see no location.
        System.setProperty("baidu.location", "HK,中国,香港,2912,香港");
        try {
            TranslateMainActivity screen = launch();
            grant(Manifest.permission.ACCESS_COARSE_LOCATION);
            // Granting coarse location through the request callback, with code 103, leads the
            // controller to mark itself overseas and build a speech session.
            screen.onRequestPermissionsResult(103, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            idle();
            assertTrue(TranslateMainController.overseas);
            Object kit = TranslateMainController.getSpeechKit(app());
            assertNotNull(kit);
            // A null location sent to the location receiver must leave the same session instance
            // in place.
            new LocationReceiver(screen.controller).onReceiveLocation(null);
            assertSame(kit, TranslateMainController.getSpeechKit(app()));
        } finally {
            System.clearProperty("baidu.location");
        }
    }
}
