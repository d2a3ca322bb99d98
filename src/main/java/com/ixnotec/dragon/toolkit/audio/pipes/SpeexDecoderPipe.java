// Stand-in for the Speex decoder, a codec that can't be had. It turns the frames the cloud TTS
// stand-in sends as SPEEX (little-endian 16-bit PCM) into 16 kHz PCM chunks; PCM chunks pass as
// they are.
package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

public class SpeexDecoderPipe extends BufferingPipe {

    public SpeexDecoderPipe() {
        super(AudioType.PCM_16k);
    }

    @Override
    protected AbstractAudioChunk process(AbstractAudioChunk chunk) {
        AudioChunk in = (AudioChunk) chunk;
        if (in.audioBytes == null) {
            return in;
        }
        short[] samples = new short[in.audioBytes.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (in.audioBytes[2 * i] & 0xff | in.audioBytes[2 * i + 1] << 8);
        }
        return new AudioChunk(AudioType.PCM_16k, samples, in.audioTimestamp);
    }
}
