// Stand-in helper for the local TTS engine and the cloud TTS client, which can't be had: the
// source their generated speech is put into.
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.pipes.BufferingPipe;

public class GeneratedAudioSource extends BufferingPipe {

    public GeneratedAudioSource(AudioType audioType) {
        super(audioType);
    }

    public void add(AbstractAudioChunk chunk) {
        addChunk(chunk);
    }

    @Override
    public void close() {
        super.close();
    }
}
