/*
 * Checks how word lists follow their content managers: a full iterator at first use, change
 * iterators after that, checksums summed from word hash codes, and accepted state kept across a
 * new manager. The class is the managers' sync listener and counts onDone calls in updates, which
 * the tests wait on before reading changes. Contact and song rows come from the shared
 * RowProvider, emptied before each test. An accepted base is installed through the main looper, so
 * some steps idle that looper before checking it.
 */
package com.ixnotec.dragon.toolkit.grammar;

import static com.ixnotec.dragon.toolkit.ToolkitTestSupport.runUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.ContactsContract;

import com.ixnotec.dragon.toolkit.SpeechTestSupport;
import com.ixnotec.dragon.toolkit.SpeechTestSupport.RowProvider;
import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.content.ContactManager;
import com.ixnotec.dragon.toolkit.grammar.content.ContentManager;
import com.ixnotec.dragon.toolkit.grammar.content.ContentManager$SyncListener;
import com.ixnotec.dragon.toolkit.grammar.content.SimpleContentManager;
import com.ixnotec.dragon.toolkit.grammar.content.SongManager;
import com.ixnotec.dragon.toolkit.grammar.content.StructuredContactManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordListTest implements ContentManager$SyncListener {
    private static final Word ANN = new Word("Ann", null);
    private static final Word BOB = new Word("Bob", null);
    private static final Word CY = new Word("Cy", null);
    private final Context context = RuntimeEnvironment.getApplication();
    private final FileManager files = SpeechTestSupport.files();
    /**
     * Counts onDone calls; tests wait for a given count before reading changes.
     */
    private int updates;

    @Before
    public void noRows() {
        RowProvider.rows.clear();
    }

    @Override
    public void onDone(ContentManager manager) {
        this.updates++;
    }

    /**
     * Drains the iterator, so it can't be read again; entries print as "+word" for an addition and
     * "-word" for a removal.
     */
    static String read(WordList$WordIterator iterator) {
        List<String> actions = new ArrayList<String>();
        while (iterator.hasNext()) {
            actions.add(iterator.next().toString());
        }
        return actions.toString();
    }

    /**
     * Advances the Robolectric main-looper clock, running every task that falls due within that
     * time.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aWordListFollowsItsContentWithChangesAndChecksums() {
        SimpleContentManager manager = new SimpleContentManager("people", this.files, false, false, this.context, ANN, BOB);
        manager.setUpdateListener(this);
        WordList list = manager.createWordList(this.files, "people.lst", false);
        // A new list with no accepted state needs a full update before anything else.
        assertTrue(list.fullUpdateRequired());
        WordList$WordIterator full = list.getFullIterator();
        assertEquals("[+Ann, +Bob]", read(full));
        full.acceptChanges();
        // The accepted checksum is the sum of the word hash codes, here Ann's plus Bob's.
        assertEquals(ANN.hashCode() + BOB.hashCode(), list.getAcceptedChecksum());
        assertFalse(list.fullUpdateRequired());

        manager.removeContent(ANN);
        manager.addContent(CY);
        // The removal and the addition arrive together in one onDone call.
        runUntil(() -> this.updates == 1);
        WordList$WordIterator changes = list.getModifiedIterator();
        // Additions are listed before removals.
        assertEquals("[+Cy, -Ann]", read(changes));
        // The checksum covers the words the changes lead to, not only the changes.
        assertEquals(BOB.hashCode() + CY.hashCode(), changes.getChecksum());
        // Discarding leaves the accepted base as it was, so the same two changes come back from
        // the next iterator.
        changes.discardChanges();
        assertEquals(ANN.hashCode() + BOB.hashCode(), list.getAcceptedChecksum());

        changes = list.getModifiedIterator();
        assertEquals("[+Cy, -Ann]", read(changes));
        changes.acceptChanges();
        // Right after the accept, before the accepted base is installed, nothing is left to change.
        assertEquals("[]", read(list.getModifiedIterator()));
        // Running the posted install of the accepted base changes nothing that the iterator
        // reports.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", read(list.getModifiedIterator()));
        assertEquals(BOB.hashCode() + CY.hashCode(), list.getAcceptedChecksum());
        manager.release();
    }

    @Test
    public void contactsAndMusicComeThroughTheContentResolverAndItsChanges() {
        // One row serves both queries: display name, visibility and structured name columns for
        // contacts (data7 is the phonetic given name), and title with is_music 1 for songs.
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("lookup", "k1");
        row.put("display_name", "Ann Lee");
        row.put("in_visible_group", 1);
        row.put("_id", 7);
        row.put("data2", "Ann");
        row.put("data3", "Lee");
        row.put("data7", "an");
        row.put("title", "Blue");
        row.put("is_music", 1);
        RowProvider.rows.add(row);
        RowProvider.serve(ContactsContract.AUTHORITY);
        RowProvider.serve("media");

        StructuredContactManager contacts = new StructuredContactManager("contacts", this.files, this.context);
        contacts.setUpdateListener(this);
        WordList contactList = contacts.createWordList(this.files, "contacts.lst", false);
        WordList songList = new SongManager("songs", this.files, this.context).createWordList(this.files, "songs.lst", false);
        // The song list holds the row's title.
        assertEquals("[+Blue]", read(songList.getFullIterator()));
        WordList nameList = new ContactManager("names", this.files, this.context).createWordList(this.files, "names.lst", false);
        // The plain contact manager gives the display name as the spoken form.
        assertEquals("Ann Lee", nameList.getFullIterator().next().getWord().getSpokenForm());
        WordList$WordIterator full = contactList.getFullIterator();
        Word contact = full.next().getWord();
        Data$Dictionary names = new Data$Dictionary();
        // The custom form keeps given and family names with their phonetic forms; lnp is "Lee"
        // even though the row has no phonetic family name.
        names.put("fn", "Ann");
        names.put("fnp", "an");
        names.put("ln", "Lee");
        names.put("lnp", "Lee");
        assertEquals(names, contact.getCustomForm());
        full.acceptChanges();

        row.put("display_name", "Ann B. Lee");
        // data5 is the structured middle name column.
        row.put("data5", "B.");
        this.context.getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
        // Five seconds after the first notice a second one comes in, inside the delay, and
        // restarts it.
        idle(5);
        // A change within the delay puts the rebuild off by another delay.
        this.context.getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
        idle(6);
        // At 11 s, six seconds after the restart, no update has come yet; runUntil then waits for
        // the one rebuild.
        assertEquals(0, this.updates);
        runUntil(() -> this.updates == 1);
        WordList$WordIterator changes = contactList.getModifiedIterator();
        // The edited contact gives two entries: the new word, whose middle name is "B.", then the
        // removal of the old word, which equals the contact read before.
        assertEquals(2, changes.getCount());
        assertEquals("B.", changes.next().getWord().getCustomForm().getString("mn").value);
        assertEquals(contact, changes.next().getWord());
        contacts.release();
    }

    @Test
    public void aRestartKeepsTheCachedContentAndTheAcceptedList() {
        SimpleContentManager manager = new SimpleContentManager("people", this.files, false, false, this.context, ANN, BOB);
        // The first manager reads and accepts its full list, and the idle installs that accepted
        // base and writes it to the shared files.
        WordList$WordIterator full = manager.createWordList(this.files, "people.lst", false).getFullIterator();
        read(full);
        full.acceptChanges();
        shadowOf(Looper.getMainLooper()).idle();

        // A second manager with the same name and list file picks up the saved state, so it needs
        // no full update and has no changes.
        WordList again = new SimpleContentManager("people", this.files, false, false, this.context, ANN, BOB)
                .createWordList(this.files, "people.lst", false);
        assertFalse(again.fullUpdateRequired());
        assertEquals("[]", read(again.getModifiedIterator()));
        assertEquals(ANN.hashCode() + BOB.hashCode(), again.getAcceptedChecksum());
    }
}
