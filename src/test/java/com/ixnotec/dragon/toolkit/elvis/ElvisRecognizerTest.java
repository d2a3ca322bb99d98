/*
 * Drives an Elvis recognizer through initialization, grammar loading with an attached word list,
 * recognition, wakeup listening, state save and load, and release, and checks speech detection
 * with its energy levels. The class itself is every listener: each callback appends a short string
 * to events, and energy levels go to levels, so the tests assert the exact order of callbacks. The
 * test thread waits with runUntil until an expected event appears. An @After hook releases the
 * recognizer when a test has not, so every test ends with the engine released.
 */
package com.ixnotec.dragon.toolkit.elvis;

import static com.ixnotec.dragon.toolkit.ToolkitTestSupport.runUntil;
import static org.junit.Assert.*;

import com.ixnotec.dragon.toolkit.SpeechTestSupport;
import com.ixnotec.dragon.toolkit.audio.AudioEnergyListener;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSourceImpersonator;
import com.ixnotec.dragon.toolkit.audio.sources.StreamingFileRecorderSource;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.grammar.content.SimpleContentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ElvisRecognizerTest implements ElvisRecognizer.ResultListener, ElvisRecognizer.RebuildListener,
        ElvisRecognizer.InitializeListener, ElvisRecognizer.SaveListener, ElvisRecognizer.ReleaseListener,
        SpeechDetectionListener, AudioEnergyListener {
    private final List<String> events = new ArrayList<String>();
    private final List<Float> levels = new ArrayList<Float>();
    private final ElvisRecognizer elvis = ElvisRecognizer.createElvisRecognizer();

    @After
    public void release() {
        // A test that already saw onReleased is not released a second time.
        if (!this.events.contains("released")) {
            this.elvis.release(this);
            runUntil(() -> this.events.contains("released"));
        }
    }

    @Override public void onResult(ElvisRecognizer r, ElvisResult result) { this.events.add("result " + result); }
    /**
     * Errors are stored by their reason alone, which is how "No result" appears in the event list.
     */
    @Override public void onError(ElvisRecognizer r, String reason) { this.events.add(reason); }
    @Override public void onComplete(ElvisRecognizer r, boolean success) { this.events.add("rebuilt " + success); }
    @Override public void onLoaded(ElvisRecognizer r, boolean success) { this.events.add("loaded " + success); }
    @Override public void onSaved(ElvisRecognizer r, boolean success) { this.events.add("saved " + success); }
    @Override public void onReleased(ElvisRecognizer r) { this.events.add("released"); }
    @Override public void onStartOfSpeech() { this.events.add("speech"); }
    @Override public void onEndOfSpeech() { this.events.add("silence"); }
    @Override public void onEnergyLevelAvailable(float level) { this.levels.add(level); }

    private void waitFor(String event) {
        runUntil(() -> this.events.contains(event));
    }

    @Test
    public void loadsAGrammarWithAWordListRecognizesSavesAndLoadsStateAndReleases() throws Exception {
        this.elvis.initialize(new ElvisConfig(), "state", this);
        // One slot, contact, is marked as taking a word list, and one constraint, call, uses it in
        // its phrase; org.json's lenient parser accepts the unquoted keys.
        Grammar grammar = Grammar.createFromJSON(new JSONObject(
                "{slots: [{id: contact, wordlist: true}], constraints: [{id: call, phrases: ['call <contact>']}]}"));
        FileManager files = SpeechTestSupport.files();
        WordList contacts = new SimpleContentManager("people", files, false, false, RuntimeEnvironment.getApplication(), new Word("Ann", null))
                .createWordList(files, "contact.lst", false);
        assertTrue(grammar.attachWordList(contacts, "contact"));
        // Once the list is attached, contact is the only word list id the grammar still requires.
        assertEquals(Collections.singleton("contact"), grammar.getRequiredWordListIds());
        // Loading rebuilds in the background; "rebuilt true" from onComplete marks its end.
        this.elvis.loadGrammar(grammar, this);
        waitFor("rebuilt true");
        // The rebuild gave the engine the list's words and accepted them.
        assertFalse(contacts.fullUpdateRequired());
        // findConstraint returns the very constraint object the grammar holds, so the lists
        // compare equal.
        assertEquals(grammar.getConstraints(), Collections.singletonList(this.elvis.findConstraint("call")));

        StreamingFileRecorderSource speech = SpeechTestSupport.speech(300, 1000);
        this.elvis.startRecognition(speech, Arrays.asList("call"), this, this);
        speech.startRecording();
        // The null engine recognizes nothing; the recognition ends after 900 ms of silence.
        waitFor("No result");
        RecorderSourceImpersonator microphone = new RecorderSourceImpersonator(AudioType.PCM_16k);
        // The wakeup listen on the impersonated microphone is stopped at once, and stopping it
        // yields the second "No result".
        this.elvis.startWakeupMode(microphone, Arrays.asList("hello"), this);
        microphone.startRecording();
        this.elvis.stopListening();
        // Six events means loaded, rebuilt, speech, silence and both "No result" entries have
        // arrived.
        runUntil(() -> this.events.size() == 6);

        // Save and load are issued back to back; the load reports through the rebuild listener, so
        // it shows up as a second "rebuilt true".
        this.elvis.saveState(this);
        this.elvis.loadState(this);
        this.elvis.release(this);
        waitFor("released");
        assertEquals("[loaded true, rebuilt true, speech, silence, No result, No result, saved true, rebuilt true, released]",
                this.events.toString());
    }

    @Test
    public void speechDetectionSkipsTheIgnoredStartAndEndsAfterTheSilence() throws Exception {
        // No initialize listener is passed, so no "loaded" event is recorded in this test.
        this.elvis.initialize(new ElvisConfig(), "state");
        StreamingFileRecorderSource speech = SpeechTestSupport.speech(300, 400);
        this.elvis.startSpeechDetection(speech, 300, this, this);
        speech.startRecording();
        waitFor("silence");
        // The first and last energy levels are read exactly, with zero tolerance.
        assertEquals(8000f, this.levels.get(0), 0f);
        assertEquals(0f, this.levels.get(this.levels.size() - 1), 0f);

        StreamingFileRecorderSource ignored = SpeechTestSupport.speech(300, 400);
        // This detection passes true for the ignore flag and no energy listener, and it adds no
        // speech or silence event, as the last assertion shows.
        this.elvis.startSpeechDetection(ignored, 300, 400, true, this, null);
        ignored.startRecording();
        // With no event to wait for, the wait is on the source going inactive.
        runUntil(() -> !ignored.isActive());
        StreamingFileRecorderSource cancelled = SpeechTestSupport.speech(300, 400);
        this.elvis.startRecognition(cancelled, this, this);
        cancelled.startRecording();
        // Cancelling right after the start ends recognition without any result or error callback.
        this.elvis.cancelRecognition();
        runUntil(() -> !cancelled.isActive());
        assertEquals("[speech, silence]", this.events.toString());
    }
}
