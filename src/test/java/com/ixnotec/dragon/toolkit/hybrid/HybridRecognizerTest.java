/*
 * Checks a hybrid recognizer that runs a local engine and cloud services on the same audio and
 * reports one combined result. Before each test the utterance the cloud recognizer returns is set
 * through a system property and the Elvis recognizer is initialized; after each test both are
 * undone. The class is the hybrid listener: each result or error reason is appended to events, and
 * the last result is kept for deeper checks.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import static com.ixnotec.dragon.toolkit.ToolkitTestSupport.runUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnotec.dragon.toolkit.SpeechTestSupport;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSourceImpersonator;
import com.ixnotec.dragon.toolkit.audio.sources.StreamingFileRecorderSource;
import com.ixnotec.dragon.toolkit.cloudservices.CloudConfig;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognizer;
import com.ixnotec.dragon.toolkit.elvis.ElvisConfig;
import com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer;
import com.ixnotec.dragon.toolkit.grammar.Scenario;
import com.ixnotec.dragon.toolkit.recognition.CloudInterpreter;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.recognition.VoconInterpreter;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HybridRecognizerTest implements HybridRecognizer$Listener {
    private final List<String> events = new ArrayList<String>();
    /**
     * Cloud services are created with SPEEX_WB audio for every test in the class.
     */
    private final CloudServices cloud = CloudServices.createCloudServices(RuntimeEnvironment.getApplication(), new CloudConfig(AudioType.SPEEX_WB));
    private final ElvisRecognizer elvis = ElvisRecognizer.createElvisRecognizer();
    private HybridRecognitionResult result;

    @Before
    public void speak() {
        // The text set in this property is what the cloud recognizer returns, as the assertions on
        // "call Ann" show.
        System.setProperty(CloudRecognizer.UTTERANCE_PROPERTY, "call Ann");
        this.elvis.initialize(new ElvisConfig(), "state");
    }

    @After
    public void quiet() {
        System.clearProperty(CloudRecognizer.UTTERANCE_PROPERTY);
        this.elvis.release();
    }

    @Override
    public void onResult(HybridRecognizer recognizer, HybridRecognitionResult result) {
        this.result = result;
        this.events.add("result " + result.getResult());
    }

    @Override
    public void onError(HybridRecognizer recognizer, String reason) {
        this.events.add(reason);
    }

    @Test
    public void combinesTheLocalAndTheCloudRecognition() throws Exception {
        HybridRecognizer vocon = HybridRecognizer.createHybridRecognizer(new VoconRecognizer(), this.cloud);
        StreamingFileRecorderSource speech = SpeechTestSupport.speech(500, 300);
        // Vocon is used with explicit interpreters and a combiner.
        vocon.startRecognition(speech, new Scenario(), new VoconInterpreter(), new CloudInterpreter(null), new InterpretedRecognitionCombiner(), this);
        speech.startRecording();
        // One event means the combined result has come.
        runUntil(() -> this.events.size() == 1);
        // The local engine heard speech outside its grammar, so the cloud's result is the result.
        assertEquals(0, this.result.getLocalResult().getChoiceCount());
        assertEquals("call Ann", this.result.getRemoteResult().toString());

        // The Elvis pair is built without interpreters or combiner; the microphone impersonator
        // runs for 300 ms of looper time, then recognition is stopped.
        HybridRecognizer hybrid = HybridRecognizer.createHybridRecognizer(this.elvis, this.cloud);
        RecorderSourceImpersonator microphone = new RecorderSourceImpersonator(AudioType.PCM_16k);
        hybrid.startRecognition(microphone, new Scenario(), this);
        microphone.startRecording();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        hybrid.stopRecognition();
        runUntil(() -> this.events.size() == 2);
        microphone.stopRecording();
        // The second result prints as "[no choices]" even though its cloud part carries the
        // utterance.
        assertEquals("[result call Ann, result [no choices]]", this.events.toString());
        assertNull(this.result.getRawLocalResult());
        // The raw cloud result keeps the transcription under the first entry of its choices
        // sequence, in the trans field.
        assertEquals("call Ann", ((CloudRecognitionResult) this.result.getRawRemoteResults().get(0)).getDictionary().getSequence("choices").getDictionary(0).getString("trans").value);
    }

    @Test
    public void aCancelTellsNoOneAndACloudFailureIsAnError() throws Exception {
        // Only a cloud interpreter is passed; the other three arguments are null.
        HybridRecognizer hybrid = HybridRecognizer.createHybridRecognizer(this.elvis, this.cloud, null, new CloudInterpreter(null), null);
        StreamingFileRecorderSource cancelled = SpeechTestSupport.speech(300, 200);
        hybrid.startRecognition(cancelled, new Scenario(), this);
        cancelled.startRecording();
        // Cancelling straight after the start yields no event, so the wait is on the source going
        // inactive.
        hybrid.cancel();
        runUntil(() -> !cancelled.isActive());

        // Releasing the cloud services makes the next recognition fail; the failure arrives
        // through onError as the only event.
        this.cloud.release();
        StreamingFileRecorderSource speech = SpeechTestSupport.speech(300, 200);
        hybrid.startRecognition(speech, new Scenario(), this);
        speech.startRecording();
        runUntil(() -> this.events.size() == 1);
        assertEquals("[CloudRecognitionError: Session released]", this.events.toString());
    }
}
