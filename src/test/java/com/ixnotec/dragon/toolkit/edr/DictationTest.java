package com.ixnotec.dragon.toolkit.edr;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.ContactsContract;

import com.ixnotec.dragon.toolkit.SpeechTestSupport;
import com.ixnotec.dragon.toolkit.SpeechTestSupport.RowProvider;
import com.ixnotec.dragon.toolkit.edr.internal.ContactWordSetBuilder;
import com.ixnotec.dragon.toolkit.edr.internal.ContentWordSetBuilder;
import com.ixnotec.dragon.toolkit.edr.internal.jni.DictationRecognizer;
import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;
import com.ixnotec.dragon.toolkit.edr.internal.jni.IDictationRecognizerListener;
import com.ixnotec.dragon.toolkit.edr.internal.jni.MutableInteger;
import com.ixnotec.dragon.toolkit.edr.internal.jni.StringArray;
import com.ixnotec.dragon.toolkit.edr.internal.jni.StringMap;
import com.ixnotec.dragon.toolkit.edr.internal.jni.WordSet;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.content.SimpleContentManager;
import com.ixnotec.dragon.toolkit.grammar.content.StructuredContactManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DictationTest {

    @Test
    public void buildsWordSetsFromContentAndContactsAndDictatesWithThem() {
        Context context = RuntimeEnvironment.getApplication();
        FileManager files = SpeechTestSupport.files();
        RowProvider.rows.clear();
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("lookup", "k1");
        row.put("display_name", "Ann Lee");
        row.put("in_visible_group", 1);
        row.put("data2", "Ann");
        row.put("data3", "Lee");
        RowProvider.rows.add(row);
        RowProvider.serve(ContactsContract.AUTHORITY);
        WordSet places = new ContentWordSetBuilder("places", new SimpleContentManager("places.cache", files, false, false, context,
                new Word("Paris", null), new Word("Rome", null)), files).buildWordSet();
        WordSet contacts = new ContactWordSetBuilder("contacts", new StructuredContactManager("contacts.cache", files, context), files).buildWordSet();
        StringBuffer id = new StringBuffer();
        assertEquals(EDRReturnCode.OK, contacts.getId(id));
        assertEquals("contacts", id.toString());

        DictationRecognizer recognizer = new DictationRecognizer();
        StringMap settings = new StringMap();
        settings.setValueForKey("language", "en_US");
        assertEquals(EDRReturnCode.OK, recognizer.init(settings));
        assertEquals(EDRReturnCode.OK, recognizer.registerWordSet(places));
        assertEquals(EDRReturnCode.OK, recognizer.registerWordSet(contacts));
        StringArray registered = new StringArray();
        recognizer.getRegisteredWordSets(registered);
        MutableInteger count = new MutableInteger();
        registered.getSize(count);
        assertEquals(2, count.getValue());
        assertEquals(EDRReturnCode.OK, recognizer.buildWordSets(registered));

        assertEquals(EDRReturnCode.OK, recognizer.startRecognition(new IDictationRecognizerListener() {
        }));
        assertEquals(EDRReturnCode.OK, recognizer.pushAudio(new byte[640]));
        assertEquals(EDRReturnCode.OK, recognizer.stopRecognition());
        recognizer.delete();
    }
}
