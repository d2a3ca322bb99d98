package com.ixnotec.dragon.toolkit.audio;

import static com.ixnotec.dragon.toolkit.ToolkitTestSupport.runUntil;
import static org.junit.Assert.*;

import com.ixnotec.dragon.toolkit.ToolkitTestSupport.CollectingSink;
import com.ixnotec.dragon.toolkit.audio.nat.NativeAudioManager;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexDecoderPipe;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink$Listener;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource$Listener;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSourceImpersonator;
import com.ixnotec.dragon.toolkit.audio.sources.StreamingFileRecorderSource;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xiph.speex.SpeexEncoder;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * One listener for both recorder and player, recording words in arrival order; "error" can
     * only come from a recorder.
     */
    static final class Events implements RecorderSource$Listener, PlayerSink$Listener {
        final List<String> seen = new ArrayList<String>();

        @Override public void onStarted(RecorderSource s) { seen.add("recording"); }
        @Override public void onStopped(RecorderSource s) { seen.add("recorded"); }
        @Override public void onError(RecorderSource s) { seen.add("error"); }
        @Override public void onStarted(PlayerSink s) { seen.add("playing"); }
        @Override public void onStopped(PlayerSink s) { seen.add("played"); }
    }

    @Test
    public void recordsTheMicrophoneIntoASink() {
        // A new manager per test, released at the end.
        NativeAudioManager manager = new NativeAudioManager();
        RecorderSource mic = manager.createRecorderSource(AudioType.PCM_16k);
        CollectingSink sink = new CollectingSink();
        sink.connectAudioSource(mic);
        Events events = new Events();
        mic.startRecording(events);
        // Waits for three chunks, so at least two consecutive chunks exist for the timestamp
        // check.
        runUntil(() -> sink.chunks.size() >= 3);
        mic.stopRecording();
        // The stop event arrives later, so the test waits for it before releasing the manager.
        runUntil(() -> events.seen.contains("recorded"));
        manager.release();

        assertEquals("[recording, recorded]", events.seen.toString());
        // sourceClosed drains any chunks left and then sets closed.
        assertTrue(sink.closed);
        AudioChunk first = sink.chunks.get(0);
        assertEquals(AudioType.PCM_16k, first.audioType);
        // 1600 samples per chunk: 100 ms at 16 kHz.
        assertEquals(1600, first.audioShorts.length);
        // Chunks are contiguous: each starts where the previous one ended.
        assertEquals(first.audioEndTimestamp, sink.chunks.get(1).audioTimestamp);
        // The chunk carries what the recorder heard, not silence.
        assertTrue(rms(first.audioShorts) > 0);
    }

    @Test
    public void playsARecordingUntilItEnds() {
        NativeAudioManager manager = new NativeAudioManager();
        PlayerSink player = manager.createPlayerSink(AudioType.PCM_16k);
        RecorderSourceImpersonator source = new RecorderSourceImpersonator(AudioType.PCM_16k);
        player.connectAudioSource(source);
        Events events = new Events();
        source.startRecording();
        player.startPlaying(events);
        runUntil(() -> events.seen.contains("playing"));
        // Ending the source ends playback, which reports "played".
        source.stopRecording();
        runUntil(() -> events.seen.contains("played"));
        manager.release();

        assertEquals("[playing, played]", events.seen.toString());
    }

    @Test
    public void playsASecondRecordingAfterTheFirstEnded() {
        NativeAudioManager manager = new NativeAudioManager();
        PlayerSink player = manager.createPlayerSink(AudioType.PCM_16k);
        Events events = new Events();
        // The same player is reconnected to a new source for each take.
        for (int take = 1; take <= 2; take++) {
            RecorderSourceImpersonator source = new RecorderSourceImpersonator(AudioType.PCM_16k);
            player.connectAudioSource(source);
            source.startRecording();
            player.startPlaying(events);
            // An odd count means this take's "playing" has arrived: sizes go 1, 2 for the first
            // take and 3, 4 for the second.
            runUntil(() -> events.seen.size() % 2 == 1);
            assertEquals("playing", events.seen.get(events.seen.size() - 1));
            source.stopRecording();
            runUntil(() -> events.seen.size() % 2 == 0);
        }
        manager.release();

        assertEquals("[playing, played, playing, played]", events.seen.toString());
    }

    @Test
    public void replaysAFileAsARecordingAndReportsAMissingFileAsAnError() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File file = new File(dir, "take.pcm");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Read as three 16-bit little-endian samples, so the pair 0x34, 0x12 comes out as
            // 0x1234.
            out.write(new byte[] {1, 0, (byte) 0xfe, (byte) 0xff, 0x34, 0x12});
        }
        StreamingFileRecorderSource source = new StreamingFileRecorderSource(AudioType.PCM_16k, 100, file.getPath(), true);
        CollectingSink sink = new CollectingSink();
        sink.connectAudioSource(source);
        Events events = new Events();
        source.startRecording(events);
        runUntil(() -> events.seen.contains("recorded"));
        assertEquals("[recording, recorded]", events.seen.toString());
        // Three samples are far less than a chunk, so all of them arrive in the first chunk.
        assertArrayEquals(new short[] {1, -2, 0x1234}, sink.chunks.get(0).audioShorts);
        assertTrue(sink.closed);

        // A source whose file does not exist reports only "error", with no "recording" before it.
        StreamingFileRecorderSource missing = new StreamingFileRecorderSource(AudioType.PCM_16k, new File(dir, "none.pcm").getPath());
        Events failed = new Events();
        missing.startRecording(failed);
        runUntil(() -> !failed.seen.isEmpty());
        assertEquals("[error]", failed.seen.toString());
    }

    /**
     * Root mean square of the samples; zero for silence. An empty array gives NaN, since 0 is
     * divided by 0.
     */
    private static double rms(short[] samples) {
        double sum = 0;
        for (short s : samples) {
            sum += (double) s * s;
        }
        return Math.sqrt(sum / samples.length);
    }

    @Test
    public void decodesAFileOfSpeexFrames() throws Exception {
        // 3200 samples: 200 ms of a 440 Hz sine at 16 kHz, with amplitude 8000.
        short[] tone = new short[3200];
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
        }
        // Ten wideband frames of 20 ms, each preceded by its length (one byte, as it is below 128).
        SpeexEncoder encoder = new SpeexEncoder();
        encoder.init(1, 8, 16000, 1);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tone.spx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Steps of 320 samples, so 3200 / 320 = 10 frames.
            for (int i = 0; i < tone.length; i += 320) {
                encoder.processData(tone, i, 320);
                byte[] frame = new byte[encoder.getProcessedDataByteSize()];
                encoder.getProcessedData(frame, 0);
                out.write(frame.length);
                out.write(frame);
            }
        }
        // 20 ms chunks, matching the length of each encoded frame.
        StreamingFileRecorderSource source = new StreamingFileRecorderSource(AudioType.SPEEX_WB, 20, file.getPath(), true);
        SpeexDecoderPipe decoder = new SpeexDecoderPipe();
        // Chain: file source, then the Speex decoder, then the collecting sink.
        decoder.connectAudioSource(source);
        CollectingSink sink = new CollectingSink();
        sink.connectAudioSource(decoder);
        source.startRecording();
        runUntil(() -> sink.closed);
        // Every input sample comes back out, 3200 in all.
        assertEquals(tone.length, sink.samples());
        // Past the codec's first frames the tone comes back about as loud as it went in.
        double ratio = rms(sink.chunks.get(5).audioShorts) / rms(tone);
        assertTrue(ratio > 0.5 && ratio < 2);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPlayerRefusesATypeItCannotPlay() {
        // PCM_8k is refused when the player is created, not when it plays.
        new NativeAudioManager().createPlayerSink(AudioType.PCM_8k);
    }
}
