package com.ixnotec.dragon.toolkit.audio;

/**
 * Produces audio chunks for the sinks connected to it. A sink connects through
 * AudioSink.connectAudioSource, is told when chunks are available, and takes them one by one.
 */
public abstract class AudioSource {

    public abstract AudioType getAudioType();

    public abstract int getChunksAvailable();

    /**
     * False once the source has ended and will produce no more chunks.
     */
    public abstract boolean isActive();

    /**
     * True when no chunk is queued and none will come.
     */
    public boolean isEmpty() {
        return getChunksAvailable() == 0 && !isActive();
    }

    protected abstract void audioSinkConnected(AudioSink sink);

    protected abstract void audioSinkDisconnected(AudioSink sink);

    public abstract AbstractAudioChunk getAudioChunkForSink(AudioSink sink);

    public abstract int getChunksAvailableForSink(AudioSink sink);

    public abstract boolean isEmptyForSink(AudioSink sink);
}
