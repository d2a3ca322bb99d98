package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.StreamCorruptedException;
import java.util.Arrays;

import org.xiph.speex.Bits;
import org.xiph.speex.SbDecoder;

/**
 * Decodes wideband (16 kHz) Speex into 16 kHz PCM. Each chunk holds whole frames (one chunk for
 * each length prefix of a file that StreamingFileRecorderSource reads) and becomes one PCM chunk;
 * PCM chunks pass as they are.
 */
public class SpeexDecoderPipe extends BufferingPipe {
    private final SbDecoder decoder = new SbDecoder();
    private final Bits bits = new Bits();
    private int decodedSamples;

    public SpeexDecoderPipe() {
        super(AudioType.PCM_16k);
        this.decoder.wbinit();
        this.bits.init();
    }

    @Override
    protected AbstractAudioChunk process(AbstractAudioChunk chunk) {
        AudioChunk in = (AudioChunk) chunk;
        if (in.audioBytes == null) {
            return in;
        }
        float[] frame = new float[this.decoder.getFrameSize()];
        short[] samples = new short[0];
        this.bits.read_from(in.audioBytes, 0, in.audioBytes.length);
        try {
            // The frames follow each other bit by bit; only the last is padded to a whole byte.
            while (this.bits.getBufferSize() < in.audioBytes.length && this.decoder.decode(this.bits, frame) == 0) {
                int at = samples.length;
                samples = Arrays.copyOf(samples, at + frame.length);
                for (int i = 0; i < frame.length; i++) {
                    samples[at + i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(frame[i])));
                }
            }
        } catch (StreamCorruptedException e) {
            Logger.error(this, "Speex frame not decoded", e);
        }
        AudioChunk out = new AudioChunk(AudioType.PCM_16k, samples, (int) ((long) this.decodedSamples * 1000 / AudioType.PCM_16k.frequency));
        this.decodedSamples += samples.length;
        return out;
    }
}
