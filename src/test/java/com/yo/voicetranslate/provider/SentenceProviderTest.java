/*
 * Checks the phrasebook scene query through SentenceProvider. Before each test sentence.db is
 * copied from assets by a freshly reset AssetDbCopier. The one test runs the same SQL with two
 * language keys and compares the results.
 */
package com.yo.voicetranslate.provider;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentResolver;

import com.yo.voicetranslate.TestSupport;
import com.yo.voicetranslate.activity.SceneCursorAdapter;
import com.yo.voicetranslate.speech.AssetDbCopier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SentenceProviderTest {
    /** The scene query of activity.SubTitleLoaderCallbacks. */
    private static final String SCENES = "select  SUB_TITLE._id, SUB_TITLE.NAME,SUB_TITLE.TITLE_ID, TITLE.NAME  from SUB_TITLE inner join TITLE   on SUB_TITLE.TITLE_ID = TITLE._id where SUB_TITLE.LANGUAGE=? ";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void copyPhrasebook() throws Exception {
        // The singleton is reset first so the copy happens within this test.
        TestSupport.resetSingletons(AssetDbCopier.class);
        AssetDbCopier.getInstance(app).copyDatabase("sentence.db");
    }

    /** ExpressionTest reads the zh_en scenes through the screens; another pair has its own. */
    @Test
    public void anotherPairHasItsScenesAndAnUnknownPairHasNone() {
        // The raw SQL goes in as the selection, with the pair as its one argument. zh_kor must
        // yield four scene rows, while the unknown key xx makes the provider return null, not an
        // empty cursor.
        assertEquals(4, resolver.query(SentenceProvider.titleUri, SceneCursorAdapter.projection, SCENES, new String[]{"zh_kor"}, null).getCount());
        assertNull(resolver.query(SentenceProvider.titleUri, SceneCursorAdapter.projection, SCENES, new String[]{"xx"}, null));
    }
}
