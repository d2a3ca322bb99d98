/*
 * Audio source that serves one sink at a time: connecting stores the sink, and each per-sink query
 * or notification checks against it first. Queries from any other sink get null, zero or empty,
 * and notifications are dropped while no sink is connected.
 */
package com.ixnotec.dragon.toolkit.audio.sources;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.util.Logger;

public abstract class SingleSinkSource extends AudioSource {
    private AudioSink sink;

    public SingleSinkSource() {
    }

    protected abstract AbstractAudioChunk getAudioChunk();

    protected void onSinkConnected(AudioSink sink) {
    }

    protected void onSinkDisconnected(AudioSink sink) {
    }

    protected final void audioSinkConnected(AudioSink sink) {
        this.sink = sink;
        this.onSinkConnected(sink);
    }

    protected final void audioSinkDisconnected(AudioSink sink) {
        // Only the stored sink may disconnect; any other sink is logged and leaves the connection
        // unchanged.
        if(sink == this.sink) {
            this.sink = null;
            this.onSinkDisconnected(sink);
        } else {
            Logger.warn(this, "Wrong sink disconnected");
        }

    }

    public final AbstractAudioChunk getAudioChunkForSink(AudioSink sink) {
        // A null argument while no sink is connected also matches, and so reaches the real queue.
        return sink == this.sink?this.getAudioChunk():null;
    }

    public final int getChunksAvailableForSink(AudioSink sink) {
        return sink == this.sink?this.getChunksAvailable():0;
    }

    public final boolean isEmptyForSink(AudioSink sink) {
        return sink == this.sink?this.isEmpty():true;
    }

    public void notifyChunksAvailable() {
        if(this.sink != null) {
            this.sink.chunksAvailable(this);
        }

    }

    protected void notifyFramesDropped() {
        if(this.sink != null) {
            this.sink.framesDropped(this);
        }

    }

    public void notifySourceClosed() {
        if(this.sink != null) {
            this.sink.sourceClosed(this);
        }

    }
}
