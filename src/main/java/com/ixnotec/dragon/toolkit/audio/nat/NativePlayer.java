/*
 * Wraps one native player handle and gives written audio timestamps. write passes samples to the
 * native player and keeps the accepted prefix. Once the native player reports a start time, write
 * turns those kept buffers into chunks laid end to end from that time, and getPlayedAudio hands
 * them out in FIFO order. While no start time is known, accepted buffers wait in pendingBuffers.
 * If the native player stops reporting a start time, new buffers wait until a fresh one appears,
 * at which point the offset restarts from zero.
 */
package com.ixnotec.dragon.toolkit.audio.nat;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

import java.util.Iterator;
import java.util.LinkedList;

final class NativePlayer implements NativeAudio.Player {
    private boolean hasStartTime;
    private long nativeHandle;
    /**
     * Accepted samples not yet given a timestamp because no start time is known.
     */
    private final LinkedList pendingBuffers;
    /**
     * Timestamped chunks waiting for getPlayedAudio.
     */
    private final LinkedList playedChunks;
    private int startTime;
    /**
     * Sum of the durations of the chunks stamped since startTime was captured.
     */
    private int timeOffset;

    private NativePlayer(long nativeHandle) {
        this.nativeHandle = nativeHandle;
        this.pendingBuffers = new LinkedList();
        this.playedChunks = new LinkedList();
    }

    NativePlayer(long x0, byte b) {
        this(x0);
    }

    @Override // com.ixnotec.dragon.toolkit.audio.nat.NativeAudio.Player
    public final int write(short[] playData) {
        int written = NativeAudioImpl.playerWrite(this.nativeHandle, playData);
        if (written > 0) {
            // Only the accepted prefix is kept: with 1600 samples offered and 1000 accepted, a
            // 1000-sample copy is queued, and the caller handles the rest.
            if (written < playData.length) {
                short[] writtenData = new short[written];
                System.arraycopy(playData, 0, writtenData, 0, written);
                this.pendingBuffers.add(writtenData);
            } else {
                this.pendingBuffers.add(playData);
            }
        }
        if (this.hasStartTime) {
            if (!NativeAudioImpl.playerHasStartTime(this.nativeHandle)) {
                this.hasStartTime = false;
            }
        } else if (NativeAudioImpl.playerHasStartTime(this.nativeHandle)) {
            this.hasStartTime = true;
            this.startTime = NativeAudioImpl.getPlayerStartTime(this.nativeHandle);
            this.timeOffset = 0;
        }
        if (this.hasStartTime) {
            Iterator it = this.pendingBuffers.iterator();
            while (it.hasNext()) {
                short[] buffer = (short[]) it.next();
                // Stamps chunks contiguously: with start time S and durations d1 and d2, the
                // chunks get S and S+d1.
                AudioChunk chunk = new AudioChunk(AudioType.PCM_16k, buffer, this.startTime + this.timeOffset);
                this.timeOffset += chunk.audioDuration;
                this.playedChunks.add(chunk);
            }
            this.pendingBuffers.clear();
        }
        // Returns the native count unchanged; when it is zero or negative, nothing new is queued.
        return written;
    }

    @Override // com.ixnotec.dragon.toolkit.audio.nat.NativeAudio.Player
    public final boolean start() {
        return NativeAudioImpl.playerStart(this.nativeHandle);
    }

    @Override // com.ixnotec.dragon.toolkit.audio.nat.NativeAudio.Player
    public final boolean stop() {
        return NativeAudioImpl.playerStop(this.nativeHandle);
    }

    @Override // com.ixnotec.dragon.toolkit.audio.nat.NativeAudio.Player
    public final boolean isStalled() {
        return NativeAudioImpl.playerStalled(this.nativeHandle);
    }

    @Override // com.ixnotec.dragon.toolkit.audio.nat.NativeAudio.Player
    public final void release() {
        NativeAudioImpl.playerDestroy(this.nativeHandle);
        // Zeroed after destroy so the freed native handle is not reused.
        this.nativeHandle = 0L;
    }

    @Override // com.ixnotec.dragon.toolkit.audio.nat.NativeAudio.Player
    public final AudioChunk getPlayedAudio() {
        if (this.playedChunks.isEmpty()) {
            return null;
        }
        return (AudioChunk) this.playedChunks.remove();
    }
}
