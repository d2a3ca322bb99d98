package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.SingleSinkSource;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.LinkedList;

/**
 * Takes every chunk from its upstream source as soon as it is offered and keeps it until the
 * downstream sink takes it. The pipe ends when the upstream source has ended and been drained, or
 * when it is disconnected from it. Subclasses convert the chunks on the way through.
 */
public class BufferingPipe extends SingleSinkSource {
    private final AudioType audioType;
    private final LinkedList<AbstractAudioChunk> chunks = new LinkedList<AbstractAudioChunk>();
    private boolean closed;
    private final AudioSink input = new AudioSink() {
        @Override
        public void chunksAvailable(AudioSource source) {
            takeFrom(source);
        }

        @Override
        public void framesDropped(AudioSource source) {
            notifyFramesDropped();
        }

        @Override
        public void sourceClosed(AudioSource source) {
            takeFrom(source);
        }
    };

    public BufferingPipe(AudioType audioType) {
        Preconditions.checkNotNull("audioType", audioType);
        this.audioType = audioType;
    }

    /**
     * Chunks the source already holds are taken at once.
     */
    public void connectAudioSource(AudioSource source) {
        this.input.connectAudioSource(source);
        takeFrom(source);
    }

    /**
     * Ends this pipe; chunks already taken stay for the downstream sink.
     */
    public void disconnectAudioSource() {
        this.input.disconnectAudioSource();
        close();
    }

    /**
     * Disconnects and drops the chunks not yet taken downstream.
     */
    public void release() {
        disconnectAudioSource();
        this.chunks.clear();
    }

    /**
     * Converts one upstream chunk into this pipe's type; null drops it.
     */
    protected AbstractAudioChunk process(AbstractAudioChunk chunk) {
        return chunk;
    }

    final void takeFrom(AudioSource source) {
        if (this.closed) {
            return;
        }
        AbstractAudioChunk chunk;
        while ((chunk = source.getAudioChunkForSink(this.input)) != null) {
            chunk = process(chunk);
            if (chunk != null) {
                addChunk(chunk);
            }
        }
        if (source.isEmptyForSink(this.input)) {
            close();
        }
    }

    protected void addChunk(AbstractAudioChunk chunk) {
        this.chunks.add(chunk);
        notifyChunksAvailable();
    }

    /**
     * No more chunks will come.
     */
    protected void close() {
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
