/*
 * Exercises the favourites screen opened from the main screen's menu and supplies the waiting and
 * launch helpers that ExpressionTest shares. resetScreens resets singletons and routes AsyncTask
 * work into the static background queue, so that work runs only when await drains it together with
 * the main looper. Tests seed rows through favorite, which writes both the starred history or
 * conversation row and a FavoriteRecord, then open the screen with openFromMenu and check listing,
 * search, the detail pager with playback, deletion, copy and share.
 */
package com.yo.voicetranslate.activity;

import static com.yo.voicetranslate.activity.MainScreenTest.app;
import static com.yo.voicetranslate.activity.MainScreenTest.count;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.TestSupport;
import com.yo.voicetranslate.provider.ConversationRecord;
import com.yo.voicetranslate.provider.FavoriteRecord;
import com.yo.voicetranslate.provider.HistoryEntry;
import com.yo.voicetranslate.speech.AudioPrefs;
import com.yo.voicetranslate.speech.BaiduTtsSpeaker;
import com.yo.voicetranslate.speech.NuanceTtsSpeaker;
import com.yo.voicetranslate.speech.NuanceCloudTtsSpeaker;
import com.yo.voicetranslate.speech.TtsSpeaker;
import com.yo.voicetranslate.speech.Utility;
import com.yo.voicetranslate.update.UpdatePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayDeque;
import java.util.function.BooleanSupplier;

