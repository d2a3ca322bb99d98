/*
 * Drives the main screen's text tab under Robolectric. setUp prepares and launches the activity
 * with MainScreenTest's static helpers, then moves the ViewPager to page 1. Each test acts through
 * view clicks and uses await and count from the same helpers to check results. The first test
 * walks the whole flow: swapping languages, translating, the stored history row, playback and
 * clearing. The other two check that whitespace-only input sends nothing and that a swap after
 * sending keeps the sent pair. tearDown pairs setUpMainScreen with tearDownMainScreen.
 */
package com.yo.voicetranslate.activity;

import static com.yo.voicetranslate.activity.MainScreenTest.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.provider.HistoryEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The text tab: type, translate through the stand-in server, save, swap, clear, play. */
@RunWith(RobolectricTestRunner.class)
public class TextTabTest {
    private TranslateMainActivity screen;

    @Before
    public void setUp() throws Exception {
        setUpMainScreen();
        screen = launch();
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
    }

    @After
    public void tearDown() {
        tearDownMainScreen();
    }

    /**
     * The cast is unchecked, so this suits only ids whose views are TextViews or subclasses, such
     * as the EditText input_board.
     */
    private TextView text(int id) {
        return (TextView) screen.findViewById(id);
    }

    @Test
    public void translatesTypedTextAndSavesItToHistory() throws Exception {
        // The default pair is Chinese to English, outside conversation mode. One tap on exchange
        // flips it, so typed English is the source and the input hint follows the new source
        // language.
        assertFalse(screen.conversationMode);
        assertEquals("Chinese", text(R.id.source_lang).getText().toString());
        assertEquals("English", text(R.id.target_lang).getText().toString());
        screen.findViewById(R.id.exchange).performClick();
        assertEquals("English", text(R.id.source_lang).getText().toString());
        assertEquals("Type English here", ((EditText) text(R.id.input_board)).getHint().toString());

        // Focus is taken before typing. Nonblank text makes the translate button visible, and
        // clearing the input at the end hides it again (GONE).
        text(R.id.input_board).requestFocusFromTouch();
        text(R.id.input_board).setText("hello world");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.translate).getVisibility());
        screen.findViewById(R.id.translate).performClick();
        // The reply arrives asynchronously, so the test polls until the result view holds any text
        // before comparing it.
        await("the translation", () -> text(R.id.result).getText().length() > 0);
        assertEquals("你好世界", text(R.id.result).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.result_container).getVisibility());
        // The row is matched on all four columns, with the codes en as fromlanguage and zh as
        // language after the swap; exactly one row must exist, so a doubled save also fails.
        await("the history row", () -> count(HistoryEntry.HISTORY_URI,
                "source_language=? AND translate_result=? AND fromlanguage=? AND language=?",
                "hello world", "你好世界", "en", "zh") == 1);

        // Both permissions are granted before playback. Success shows only as the play icon's
        // drawable becoming an AnimationDrawable.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ImageView play = (ImageView) screen.findViewById(R.id.play_translation);
        play.performClick();
        await("the speaker to animate", () -> play.getDrawable() instanceof AnimationDrawable);

        screen.findViewById(R.id.clear_input).performClick();
        assertEquals("", text(R.id.input_board).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.translate).getVisibility());
    }

    @Test
    public void blankInputIsNotSent() throws Exception {
        // Three spaces count as blank. After the tap and idle, neither container shows and the
        // history table is empty, so nothing was sent or saved.
        text(R.id.input_board).setText("   ");
        screen.findViewById(R.id.translate).performClick();
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.translating_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.result_container).getVisibility());
        assertEquals(0, count(HistoryEntry.HISTORY_URI, null));
    }

    @Test
    public void swapWhileTranslatingKeepsTheSentPairInHistory() throws Exception {
        // Order matters here: text typed, pair swapped to English to Chinese, request sent, then
        // swapped back before the reply. The awaited row must still carry en to zh, the pair at
        // send time.
        text(R.id.input_board).requestFocusFromTouch();
        text(R.id.input_board).setText("hello world");
        screen.findViewById(R.id.exchange).performClick();
        screen.findViewById(R.id.translate).performClick();
        screen.findViewById(R.id.exchange).performClick();
        await("the history row", () -> count(HistoryEntry.HISTORY_URI,
                "source_language=? AND fromlanguage=? AND language=?", "hello world", "en", "zh") == 1);
    }
}
