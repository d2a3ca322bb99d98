/*
 * Checks that word sets built from two fixed place names and from one contact row reach the
 * dictation word sets, then runs a dictation recognizer through its whole life cycle with those
 * sets. Two Robolectric shadows replace the word sets' add methods and append each added entry to
 * one shared static list, so a single assertion sees the order in which both builders pushed their
 * entries. The recognizer is initialized, given both sets, asked to build every registered set,
 * fed one audio buffer, stopped and deleted, in that order.
 */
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
import com.ixnotec.dragon.toolkit.edr.internal.jni.StringArray;
import com.ixnotec.dragon.toolkit.edr.internal.jni.StringMap;
import com.ixnotec.dragon.toolkit.edr.internal.jni.WordSet;
import com.ixnotec.dragon.toolkit.edr.internal.jni.WordSetContact;
import com.ixnotec.dragon.toolkit.edr.internal.jni.WordSetDefault;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.content.SimpleContentManager;
import com.ixnotec.dragon.toolkit.grammar.content.StructuredContactManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DictationTest.Items.class, DictationTest.Contacts.class})
public class DictationTest {
    // Both shadows append here, and nothing in this class clears it, so the expected string holds
    // only while this is the one test filling it.
    static final List<String> PUSHED = new ArrayList<String>();

    /** Keeps what the content builder adds to its word set. */
    @Implements(WordSetDefault.class)
    public static class Items {
        @Implementation
        protected EDRReturnCode addItem(String item) {
            // Returning OK lets the content builder carry on as if the native add had worked.
            PUSHED.add(item);
            return EDRReturnCode.OK;
        }
    }

    /** Keeps what the contact builder adds to its word set. */
    @Implements(WordSetContact.class)
    public static class Contacts {
        @Implementation
        protected EDRReturnCode addContact(String displayName, String givenName, String familyName, String otherName, String note) {
            // Joins the display, given, family and other names with '|', and the note is not
            // recorded; an empty other name leaves a trailing '|'.
            PUSHED.add(displayName + "|" + givenName + "|" + familyName + "|" + otherName);
            return EDRReturnCode.OK;
        }
    }

    @Test
    public void buildsWordSetsFromContentAndContactsAndDictatesWithThem() {
        Context context = RuntimeEnvironment.getApplication();
        FileManager files = SpeechTestSupport.files();
        // Emptying the shared rows first means the provider serves only the contact added below.
        RowProvider.rows.clear();
        Map<String, Object> row = new HashMap<String, Object>();
        // These are contacts-provider column names: in_visible_group 1 marks the contact visible,
        // data2 is the structured given name and data3 the family name.
        row.put("lookup", "k1");
        row.put("display_name", "Ann Lee");
        row.put("in_visible_group", 1);
        row.put("data2", "Ann");
        row.put("data3", "Lee");
        RowProvider.rows.add(row);
        // Queries under the contacts authority now return the row above, which is where the
        // contact builder reads its names.
        RowProvider.serve(ContactsContract.AUTHORITY);
        // The places set is built from the two words passed in, in their order, which is why Paris
        // and Rome lead the pushed list.
        WordSet places = new ContentWordSetBuilder("places", new SimpleContentManager("places.cache", files, false, false, context,
                new Word("Paris", null), new Word("Rome", null)), files).buildWordSet();
        WordSet contacts = new ContactWordSetBuilder("contacts", new StructuredContactManager("contacts.cache", files, context), files).buildWordSet();
        // The places, then the contact: its display name and its given, family and middle names.
        assertEquals("[Paris, Rome, Ann Lee |Ann|Lee|]", PUSHED.toString());

        DictationRecognizer recognizer = new DictationRecognizer();
        StringMap settings = new StringMap();
        // The recognizer is initialized with a settings map holding only the language key, set to
        // en_US.
        settings.setValueForKey("language", "en_US");
        recognizer.init(settings);
        recognizer.registerWordSet(places);
        recognizer.registerWordSet(contacts);
        StringArray registered = new StringArray();
        // The names of every registered set are read back and passed whole to buildWordSets, so
        // both sets are built in one call.
        recognizer.getRegisteredWordSets(registered);
        recognizer.buildWordSets(registered);
        // An empty listener is enough here, because this test asserts nothing about recognition
        // callbacks.
        recognizer.startRecognition(new IDictationRecognizerListener() {
        });
        // One buffer of all-zero audio is pushed between start and stop.
        recognizer.pushAudio(new byte[640]);
        recognizer.stopRecognition();
        recognizer.delete();
    }
}
