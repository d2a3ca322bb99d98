/*
 * Drives a speaker-identification engine end to end under Robolectric, with the test object acting
 * as every listener. Each callback except the signal update appends one short string to a shared
 * event list, so each step waits for that list to reach a running total before asserting. The
 * first test goes through initialize, create group, enroll, adapt, save, reload, identify, detect
 * language, delete and release in that order, and each step uses the group or files the one before
 * it left. The second test covers refused audio, an empty identification target, cancelling, and
 * initializing while the native library counts as unloaded.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import static com.ixnotec.dragon.toolkit.ToolkitTestSupport.runUntil;
import static org.junit.Assert.*;

import com.ixnotec.dragon.toolkit.SpeechTestSupport;
import com.ixnotec.dragon.toolkit.audio.sources.StreamingFileRecorderSource;
import com.ixnotec.dragon.toolkit.file.FileManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NVSLIdentifierTest implements NVSLIdentifier$InitializeListener, NVSLIdentifier$GroupListener,
        NVSLIdentifier$SignalListener, NVSLIdentifier$EnrollmentListener, NVSLIdentifier$ResultListener,
        NVSLIdentifier$ReleaseListener {
    /**
     * Only listener callbacks fill this list. Its size is the progress counter that await polls,
     * and onSignalUpdate adds nothing, so signal updates never move the count.
     */
    private final List<String> events = new ArrayList<String>();
    private final FileManager files = SpeechTestSupport.files();
    private final NVSLIdentifier nvsl = NVSLIdentifier.createNVSLIdentifier(this.files);
    private NVSLGroup group;
    private NVSLResult result;
    private NVSLAudioInfo signal;

    @Override public void onInitialized(NVSLIdentifier i, NVSLError error) { this.events.add("initialized " + error); }
    @Override public void onGroupDone(NVSLIdentifier i, NVSLGroup group, NVSLError error) { this.group = group; this.events.add("group " + error); }
    @Override public void onSignalUpdate(NVSLIdentifier i, NVSLAudioInfo info) { this.signal = info; }
    @Override public void onEnrolled(NVSLIdentifier i, NVSLVoiceprint voiceprint) { this.events.add("enrolled"); }
    @Override public void onEnrollmentError(NVSLIdentifier i, NVSLVoiceprint voiceprint, NVSLError error) { this.events.add(error.toString()); }
    @Override public void onResult(NVSLIdentifier i, NVSLResult result) { this.result = result; this.events.add("result"); }
    @Override public void onError(NVSLIdentifier i, NVSLError error) { this.events.add(error.toString()); }
    @Override public void onReleased(NVSLIdentifier i) { this.events.add("released"); }

    /**
     * Counts are cumulative over the whole test, so each step passes the previous total plus the
     * callbacks it expects. If a callback fires more often than expected, the size passes count
     * and the equality this waits for no longer holds.
     */
    private void await(int count) {
        runUntil(() -> this.events.size() == count);
    }

    /**
     * Recording starts before the source is returned, so every engine call receives an already
     * running source of toneMs of tone followed by silenceMs of silence.
     */
    private StreamingFileRecorderSource speak(int toneMs, int silenceMs) throws Exception {
        StreamingFileRecorderSource source = SpeechTestSupport.speech(toneMs, silenceMs);
        source.startRecording();
        return source;
    }

    @Test
    public void enrollsAVoiceprintKeepsTheGroupAndIdentifiesTheSpeaker() throws Exception {
        this.nvsl.initialize(new NVSLConfig("spk.nsrpkg"), this);
        this.nvsl.createGroup("family", this);
        // Two events are expected here: initialized, and the group callback that also stores the
        // new group in the field.
        await(2);
        NVSLVoiceprint voiceprint = this.group.createSpeaker("ann").createVoiceprint("home");
        this.nvsl.startEnrollment(speak(1200, 300), voiceprint, this, this);
        await(3);
        assertEquals("ann_home_spk.svm", voiceprint.getVpFileName());
        String segment = (String) voiceprint.getAudioSegFiles().get(0);
        // The segment holds 1200 ms of tone plus 300 ms of silence, 1500 ms in total, at 32 bytes
        // per millisecond, which gives 48000 bytes.
        assertEquals(1500 * 32, this.files.getSize(segment));
        assertEquals(1.5f, this.signal.totalAudioDuration, 0.01f);
        // Speech is heard in a part of the audio: the tone, not the silence after it.
        assertTrue(this.signal.processedSpeech > 0 && this.signal.processedSpeech < 1);
        // Adaptation on the same voiceprint adds a second segment instead of replacing the first.
        // It also reports through onEnrolled, which is why the final event list shows enrolled
        // twice.
        this.nvsl.startAdaptation(speak(1200, 300), voiceprint, this, this);
        await(4);
        assertEquals(2, voiceprint.getNumOfAudioSegFiles());

        NVSLGroup enrolled = this.group;
        // Saving and then creating a group of the same name adds two group events. The new group
        // equals the saved one by value but is a different instance.
        this.nvsl.saveGroup(enrolled, this);
        this.nvsl.createGroup("family", this);
        await(6);
        assertNotSame(enrolled, this.group);
        assertEquals(enrolled, this.group);

        this.nvsl.startIdentification(speak(300, 200), this.group, this, this);
        await(7);
        // The first interval of the first speaker covers only the 300 ms tone, from 0 to 0.3
        // seconds, and leaves out the 200 ms of silence.
        NVSLResult$Interval heard = (NVSLResult$Interval) ((NVSLResult$Speaker) this.result.getSpeakers().get(0)).getIntervals().get(0);
        assertEquals("{\"start\":0,\"end\":0.3}", heard.toJSON().toString());
        assertEquals(this.result, NVSLResult.createFromJSON(new JSONObject(this.result.toJSON().toString())));
        // Language detection reports through onError, and its message becomes the eighth event.
        this.nvsl.startLanguageDetection(speak(300, 200), this, this);
        await(8);

        this.nvsl.deleteGroup(enrolled, this);
        // Deletion is awaited through the first segment file disappearing, but deleteGroup still
        // adds a group event, the ninth entry.
        runUntil(() -> !this.files.exists(segment));
        this.nvsl.release(this);
        await(10);
        assertEquals("[initialized null, group null, enrolled, enrolled, group null, group null, result, Language detection not supported, group null, released]",
                this.events.toString());
    }

    @Test
    public void audioOutsideTheLimitsIsNotEnrolledAndNoLibraryNoEngine() throws Exception {
        this.nvsl.initialize(new NVSLConfig("spk.nsrpkg"), this);
        NVSLVoiceprint voiceprint = new NVSLGroup("g").createSpeaker("bo").createVoiceprint("car");
        // 300 ms of tone is refused as too short and pure silence as too soft. Both come through
        // onEnrollmentError, and neither leaves a segment or pcm file behind.
        this.nvsl.startEnrollment(speak(300, 300), voiceprint, null, this);
        await(2);
        this.nvsl.startEnrollment(speak(0, 1200), voiceprint, null, this);
        await(3);
        assertEquals(0, voiceprint.getNumOfAudioSegFiles());
        assertNull(this.files.findFiles(".*\\.pcm"));
        // An empty voiceprint list gives the "Can't start" error.
        this.nvsl.startIdentification(speak(300, 200), new ArrayList(), null, this);
        await(4);
        // Cancelling right after starting a 5.3 s recording gives "Identification canceled" as the
        // fifth event.
        this.nvsl.startIdentification(speak(300, 5000), Arrays.asList(voiceprint), null, this);
        this.nvsl.cancel();
        await(5);
        this.nvsl.release();

        // The flag is static, so setting it to false makes a fresh identifier report that NVSL is
        // not initialized. The finally block restores it so other tests keep a loaded library.
        NativeNVSLImpl.libraryLoaded = false;
        try {
            NVSLIdentifier.createNVSLIdentifier(this.files).initialize(new NVSLConfig("spk.nsrpkg"), this);
            await(6);
        } finally {
            NativeNVSLImpl.libraryLoaded = true;
        }
        assertEquals("[initialized null, Audio information is too short, Audio information is too soft, Can't start, Identification canceled, initialized NVSL is not initialized.]",
                this.events.toString());
    }
}
