/*
 * Exercises the local and cloud text-to-speech vocalizers, with the test object as listener for
 * both and as a ShadowAudioTrack data listener. Begin and done callbacks append strings to one
 * event list, and every chunk written to an AudioTrack is added to a byte count. Each test then
 * checks both the callback order and the amount of audio played. The audio listener is registered
 * through a static method, so it is added before each test and removed after.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import static com.ixnotec.dragon.toolkit.ToolkitTestSupport.runUntil;
import static org.junit.Assert.*;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.cloudservices.CloudConfig;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.TtsSpec;
import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.vocalizer.VocalizerConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class SpeechKitTest implements SKVocalizer$Listener, SKCloudVocalizer$Listener,
        ShadowAudioTrack.OnAudioDataWrittenListener {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<String>();
    /**
     * Total bytes written to any AudioTrack while this instance listens.
     */
    private int bytesPlayed;

    @Before
    public void listen() {
        ShadowAudioTrack.addAudioDataListener(this);
    }

    @After
    public void stopListening() {
        ShadowAudioTrack.removeAudioDataListener(this);
    }

    @Override
    public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
        this.bytesPlayed += data.length;
    }

    /**
     * Writes "done <context>", adding " more" when another text is still queued and " error" on
     * failure. The cloud callback turns its TransactionError into that flag with a null check.
     */
    private void done(Object context, boolean more, boolean error) {
        this.events.add("done " + context + (more ? " more" : "") + (error ? " error" : ""));
    }

    @Override
    public void onSpeakingBegin(SKVocalizer vocalizer, Object context) {
        this.events.add("begin " + context);
    }

    @Override
    public void onSpeakingDone(SKVocalizer vocalizer, boolean more, boolean error, Object context) {
        done(context, more, error);
    }

    @Override
    public void onSpeakingBegin(SKCloudVocalizer vocalizer, Object context) {
        this.events.add("begin " + context);
    }

    @Override
    public void onSpeakingDone(SKCloudVocalizer vocalizer, boolean more, TransactionError error, Object context) {
        done(context, more, error != null);
    }

    private SKCloudVocalizer$Language english() {
        return new SKCloudVocalizer$Language("en_US");
    }

    @Test
    public void speaksQueuedTextsLocallyInOrderAndCancels() {
        SKVocalizer vocalizer = new SpeechKit(null, new VocalizerConfig(), this.context).createVocalizer(this);
        // Both texts are queued at once, so the first finishes with more set because the second is
        // waiting behind it.
        vocalizer.speakString("hi", "first");
        vocalizer.speakString("yo", "second");
        runUntil(() -> this.events.size() == 4);
        assertEquals("[begin first, done first more, begin second, done second]", this.events.toString());
        // Two letters of 80 ms each, twice, in 16-bit samples at 16 kHz.
        assertEquals(4 * 1280 * 2, this.bytesPlayed);

        vocalizer.speakString("bye", "third");
        // Cancelling before the third text begins ends it with an error done event and no begin
        // event, which is why exactly five events arrive.
        vocalizer.cancel();
        runUntil(() -> this.events.size() == 5);
        assertEquals("done third error", this.events.get(4));
    }

    @Test
    public void speaksTextThroughTheCloud() {
        SKCloudVocalizer vocalizer = new SpeechKit(new CloudConfig(AudioType.SPEEX_WB), null, this.context).createCloudVocalizer(this);
        // Through the cloud, "hi" plays two letters: 2 × 1280 samples of 2 bytes each, 5120 bytes.
        vocalizer.speakString("hi", false, english(), "first");
        runUntil(() -> this.events.size() == 2);
        assertEquals("[begin first, done first]", this.events.toString());
        assertEquals(2 * 1280 * 2, this.bytesPlayed);

        // A kit whose cloud sends PCM speaks a text as well.
        new SpeechKit(new CloudConfig(AudioType.PCM_16k), null, this.context).createCloudVocalizer(this)
                .speakString("hi", false, english(), "second");
        runUntil(() -> this.events.size() == 4);
        assertEquals("[begin first, done first, begin second, done second]", this.events.toString());
        // The count is cumulative, so the PCM kit plays another 5120 bytes for the same text,
        // 10240 in all.
        assertEquals(2 * 2 * 1280 * 2, this.bytesPlayed);
    }

    @Test
    public void aLocalFailureReportsTheTextAndEveryQueuedOne() {
        SKVocalizer vocalizer = new SpeechKit(null, new VocalizerConfig(), this.context).createVocalizer(this);
        // The empty text fails, and each text queued behind it is also reported as failed, none
        // with a begin event.
        vocalizer.speakString("", "one");
        vocalizer.speakString("b", "two");
        vocalizer.speakString("c", "three");
        runUntil(() -> this.events.size() == 3);
        assertEquals("[done one error, done two error, done three error]", this.events.toString());
    }

    @Test
    public void aCloudFailureReportsTheSpeechAndEveryQueuedOneWithTheError() {
        SpeechKit kit = new SpeechKit(new CloudConfig(AudioType.SPEEX_WB), null, this.context);
        SKCloudVocalizer vocalizer = kit.createCloudVocalizer(this);
        // Releasing the kit before speaking makes the cloud path fail. The first text reports
        // more, because one is still queued, plus error; the second reports error; and no bytes
        // are played.
        kit.release();
        vocalizer.speakString("a", false, english(), "one");
        vocalizer.speakString("b", false, english(), "two");
        runUntil(() -> this.events.size() == 2);
        assertEquals("[done one more error, done two error]", this.events.toString());
        assertEquals(0, this.bytesPlayed);
    }

    @Test
    public void aCompositeThatPlaysAPromptTwiceCompletes() {
        // This prompt only records its start. Calling done() from outside is what finishes each
        // play.
        SKPrompt beep = new SKPrompt() {
            @Override
            protected void onStart() {
                events.add("beep");
            }

            @Override
            protected void onCancel() {
            }
        };
        // The same instance is added twice and must play twice. Each done() moves the composite on
        // once, and the completion callback runs only after the second.
        SKPrompt$Composite composite = new SKPrompt$Composite();
        composite.addPrompt(beep);
        composite.addPrompt(beep);
        composite.begin(prompt -> this.events.add("complete"));
        beep.done();
        beep.done();
        assertEquals("[beep, beep, complete]", this.events.toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void theCloudRefusesASpecOfAnotherAudioType() {
        SKCloudVocalizer vocalizer = new SpeechKit(new CloudConfig(AudioType.PCM_16k), null, this.context).createCloudVocalizer(this);
        // A spec asking for Speex audio on a kit configured for PCM is refused with
        // IllegalArgumentException.
        vocalizer.speakString(new TtsSpec("NVC_TTS_CMD", new Data$Dictionary(), "TEXT_TO_READ", new Data$Dictionary(), AudioType.SPEEX_WB), "one");
    }
}
