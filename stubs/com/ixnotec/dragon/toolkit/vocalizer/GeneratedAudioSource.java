// Stand-in helper for the local TTS engine and the cloud TTS client, which can't be had: the
// source their generated speech is put into.
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.AudioType$Encoding;
import com.ixnotec.dragon.toolkit.audio.pipes.BufferingPipe;

import java.util.Arrays;

public class GeneratedAudioSource extends BufferingPipe {

    public GeneratedAudioSource(AudioType audioType) {
        super(audioType);
    }

    /**
     * Puts the speech in, in chunks of TextAudio.CHUNK_MS: PCM samples, or for another encoding
     * frames of little-endian 16-bit PCM (which SpeexDecoderPipe's stand-in reads).
     */
    public void addSpeech(short[] speech) {
        AudioType type = getAudioType();
        int step = type.frequency * TextAudio.CHUNK_MS / 1000;
        for (int pos = 0; pos < speech.length; pos += step) {
            short[] part = Arrays.copyOfRange(speech, pos, Math.min(pos + step, speech.length));
            if (type.encoding == AudioType$Encoding.PCM_16) {
                addChunk(new AudioChunk(type, part, pos * 1000 / type.frequency));
            } else {
                byte[] bytes = new byte[part.length * 2];
                for (int i = 0; i < part.length; i++) {
                    bytes[2 * i] = (byte) part[i];
                    bytes[2 * i + 1] = (byte) (part[i] >> 8);
                }
                addChunk(new AudioChunk(type, bytes, part.length * 1000 / type.frequency));
            }
        }
    }

    @Override
    public void close() {
        super.close();
    }
}
