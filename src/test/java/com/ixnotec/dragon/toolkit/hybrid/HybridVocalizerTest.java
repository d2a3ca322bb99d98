/*
 * Checks a hybrid text-to-speech front that tries cloud synthesis first and falls back to a local
 * Vocalizer when a request carries a local spec. Each test builds a loaded local vocalizer and new
 * cloud services; releasing those services is how a cloud failure is produced. speak connects a
 * collecting sink to the audio source that generateTts returns, and the listener records "cloud",
 * "local" or the error text in the order the callbacks come.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import static com.ixnotec.dragon.toolkit.ToolkitTestSupport.runUntil;
import static org.junit.Assert.*;

import android.content.Context;

import com.ixnotec.dragon.toolkit.ToolkitTestSupport.CollectingSink;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.cloudservices.CloudConfig;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.TtsSpec;
import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer$Engine;
import com.ixnotec.dragon.toolkit.vocalizer.VocalizerConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HybridVocalizerTest implements HybridVocalizer$Listener {
    private final List<String> events = new ArrayList<String>();
    private CloudServices cloud;
    private HybridVocalizer hybrid;

    @Before
    public void create() {
        Context context = RuntimeEnvironment.getApplication();
        // The local vocalizer is loaded with a default config before the hybrid is built on it.
        Vocalizer local = Vocalizer.createVocalizer(Vocalizer$Engine.VOCALIZER_EXPRESSIVE, new FileManager(context, null, null, "", null));
        local.load(new VocalizerConfig());
        this.cloud = CloudServices.createCloudServices(context, new CloudConfig(AudioType.SPEEX_WB));
        this.hybrid = new HybridVocalizer(local, this.cloud);
    }

    @Override
    public void onSuccess(boolean fromCloud) {
        this.events.add(fromCloud ? "cloud" : "local");
    }

    @Override
    public void onError(HybridTtsError error) {
        this.events.add(error.toString());
    }

    private static Data$Dictionary text(String text) {
        Data$Dictionary d = new Data$Dictionary();
        d.put("tts_input", text);
        return d;
    }

    /**
     * The cloud spec takes the en_US language setting and the text under tts_input; passing no
     * local spec removes the local fallback for that request.
     */
    private static HybridTtsSpec spec(String text, boolean withLocal) {
        Data$Dictionary settings = new Data$Dictionary();
        settings.put("tts_language", "en_US");
        TtsSpec cloudSpec = new TtsSpec("NVC_TTS_CMD", settings, "TEXT_TO_READ", text(text), AudioType.SPEEX_WB);
        return new HybridTtsSpec(cloudSpec, withLocal ? text(text) : null);
    }

    private CollectingSink speak(HybridTtsSpec spec) {
        CollectingSink sink = new CollectingSink();
        // generateTts hands back a source at once; samples reach the sink later, and the sink is
        // marked closed when the source ends.
        sink.connectAudioSource(this.hybrid.generateTts(spec, this));
        return sink;
    }

    @Test
    public void speaksThroughTheCloudAndFallsBackToTheLocalVocalizer() {
        CollectingSink fromCloud = speak(spec("hi", true));
        runUntil(() -> fromCloud.closed);
        // After the release, the same request can only succeed through the local vocalizer, which
        // gives the "local" event.
        this.cloud.release();
        CollectingSink fromLocal = speak(spec("hi", true));
        runUntil(() -> fromLocal.closed);

        assertEquals("[cloud, local]", this.events.toString());
        // Cloud audio reaches the sink as PCM_16k even though the request names SPEEX_WB, and both
        // paths give 2560 samples.
        assertEquals(AudioType.PCM_16k, fromCloud.chunks.get(0).audioType);
        assertEquals(2560, fromCloud.samples());
        assertEquals(2560, fromLocal.samples());
    }

    @Test
    public void aCloudFailureWithoutLocalSpecEndsTheRequestWithTheCloudError() {
        this.cloud.release();
        CollectingSink sink = speak(spec("hi", false));
        runUntil(() -> sink.closed);
        // With no local spec, the cloud error is passed on as it is and the sink gets no samples.
        assertEquals("[HybridTtsError: cloud TransactionError: Session released]", this.events.toString());
        assertEquals(0, sink.samples());
    }

    @Test
    public void cancelEndsTheActiveAndThePendingRequests() {
        CollectingSink first = speak(spec("hi", true));
        CollectingSink second = speak(spec("yo", true));
        // Cancelling right after queuing two requests ends both with a local error and no audio.
        this.hybrid.cancelTts();
        runUntil(() -> first.closed && second.closed);
        assertEquals("[HybridTtsError: local, HybridTtsError: local]", this.events.toString());
        assertEquals(0, first.samples() + second.samples());
    }
}
