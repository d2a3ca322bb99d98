/*
 * Checks the history list on the main screen's second page. setUp prepares the shared main-screen
 * state, inserts four history rows, three from zh to en and one from en to zh, launches the
 * screen, moves the pager to page 1 and gives the input board focus; tearDown stops the server.
 * Tests filter by typing, open a row, delete after a confirm and toggle the star, waiting through
 * MainScreenTest's await helpers.
 */
package com.yo.voicetranslate.activity;

import static com.yo.voicetranslate.activity.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.provider.FavoriteRecord;
import com.yo.voicetranslate.provider.HistoryEntry;
import com.yo.voicetranslate.speech.AudioPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The text tab's history: filter by typing, show, delete after a confirm, star. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private TranslateMainActivity screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        setUpMainScreen();
        // Inserted oldest first; the list shows only the three zh to en rows.
        insertHistory("谢谢", "thank you", "zh", "en", false);
        insertHistory("朋友", "friend", "zh", "en", false);
        insertHistory("好朋友", "good friend", "zh", "en", false);
        insertHistory("hello", "你好", "en", "zh", false);
        screen = launch();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        list = (ListView) screen.findViewById(R.id.history_list);
        screen.findViewById(R.id.input_board).requestFocusFromTouch();
    }

    @After
    public void tearDown() {
        tearDownMainScreen();
    }

    private View row(int position) {
        // populateItems lays the rows out so getChildAt returns a view; it runs on every call
        // because the data changes during the tests.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private String source(int position) {
        return ((TextView) row(position).findViewById(R.id.source)).getText().toString();
    }

    @Test
    public void typingFiltersTheHistoryOfThePairAndATapShowsTheRecord() throws Exception {
        await("the pair's history", () -> list.getCount() == 3);
        // Newest first: 好朋友, the last zh to en insert, is row 0.
        assertEquals("好朋友", source(0));
        ((TextView) screen.findViewById(R.id.input_board)).setText("朋友");
        // 朋友 matches both 朋友 and 好朋友, leaving two rows.
        await("the filtered history", () -> list.getCount() == 2);

        View second = row(1);
        // Row 1 is 朋友; a tap puts its text and result back into the board and result view and
        // hides the list.
        list.performItemClick(second, 1, list.getItemIdAtPosition(1));
        idle();
        assertEquals("friend", ((TextView) screen.findViewById(R.id.result)).getText().toString());
        assertEquals("朋友", ((TextView) screen.findViewById(R.id.input_board)).getText().toString());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void longPressDeletesAfterTheConfirm() throws Exception {
        await("the history", () -> list.getCount() == 3);
        View first = row(0);
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, list.getItemIdAtPosition(0));
        // Cancel keeps all four rows, including the en to zh one.
        click(shownDialog(), R.id.cancel_action);
        assertEquals(4, count(HistoryEntry.HISTORY_URI, null));

        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, list.getItemIdAtPosition(0));
        click(shownDialog(), R.id.ok_action);
        assertEquals(0, count(HistoryEntry.HISTORY_URI, "source_language=?", "好朋友"));
        // Passed on by hand, as providerNotified explains, before the list reloads to two rows.
        providerNotified(HistoryEntry.HISTORY_URI);
        await("the shorter list", () -> list.getCount() == 2);
    }

    @Test
    public void starAddsAndRemovesTheFavourite() throws Exception {
        await("the history", () -> list.getCount() == 3);
        // Row 2 is 谢谢, the oldest of the three.
        View star = row(2).findViewById(R.id.favorite_manual);
        assertEquals("谢谢", source(2));
        star.performClick();
        // The star is saved without the main looper running, so this wait does not idle it.
        awaitBackground("the favourite", () -> count(FavoriteRecord.FAVORITE_URI, "translate_result=?", "thank you") == 1);
        assertEquals(1, count(HistoryEntry.HISTORY_URI, "source_language=? AND IS_FAVORITE=1", "谢谢"));
        // Audio preferences are keyed by the decimal hashCode of the result text.
        String key = String.valueOf("thank you".hashCode());
        awaitBackground("the audio kept as a favourite", () -> AudioPrefs.isFavorite(
                (String) AudioPrefs.getInstance(app()).getAll().get(key)));

        providerNotified(HistoryEntry.HISTORY_URI);
        // The row's tag is its HistoryEntry; after the notify the list rebinds and shows the star
        // before the second click removes the favourite.
        await("the starred row", () -> ((HistoryEntry) row(2).getTag()).favorite);
        row(2).findViewById(R.id.favorite_manual).performClick();
        awaitBackground("the favourite removed", () -> count(FavoriteRecord.FAVORITE_URI, "translate_result=?", "thank you") == 0);
        assertEquals(0, count(HistoryEntry.HISTORY_URI, "IS_FAVORITE=1"));
        assertFalse(AudioPrefs.isFavorite((String) AudioPrefs.getInstance(app()).getAll().get(key)));
    }
}
