package com.ixnotec.dragon.toolkit.audio;

/**
 * A piece of audio that sources queue and sinks take.
 */
public abstract class AbstractAudioChunk {
}
