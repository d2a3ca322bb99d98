package com.yo.voicetranslate.provider;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;

import com.yo.voicetranslate.R;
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
        TestSupport.resetSingletons(AssetDbCopier.class);
        AssetDbCopier.getInstance(app).copyDatabase("sentence.db");
    }

    @Test
    public void scenesOfAPairAreGroupedWithTheirSubTitles() {
        Cursor scenes = resolver.query(SentenceProvider.titleUri, SceneCursorAdapter.projection, SCENES, new String[]{"zh_en"}, null);
        assertEquals(4, scenes.getCount());
        scenes.moveToFirst();
        assertEquals(app.getString(R.string.scene_wenhou), scenes.getString(1));
        assertEquals("Hello Thanks", scenes.getString(2));
        int titleId = scenes.getInt(3);

        Cursor groups = resolver.query(SentenceProvider.subTitleUri, new String[]{"_ID", "NAME"}, "LANGUAGE=? AND TITLE_ID=?",
                new String[]{"zh_en", String.valueOf(titleId)}, null);
        assertEquals(2, groups.getCount());
        groups.moveToFirst();
        Cursor sentences = resolver.query(SentenceProvider.sentenceUri, new String[]{"_ID", "ORIGINAL", "RESULT"}, "LANGUAGE=? AND SUB_TITLE_ID=?",
                new String[]{"zh_en", String.valueOf(groups.getLong(groups.getColumnIndexOrThrow("_id")))}, null);
        assertTrue(sentences.moveToFirst());
        assertEquals("Hello.", sentences.getString(2));

        assertEquals(4, resolver.query(SentenceProvider.titleUri, SceneCursorAdapter.projection, SCENES, new String[]{"zh_kor"}, null).getCount());
        assertNull(resolver.query(SentenceProvider.titleUri, SceneCursorAdapter.projection, SCENES, new String[]{"xx"}, null));
    }
}
