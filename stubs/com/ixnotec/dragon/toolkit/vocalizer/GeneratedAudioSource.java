// Stand-in helper for the local TTS engine and the cloud TTS client, which can't be had: the
// source their generated speech comes out of.
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.SingleSinkSource;

import java.util.LinkedList;

public class GeneratedAudioSource extends SingleSinkSource {
    private final AudioType audioType;
    private final LinkedList<AbstractAudioChunk> chunks = new LinkedList<AbstractAudioChunk>();
    private boolean closed;

    public GeneratedAudioSource(AudioType audioType) {
        this.audioType = audioType;
    }

    public void add(AbstractAudioChunk chunk) {
        this.chunks.add(chunk);
        notifyChunksAvailable();
    }

    /**
     * No more chunks will come.
     */
    public void close() {
        if (!this.closed) {
            this.closed = true;
            notifySourceClosed();
        }
    }

    @Override
    protected AbstractAudioChunk getAudioChunk() {
        return this.chunks.poll();
    }

    @Override
    public AudioType getAudioType() {
        return this.audioType;
    }

    @Override
    public int getChunksAvailable() {
        return this.chunks.size();
    }

    @Override
    public boolean isActive() {
        return !this.closed;
    }
}
