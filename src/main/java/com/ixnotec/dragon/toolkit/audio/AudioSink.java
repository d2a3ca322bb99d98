/*
 * Holds one source link and notifies each source as this sink joins or leaves it.
 */
package com.ixnotec.dragon.toolkit.audio;

import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * Takes audio from one connected source. Connecting another source first disconnects the current
 * one.
 */
public abstract class AudioSink {
    private AudioSource audioSource;

    public void connectAudioSource(AudioSource source) {
        Preconditions.checkNotNull("source", source);
        if (this.audioSource != null) {
            this.audioSource.audioSinkDisconnected(this);
        }
        // The field is set before audioSinkConnected runs, so a source that calls back into this
        // sink during the connect already finds it connected.
        this.audioSource = source;
        source.audioSinkConnected(this);
    }

    public void disconnectAudioSource() {
        AudioSource source = this.audioSource;
        if (source != null) {
            // Cleared before the notice, so a second disconnect, even one made from inside
            // audioSinkDisconnected, does nothing.
            this.audioSource = null;
            source.audioSinkDisconnected(this);
        }
    }

    protected AudioSource getConnectedSource() {
        return this.audioSource;
    }

    public abstract void chunksAvailable(AudioSource source);

    public abstract void framesDropped(AudioSource source);

    public abstract void sourceClosed(AudioSource source);
}
