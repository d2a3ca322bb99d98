/*
 * Drives the phrasebook screen that the main screen's menu opens: a list of scenes, each opening
 * an expandable list of groups whose children are sentences, plus a search over sentences. Each
 * test starts from setUp, which resets shared state, grants storage and phone-state permissions
 * and opens ExpressionList through FavoriteTest.openFromMenu. Loading is asynchronous, so every
 * step that changes a list is followed by FavoriteTest's await or settle, which run queued
 * background tasks and the main looper until the wanted rows appear.
 */
package com.yo.voicetranslate.activity;

import static com.yo.voicetranslate.activity.MainScreenTest.app;
import static com.yo.voicetranslate.activity.FavoriteTest.await;
import static com.yo.voicetranslate.activity.FavoriteTest.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.AsyncQueryHandler;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.TestSupport;
import com.yo.voicetranslate.speech.AssetDbCopier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

/** The phrasebook as the main screen's menu opens it, after copying its database. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExpressionTest.FrameworkAsyncQueryHandler.class)
public class ExpressionTest {
    /**
     * Robolectric's own shadow completes a query inside startQuery, which a CursorTreeAdapter
     * asking for children cannot take; this one lets the framework's worker thread run it.
     */
    @Implements(AsyncQueryHandler.class)
    public static class FrameworkAsyncQueryHandler {
    }

    /**
     * Set anew in each setUp, so every test begins on the scene list.
     */
    private ExpressionList screen;

    @Before
    public void setUp() throws Exception {
        // Comes first because it clears the background queue and installs the queuing executor
        // before anything is launched.
        FavoriteTest.resetScreens();
        // Resetting the copier singleton keeps its state from an earlier test's application out of
        // this one.
        TestSupport.resetSingletons(AssetDbCopier.class);
        // Granted before the screen opens, so the screen finds both permissions already held.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        screen = FavoriteTest.openFromMenu(R.id.action_phrasebook, ExpressionList.class);
    }

    private ListView list() {
        return (ListView) screen.findViewById(android.R.id.list);
    }

    private static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void scenesOpenTheirGroupsAndASentenceShowsAndPlaysItsTranslation() throws Exception {
        // Rows are read in order; startsWith leaves room for further scenes after Transport, while
        // the child count pins four laid-out rows.
        String scenes = TestSupport.shownText(list());
        assertTrue(scenes, scenes.startsWith("Greetings\nHello Thanks\nTransport\nTaxi Subway\n"));
        assertEquals(4, list().getChildCount());

        list().performItemClick(list().getChildAt(0), 0, 0);
        ExpandableListView groups = (ExpandableListView) screen.findViewById(R.id.expander_list);
        // Groups arrive through the query handler on another thread, so the test polls until both
        // group rows are laid out.
        await("the groups", () -> groups.getChildCount() == 2);
        assertEquals("Greetings", screen.getTitle().toString());
        assertEquals("Hello\nThanks\n", TestSupport.shownText(groups));

        groups.expandGroup(0);
        // Five rows: the two group headers plus three sentences under Hello, so indexes 1 and 2
        // are its first two sentences.
        await("the sentences", () -> groups.getChildCount() == 5);
        View first = groups.getChildAt(1);
        assertEquals("你好\n", TestSupport.shownText(first));
        // A tap on a closed sentence reveals its translation and a play control.
        first.performClick();
        settle();
        first = groups.getChildAt(1);
        assertEquals("你好\nHello.\nPlay\n", TestSupport.shownText(first));
        // Opening another sentence closes the first.
        groups.getChildAt(2).performClick();
        settle();
        assertEquals("你好\n", TestSupport.shownText(groups.getChildAt(1)));
        View second = groups.getChildAt(2);
        assertEquals("很高兴认识你\nNice to meet you.\nPlay\n", TestSupport.shownText(second));
        second.findViewById(R.id.play).performClick();
        // While audio plays, the play button's image is an AnimationDrawable.
        assertTrue(((android.widget.ImageView) second.findViewById(R.id.play)).getDrawable() instanceof AnimationDrawable);

        // Back inside a scene returns to the scene list with its title restored rather than
        // finishing the activity.
        screen.onBackPressed();
        settle();
        assertEquals("Phrasebook", screen.getTitle().toString());
        assertEquals(4, list().getChildCount());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anOpenSentenceStaysOpenWhenItsGroupIsOpenedAgain() throws Exception {
        list().performItemClick(list().getChildAt(0), 0, 0);
        ExpandableListView groups = (ExpandableListView) screen.findViewById(R.id.expander_list);
        await("the groups", () -> groups.getChildCount() == 2);
        groups.expandGroup(0);
        await("the sentences", () -> groups.getChildCount() == 5);
        groups.getChildAt(1).performClick();
        settle();

        // Collapsing leaves only the two group rows; expanding again builds the sentence rows
        // anew, and the open sentence must still show its translation.
        groups.collapseGroup(0);
        await("the closed group", () -> groups.getChildCount() == 2);
        groups.expandGroup(0);
        await("the sentences", () -> groups.getChildCount() == 5);
        assertEquals("你好\nHello.\nPlay\n", TestSupport.shownText(groups.getChildAt(1)));
        // Leaving the scene drops the shared states, as the other cases expect.
        screen.onBackPressed();
        settle();
    }

    @Test
    public void searchHighlightsMatchingSentencesOrSaysThereIsNone() throws Exception {
        shadowOf(screen).clickMenuItem(R.id.search_expression);
        EditText field = (EditText) screen.getActionBar().getCustomView().findViewById(R.id.search_actionbar_query_text);
        field.setText("请");
        settle();
        // Searching for the character lists five rows in the same list view that held the scenes.
        assertEquals(5, list().getChildCount());
        View row = list().getChildAt(1);
        Spanned source = (Spanned) text(row, R.id.source).getText();
        assertEquals("请给我菜单", source.toString());
        ForegroundColorSpan[] spans = source.getSpans(0, source.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The highlight span covers exactly the matched character: start 0, end 1 in 请给我菜单.
        assertEquals(0, source.getSpanStart(spans[0]));
        assertEquals(1, source.getSpanEnd(spans[0]));
        // Tapping a result row makes its translation visible in place.
        list().performItemClick(row, 1, 0);
        assertEquals(View.VISIBLE, text(row, R.id.target).getVisibility());
        assertEquals("The menu, please.", text(row, R.id.target).getText().toString());

        field.setText("飞机");
        settle();
        // No match leaves the adapter empty, and the window shows the no-match text instead.
        assertEquals(0, list().getAdapter().getCount());
        assertTrue(TestSupport.shownText(screen.getWindow().getDecorView()).contains("No phrase matches"));

        // Back closes the search field and restores the four scene rows.
        screen.onBackPressed();
        settle();
        assertFalse(field.isShown());
        assertEquals(4, list().getChildCount());
    }
}
