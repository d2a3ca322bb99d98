// Stand-in helper for the local TTS engine and the cloud TTS client, which can't be had: the
// source their generated speech is put into.
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.AudioType$Encoding;
import com.ixnotec.dragon.toolkit.audio.pipes.BufferingPipe;

import java.util.Arrays;

import org.xiph.speex.SpeexEncoder;

public class GeneratedAudioSource extends BufferingPipe {

    public GeneratedAudioSource(AudioType audioType) {
        super(audioType);
    }

    /**
     * Puts the speech in, in chunks of TextAudio.CHUNK_MS: PCM samples, or for another encoding
     * wideband Speex frames (jspeex's encoder), the last filled up with silence.
     */
    public void addSpeech(short[] speech) {
        AudioType type = getAudioType();
        int step = type.frequency * TextAudio.CHUNK_MS / 1000;
        SpeexEncoder encoder = new SpeexEncoder();
        encoder.init(1, 8, type.frequency, 1);
        int frame = encoder.getFrameSize();
        for (int pos = 0; pos < speech.length; pos += step) {
            short[] part = Arrays.copyOfRange(speech, pos, Math.min(pos + step, speech.length));
            if (type.encoding == AudioType$Encoding.PCM_16) {
                addChunk(new AudioChunk(type, part, pos * 1000 / type.frequency));
            } else {
                part = Arrays.copyOf(part, (part.length + frame - 1) / frame * frame);
                for (int i = 0; i < part.length; i += frame) {
                    encoder.processData(part, i, frame);
                }
                byte[] bytes = new byte[encoder.getProcessedDataByteSize()];
                encoder.getProcessedData(bytes, 0);
                addChunk(new AudioChunk(type, bytes, part.length * 1000 / type.frequency));
            }
        }
    }

    @Override
    public void close() {
        super.close();
    }
}
