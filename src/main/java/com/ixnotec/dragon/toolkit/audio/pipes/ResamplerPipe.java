package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

/**
 * Converts 16-bit PCM chunks to the target sample rate by linear interpolation. Chunks of another
 * encoding are dropped.
 */
public class ResamplerPipe extends BufferingPipe {
    private final AudioType target;

    public ResamplerPipe(AudioType target) {
        super(target);
        this.target = target;
    }

    @Override
    protected AbstractAudioChunk process(AbstractAudioChunk chunk) {
        AudioChunk in = (AudioChunk) chunk;
        if (in.audioShorts == null) {
            return null;
        }
        int from = in.audioType.frequency;
        if (from == this.target.frequency || from <= 0 || in.audioShorts.length == 0) {
            return new AudioChunk(this.target, in.audioShorts, in.audioTimestamp);
        }
        // e.g. 8000 Hz to 16000 Hz doubles the samples; each new sample lies between two old ones.
        int outLength = (int) ((long) in.audioShorts.length * this.target.frequency / from);
        short[] out = new short[outLength];
        int last = in.audioShorts.length - 1;
        for (int i = 0; i < outLength; i++) {
            double pos = (double) i * from / this.target.frequency;
            int index = (int) pos;
            double frac = pos - index;
            int next = Math.min(index + 1, last);
            out[i] = (short) Math.round(in.audioShorts[index] * (1 - frac) + in.audioShorts[next] * frac);
        }
        return new AudioChunk(this.target, out, in.audioTimestamp);
    }
}
