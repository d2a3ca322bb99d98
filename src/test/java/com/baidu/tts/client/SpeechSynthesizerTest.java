/*
 * Tests the speech synthesizer singleton and the machine behind it in online mode, using a
 * listener that records each event as a word. Setup resets the singletons so each test gets a
 * fresh instance. It then sets the credentials, initialises the instance and attaches the
 * listener; teardown releases it. Tests wait on the listener's latches and then compare the
 * recorded event sequence with expected lists.
 */
package com.baidu.tts.client;

import static org.junit.Assert.*;

import com.baidu.tts.aop.tts.TtsProxy;
import com.baidu.tts.constants.ErrorEnum;
import com.baidu.tts.machine.SpeechSynthesizerMachine;
import com.yo.voicetranslate.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SpeechSynthesizerTest {
    /**
     * Used where a test needs the engine still busy after speak has returned.
     */
    private static final String LONG_TEXT = "this sentence takes a good few seconds for the engine to say";
    /**
     * The order one spoken utterance produces once add has collapsed repeated events.
     */
    private static final List<String> SPOKEN = Arrays.asList("synthesizeStart", "data", "synthesizeFinish", "speechStart",
            "progress", "speechFinish");

    private final Events events = new Events();
    private SpeechSynthesizer synthesizer;

    /** Records the listener's events, one word each, and counts down on the last one. */
    static class Events implements SpeechSynthesizerListener {
        final List<String> seen = new ArrayList<String>();
        final List<String> spoken = new ArrayList<String>();
        /**
         * Opened by the first speechStart.
         */
        CountDownLatch started = new CountDownLatch(1);
        /**
         * Volatile because tests replace the latch from the test thread while engine threads count
         * it down. Both synthesizeFinish and speechFinish count it, so a spoken utterance takes 2
         * counts and a synthesize-only one takes 1.
         */
        volatile CountDownLatch finished = new CountDownLatch(1);
        /**
         * Running total of audio bytes over the whole test, used to compare speeds.
         */
        int bytes;

        /**
         * Drops an event equal to the previous one, so data, data, data is recorded as one "data"
         * and the lists do not depend on chunk counts. Synchronized because callbacks arrive from
         * engine threads.
         */
        synchronized void add(String event) {
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(event)) {
                seen.add(event);
            }
        }

        public void onSynthesizeStart(String id) {
            add("synthesizeStart");
        }

        /**
         * Synchronized so the byte total is updated under the same lock as add.
         */
        public synchronized void onSynthesizeDataArrived(String id, byte[] data, int progress) {
            bytes += data.length;
            add("data");
        }

        public void onSynthesizeFinish(String id) {
            add("synthesizeFinish");
            finished.countDown();
        }

        public void onSpeechStart(String id) {
            add("speechStart");
            started.countDown();
        }

        public void onSpeechProgressChanged(String id, int progress) {
            add("progress");
        }

        public void onSpeechFinish(String id) {
            add("speechFinish");
            // Utterance ids in the order their speech finished.
            spoken.add(id);
            finished.countDown();
        }

        public void onError(String id, SpeechError error) {
            add("error " + error.code);
        }

        /**
         * Returns a copy taken under the lock, so the assertion sees a fixed list while callbacks
         * may still be arriving.
         */
        synchronized List<String> seen() {
            return new ArrayList<String>(seen);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Without this reset, getInstance could hand back the instance a previous test released.
        TestSupport.resetSingletons(SpeechSynthesizer.class, TtsProxy.class);
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(RuntimeEnvironment.getApplication());
        synthesizer.setAppId("APPID");
        synthesizer.setApiKey("APIKEY", "SECRET");
        // 0 means initialisation succeeded.
        assertEquals(0, synthesizer.initTts(TtsMode.ONLINE));
        synthesizer.setSpeechSynthesizerListener(events);
    }

    @After
    public void tearDown() {
        synthesizer.release();
    }

    @Test
    public void speakSynthesizesThenPlaysTheText() throws Exception {
        // 2 counts: one at synthesizeFinish and one at speechFinish.
        events.finished = new CountDownLatch(2);
        assertEquals(0, synthesizer.speak("hi"));
        assertTrue(events.finished.await(5, TimeUnit.SECONDS));
        assertEquals(SPOKEN, events.seen());
    }

    @Test
    public void speakBatchSpeaksEachBagInOrder() throws Exception {
        // The machine is driven directly, bypassing the singleton, with its own listener.
        SpeechSynthesizerMachine machine = new SpeechSynthesizerMachine();
        machine.setListener(events);
        machine.create(TtsMode.ONLINE);
        List<SpeechSynthesizeBag> bags = new ArrayList<SpeechSynthesizeBag>();
        for (String text : new String[] {"hi", "yo"}) {
            SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
            bag.setText(text);
            bag.setUtteranceId(text);
            bags.add(bag);
        }
        // 2 bags times 2 counts each.
        events.finished = new CountDownLatch(4);
        assertEquals(0, machine.speakBatch(bags));
        assertTrue(events.finished.await(5, TimeUnit.SECONDS));
        machine.destroy();
        List<String> both = new ArrayList<String>(SPOKEN);
        both.addAll(SPOKEN);
        assertEquals(both, events.seen());
        // The bags' utterance ids, in the order given.
        assertEquals(Arrays.asList("hi", "yo"), events.spoken);
    }

    @Test
    public void synthesizeGivesTheAudioWithoutPlayingIt() throws Exception {
        SpeechSynthesizerMachine machine = new SpeechSynthesizerMachine();
        machine.setListener(events);
        machine.create(TtsMode.ONLINE);
        // One count is enough because nothing is played, so only synthesizeFinish fires.
        assertEquals(0, machine.synthesize("ok", "1", null));
        assertTrue(events.finished.await(5, TimeUnit.SECONDS));
        // destroy waits for the synthesis thread, so every event it gave is in
        machine.destroy();
        assertEquals(Arrays.asList("synthesizeStart", "data", "synthesizeFinish"), events.seen());
    }

    @Test
    public void stopEndsSpeechAtOnceAndReleaseEndsTheSynthesizer() throws Exception {
        assertEquals(0, synthesizer.speak(LONG_TEXT));
        assertTrue(events.started.await(5, TimeUnit.SECONDS));
        assertEquals(0, synthesizer.stop());
        // the speaking thread ended within stop's wait, so no later event can come
        assertTrue(ShadowLog.getLogsForTag("SpeechSynthesizerMachine").stream()
                .anyMatch(log -> log.msg.equals("isTerminated=true")));
        // Stopped mid-sentence, so speechFinish never arrived.
        assertFalse(events.seen().contains("speechFinish"));

        synthesizer.release();
        // Once released, speak returns -1, and getInstance builds a new instance instead of
        // returning this one.
        assertEquals(-1, synthesizer.speak("hi"));
        assertNotSame(synthesizer, SpeechSynthesizer.getInstance());
    }

    @Test
    public void aFullQueueRefusesFurtherText() throws Exception {
        assertEquals(0, synthesizer.speak(LONG_TEXT));
        // With the engine busy on the long text, 1000 more texts are still accepted, and the next
        // is refused.
        for (int i = 0; i < 1000; i++) {
            assertEquals(0, synthesizer.speak("next"));
        }
        assertEquals(SpeechSynthesizer.ERROR_QUEUE_IS_FULL, synthesizer.speak("one too many"));
        synthesizer.stop();
    }

    @Test
    public void emptyTextIsRefusedAndNothingIsSpoken() throws Exception {
        // Empty and null text both get the same negative code, checked just below.
        assertEquals(ErrorEnum.TEXT_IS_EMPTY.getCode(), synthesizer.speak(""));
        assertEquals(ErrorEnum.TEXT_IS_EMPTY.getCode(), synthesizer.speak(null));
        assertTrue(ErrorEnum.TEXT_IS_EMPTY.getCode() < 0);
        // had the text been queued, stop would wait for the synthesis thread that took it
        synthesizer.stop();
        // Nothing was queued, so the listener saw no event at all.
        assertTrue(events.seen().isEmpty());
    }

    @Test
    public void paramsAreTakenByTheirEnumNameOnly() throws Exception {
        events.finished = new CountDownLatch(2);
        synthesizer.speak("a");
        assertTrue(events.finished.await(5, TimeUnit.SECONDS));
        // Bytes from the first "a" at the default speed.
        int atDefaultSpeed = events.bytes;
        assertEquals(0, synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "9"));
        events.finished = new CountDownLatch(2);
        synthesizer.speak("a");
        assertTrue(events.finished.await(5, TimeUnit.SECONDS));
        // the faster speed gives less audio than the default
        assertTrue(events.bytes - atDefaultSpeed < atDefaultSpeed);
        try {
            // A key other than the class's PARAM_ constant is rejected with
            // IllegalArgumentException.
            synthesizer.setParam("spd", "9");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