/** The favourites screen as the main screen's menu opens it. Its static helpers serve ExpressionTest. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    /** Background work of AsyncTasks and loaders, run in order when the test says. */
    static final ArrayDeque<Runnable> background = new ArrayDeque<Runnable>();

    @Before
    public void setUp() throws Exception {
        resetScreens();
    }

    /**
     * Singletons are reset first so settings and speakers from an earlier test do not leak in; the
     * queue is then cleared so tasks left by a previous test never run, and only after that is the
     * executor replaced, making each later AsyncTask wait in background until await polls it.
     */
    static void resetScreens() throws Exception {
        TestSupport.resetSingletons(AppSettings.class, SettingsPreferences.class, UpdatePreferences.class,
                TtsSpeaker.class, NuanceTtsSpeaker.class, NuanceCloudTtsSpeaker.class, AudioPrefs.class);
        BaiduTtsSpeaker.release();
        background.clear();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    /** Runs queued background work and the main looper until the condition holds. */
    static void await(String what, BooleanSupplier condition) throws Exception {
        // At most 300 rounds with a 10 ms sleep each, so about three seconds of sleeping plus the
        // work itself before the test fails.
        for (int i = 0; i < 300; i++) {
            Runnable task;
            // Keeps polling until the queue is empty, so a task queued by an earlier task in this
            // same loop also runs.
            while ((task = background.poll()) != null) {
                task.run();
            }
            // Idling afterwards delivers what the tasks posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            // Both must hold: if idling queued new background work, another round runs even when
            // the condition is already true, so a satisfied condition cannot hide pending loads.
            if (background.isEmpty() && condition.getAsBoolean()) {
                return;
            }
            // The pause gives work on real threads, such as a framework worker thread, time to
            // finish before the next round.
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * With an always-true condition this returns after the first round that leaves the queue
     * empty.
     */
    static void settle() throws Exception {
        await("the screen to settle", () -> true);
    }

    /** The main screen as a later launch opens it, then its menu item {@code id}. */
    static <T extends Activity> T openFromMenu(int id, Class<T> screen) throws Exception {
        // Settling between steps lets each step's queued work finish before the next starts: the
        // launch's loads, the menu action, then the opened screen's own loads.
        TranslateMainActivity main = MainScreenTest.launch();
        settle();
        assertTrue(main.handleMenuItem(new RoboMenuItem(id)));
        settle();
        T shown = TestSupport.follow(main, screen);
        settle();
        return shown;
    }

    /**
     * Writes two rows for each favourite: the starred source row, either a conversation row or a
     * history entry from zh to en, and a matching FavoriteRecord whose isConversation flag says
     * which. The record is returned so tests can compare its fields.
     */
    private static FavoriteRecord favorite(String source, String result, boolean conversation) {
        if (conversation) {
            ContentValues row = new ContentValues();
            row.put("content", source);
            row.put("result", result);
            row.put("is_favorite", 1);
            app().getContentResolver().insert(ConversationRecord.CONVERSATION_URI, row);
        } else {
            HistoryEntry h = new HistoryEntry();
            h.sourceLanguage = source;
            h.translateResult = result;
            h.favorite = true;
            h.language = "en";
            h.fromLanguage = "zh";
            h.saveOrGetId(app());
        }
        FavoriteRecord f = new FavoriteRecord();
        f.isConversation = conversation;
        f.sourceLanguage = source;
        f.translateResult = result;
        f.language = "en";
        f.save(app());
        return f;
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(android.R.id.list);
    }

    private static String listText(Activity screen) {
        return TestSupport.shownText(list(screen));
    }

    private static EditText searchField(Activity screen) {
        // The field lives in the action bar's custom view, so it is only reachable after the
        // search menu item has been clicked.
        return (EditText) screen.getActionBar().getCustomView().findViewById(R.id.search_actionbar_query_text);
    }

    /** Long-presses list row {@code position} and picks {@code item} in the popup. */
    private static void longPressPick(Activity screen, int position, int item) {
        ListView list = list(screen);
        View row = list.getChildAt(position);
        // The long-click listener is called directly and must report the press as consumed.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, position, 0));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's item listener is invoked directly with the chosen item instead of clicking a
        // shown popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok_action).performClick();
    }

    @Test
    public void listShowsFavoritesNewestFirst() throws Exception {
        favorite("你好", "hello", false);
        favorite("谢谢", "thank you", false);
        MyFavoriteTranslationActivity screen = openFromMenu(R.id.action_favorites, MyFavoriteTranslationActivity.class);
        // 谢谢 was saved after 你好, so it is listed first.
        assertEquals("谢谢\nthank you\n你好\nhello\n", listText(screen));
        assertEquals("Favourites", screen.getActionBar().getTitle().toString());
    }

    @Test
    public void searchFiltersAndClearingOrBackShowsAllAgain() throws Exception {
        favorite("你好", "hello", false);
        favorite("谢谢", "thank you", false);
        favorite("你们好", "hello all", false);
        MyFavoriteTranslationActivity screen = openFromMenu(R.id.action_favorites, MyFavoriteTranslationActivity.class);
        shadowOf(screen).clickMenuItem(R.id.search_expression);
        EditText field = searchField(screen);
        assertTrue(field.isShown());

        // 你 matches 你好 and 你们好 but not 谢谢; 你们好, saved later, comes first.
        field.setText("你");
        settle();
        assertEquals("你们好\nhello all\n你好\nhello\n", listText(screen));
        ((View) field.getParent()).findViewById(R.id.search_actionbar_ending_button).performClick();
        settle();
        // Clearing through the ending button brings back all three rows.
        assertEquals(3, list(screen).getChildCount());

        field.setText("谢");
        settle();
        assertEquals("谢谢\nthank you\n", listText(screen));
        // Back with the search open closes the field and shows all rows again without finishing
        // the screen.
        screen.onBackPressed();
        settle();
        assertFalse(field.isShown());
        assertEquals(3, list(screen).getChildCount());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void tappedRowOpensItsDetailPagePlaysAndBackReturnsToTheList() throws Exception {
        favorite("你好", "hello", false);
        favorite("谢谢", "thank you", false);
        MyFavoriteTranslationActivity screen = openFromMenu(R.id.action_favorites, MyFavoriteTranslationActivity.class);
        ListView list = list(screen);
        // Row 1 is 你好, the older favourite; the pager opens on that same position among two pages,
        // so pages follow the list's order.
        list.performItemClick(list.getChildAt(1), 1, 0);
        settle();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.favorite_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Favourite", screen.getActionBar().getTitle().toString());
        // instantiateItem hands back the fragment for page 1, so its view and permission callback
        // can be used directly.
        Fragment detail = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        View page = detail.getView();
        assertEquals("你好\nhello\nPlay\n", TestSupport.shownText(page));

        // The local English engine first asks for storage; playback follows only a full grant.
        ImageView play = (ImageView) page.findViewById(R.id.play);
        play.performClick();
        assertFalse(play.getDrawable() instanceof AnimationDrawable);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // In the results 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so this is a partial
        // grant and no playback starts.
        detail.onRequestPermissionsResult(101, asked, new int[]{0, -1});
        assertFalse(play.getDrawable() instanceof AnimationDrawable);
        // Only once the shadow holds both permissions and the result reports both granted does the
        // image become an AnimationDrawable.
        shadowOf(app()).grantPermissions(asked);
        detail.onRequestPermissionsResult(101, asked, new int[]{0, 0});
        assertTrue(play.getDrawable() instanceof AnimationDrawable);

        // Back from the detail hides the pager, restores the plural title and the full list, and
        // keeps the activity open.
        screen.onBackPressed();
        settle();
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals("Favourites", screen.getActionBar().getTitle().toString());
        assertEquals("谢谢\nthank you\n你好\nhello\n", listText(screen));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void deleteAfterConfirmFromDetailAndFromTheListClearsStarsAndAudio() throws Exception {
        FavoriteRecord text = favorite("你好", "hello", false);
        favorite("谢谢", "thank you", true);
        // Audio files and AudioPrefs entries are keyed by the decimal hashCode of the result text,
        // so the test creates an empty audio file for thank you under that key, tagged Favorite.
        String key = String.valueOf("thank you".hashCode());
        File audio = new File(Utility.getAudioFilePath(app(), key));
        audio.getParentFile().mkdirs();
        assertTrue(audio.createNewFile());
        AudioPrefs.getInstance(app()).putValue(key, "Favorite");
        MyFavoriteTranslationActivity screen = openFromMenu(R.id.action_favorites, MyFavoriteTranslationActivity.class);

        // Row 0 is the newer 谢谢; deleting it from the detail page must also unstar its
        // conversation row, remove the audio file and its pref, and return to the list.
        list(screen).performItemClick(list(screen).getChildAt(0), 0, 0);
        settle();
        shadowOf(screen).clickMenuItem(R.id.delete);
        confirm();
        settle();
        assertEquals(0, count(FavoriteRecord.FAVORITE_URI, "translate_result=?", "thank you"));
        assertEquals(0, count(ConversationRecord.CONVERSATION_URI, "is_favorite=1"));
        assertFalse(audio.exists());
        assertFalse(AudioPrefs.getInstance(app()).getAll().containsKey(key));
        assertFalse(screen.getController().isDetailShown());
        assertEquals("你好\nhello\n", listText(screen));

        // Deleting the remaining one from the list's popup empties the favourites and unstars the
        // history entry while keeping the entry itself.
        longPressPick(screen, 0, R.id.delete);
        confirm();
        settle();
        assertEquals(0, count(FavoriteRecord.FAVORITE_URI, null));
        assertEquals(0, count(HistoryEntry.HISTORY_URI, "IS_FAVORITE=1"));
        assertEquals(1, count(HistoryEntry.HISTORY_URI, "translate_result=?", text.translateResult));
    }

    @Test
    public void longPressCopiesAndSharesTheFavorite() throws Exception {
        favorite("谢谢", "thank you", false);
        MyFavoriteTranslationActivity screen = openFromMenu(R.id.action_favorites, MyFavoriteTranslationActivity.class);
        longPressPick(screen, 0, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the result text, not the source, on the clipboard and shows a toast.
        assertEquals("thank you", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        longPressPick(screen, 0, R.id.share);
        // Share starts a chooser wrapping ACTION_SEND whose text is the source and the result
        // joined by a newline.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("谢谢\nthank you", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
