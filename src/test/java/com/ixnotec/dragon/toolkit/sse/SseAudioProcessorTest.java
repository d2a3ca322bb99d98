/*
 * Checks the signal-enhancement processor: its setup parameters, unchanged pass-through of mic
 * audio, buffering of planar multichannel audio into whole frames, tuning presets, and behaviour
 * when the native library cannot load. Input is built from ramps of consecutive sample values, so
 * an output array shows exactly which input samples came out and in what order.
 */
package com.ixnotec.dragon.toolkit.sse;

import static org.junit.Assert.*;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk$SpeechStatus;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;
import com.ixnotec.dragon.toolkit.audio.pipes.SseInitParam;
import com.ixnotec.dragon.toolkit.audio.pipes.SseTuningType;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SseAudioProcessorTest {

    private static short[] ramp(int from, int length) {
        short[] s = new short[length];
        for (int i = 0; i < length; i++) {
            s[i] = (short) (from + i);
        }
        return s;
    }

    /** Mic samples first, then as many reference samples. */
    private static MultiChannelAudioChunk stereo(int from, int length) {
        // copyOf pads with zeros, so the planar chunk holds the ramp as the mic channel followed
        // by an all-zero reference channel of the same length.
        short[] planar = Arrays.copyOf(ramp(from, length), 2 * length);
        return new MultiChannelAudioChunk(AudioType.PCM_16k, planar, 2, AbstractAudioChunk$SpeechStatus.UNKNOWN);
    }

    @Test
    public void processesMicAndMultiChannelAudioInWholeFrames() {
        SseAudioProcessor sse = new SseAudioProcessor();
        // The setup uses 160-sample frames and two channels. Only the last flag differs from the
        // setup in the next test.
        assertTrue(sse.initialize(AudioType.PCM_16k, new SseInitParam(160, 2, true, true, false, false, false, true), null, null));
        // 320 mic samples, two whole frames, come out unchanged, and their timestamp of 40 is
        // kept.
        AudioChunk out = sse.processAudio(new AudioChunk(AudioType.PCM_16k, ramp(0, 320), 40));
        assertArrayEquals(ramp(0, 320), out.audioShorts);
        assertEquals(40, out.audioTimestamp);

        // 100 samples per channel wait for a whole 160-sample frame; the rest waits for the next.
        assertNull(sse.processMultiChannel(stereo(0, 100)));
        // The pending 0..99 plus 100..159 from this chunk make one 160-sample frame, and 160..199
        // stay pending.
        assertArrayEquals(ramp(0, 160), sse.processMultiChannel(stereo(100, 100)).audioShorts);
        assertNotNull(sse.getVoconConfig());

        sse.destroy();
        // After destroy, processAudio returns null.
        assertNull(sse.processAudio(new AudioChunk(AudioType.PCM_16k, ramp(0, 160))));
    }

    @Test
    public void aWholeFrameWaitsBehindTheSamplesPendingBeforeIt() {
        SseAudioProcessor sse = new SseAudioProcessor();
        assertTrue(sse.initialize(AudioType.PCM_16k, new SseInitParam(160, 2, true, true, false, false, false, false), null, null));
        assertNull(sse.processMultiChannel(stereo(0, 100)));
        // With 100 samples already pending, the output is 0..159, not the new chunk's 100..259, so
        // pending samples go out first and 160..259 wait.
        assertArrayEquals(ramp(0, 160), sse.processMultiChannel(stereo(100, 160)).audioShorts);
        sse.destroy();
    }

    @Test
    public void eachTuningTypeSetsTheWholeSetOfFilters() {
        SseAudioProcessor sse = new SseAudioProcessor();
        // Each call applies a whole preset, so the noise-suppression call drops the echo
        // cancellation the first call set.
        assertTrue(sse.initializeWithTuning(AudioType.PCM_16k, null, null, SseTuningType.ECHO_CANCEL, true));
        assertTrue(sse.initializeWithTuning(AudioType.PCM_16k, null, null, SseTuningType.NOISE_SUPPRESS, true));
        // The engine's configuration for ASR names the filters it runs: noise suppression (2) alone.
        assertEquals(2, sse.getVoconConfig()[8]);
        sse.destroy();
    }

    @Test(expected = IllegalArgumentException.class)
    public void aFrameShiftThatDoesNotFitTheRateIsRefused() {
        // A 160-sample frame shift is refused at 8 kHz.
        new SseAudioProcessor().initialize(AudioType.PCM_8k, new SseInitParam(160, 1, false, true, false, false, false, false), null, null);
    }

    @Test
    public void aLibraryThatCannotLoadLeavesSseUnavailable() throws Exception {
        assertTrue(SseAudioProcessor.nativeAvailable);
        // A second copy of the classes can't load the library this copy holds.
        ClassLoader isolated = new URLClassLoader(new URL[] {new File("target/classes").toURI().toURL()},
                SseAudioProcessor.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Only classes of the sse package are defined again in this loader, and everything
                // else is delegated to the parent. The lock and findLoadedClass make sure each
                // class is defined only once here.
                if (!name.startsWith("com.ixnotec.dragon.toolkit.sse.")) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    return c != null ? c : findClass(name);
                }
            }
        };
        Class<?> copy = Class.forName(SseAudioProcessor.class.getName(), true, isolated);
        // The static flag is read by reflection from the isolated copy, not from the class this
        // test compiled against.
        assertFalse(copy.getField("nativeAvailable").getBoolean(null));
    }
}
