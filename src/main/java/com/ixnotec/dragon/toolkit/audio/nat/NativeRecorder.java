/*
 * Wraps one native recorder handle. The sample buffer is sized from the native recorder once and
 * reused by every read. A nonzero value returned by the native read is the timestamp of the data,
 * which is copied into a new PCM_16k chunk. Consecutive chunks are checked for continuity, and a
 * warning is logged when a chunk's start differs from the previous chunk's end. start and stop
 * treat a native result of 0 as success.
 */
package com.ixnotec.dragon.toolkit.audio.nat;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.Logger;

final class NativeRecorder implements NativeAudio.Recorder {
    private final int bufferMs;
    private final short[] buffer;
    private AudioChunk lastChunk;
    private long nativeHandle;

    private NativeRecorder(long nativeHandle) {
        this.nativeHandle = nativeHandle;
        // Size and duration are queried once, so every chunk read has this buffer's full length.
        this.buffer = new short[NativeAudioImpl.getRecorderBufferSize(this.nativeHandle)];
        this.bufferMs = NativeAudioImpl.getRecorderBufferDuration(this.nativeHandle);
    }

    NativeRecorder(long x0, byte b) {
        this(x0);
    }

    @Override // com.ixnotec.dragon.toolkit.audio.nat.NativeAudio.Recorder
    public final boolean start() {
        return NativeAudioImpl.recorderStart(this.nativeHandle) == 0;
    }

    @Override // com.ixnotec.dragon.toolkit.audio.nat.NativeAudio.Recorder
    public final boolean stop() {
        return NativeAudioImpl.recorderStop(this.nativeHandle) == 0;
    }

    @Override // com.ixnotec.dragon.toolkit.audio.nat.NativeAudio.Recorder
    public final AudioChunk read() {
        AudioChunk chunk = null;
        int audioTimestamp = NativeAudioImpl.recorderRead(this.nativeHandle, this.buffer);
        // A timestamp of 0 means no data and yields null, which callers use to end their read
        // loops.
        if (audioTimestamp != 0) {
            // The copy is needed because the next read overwrites the shared buffer, which would
            // change chunks already handed out.
            short[] copy = new short[this.buffer.length];
            System.arraycopy(this.buffer, 0, copy, 0, copy.length);
            chunk = new AudioChunk(AudioType.PCM_16k, copy, audioTimestamp);
            // Gap check: a chunk ending at T should be followed by one starting at T.
            if (this.lastChunk != null && this.lastChunk.audioEndTimestamp != audioTimestamp) {
                Logger.warn(this, "Audio timestamp mismatch: " + this.lastChunk.audioEndTimestamp + " != " + audioTimestamp);
            }
            this.lastChunk = chunk;
        }
        return chunk;
    }

    @Override // com.ixnotec.dragon.toolkit.audio.nat.NativeAudio.Recorder
    public final void release() {
        NativeAudioImpl.recorderDestroy(this.nativeHandle);
        this.nativeHandle = 0L;
    }

    @Override // com.ixnotec.dragon.toolkit.audio.nat.NativeAudio.Recorder
    public final int getBufferSizeMs() {
        return this.bufferMs;
    }
}
