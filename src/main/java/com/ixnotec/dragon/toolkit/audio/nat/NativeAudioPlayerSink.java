/*
 * Plays 16 kHz 16-bit PCM through a native player. Incoming chunks are queued as sample arrays,
 * and writePendingAudio pushes as much as the player accepts, putting any unwritten tail back at
 * the head. Starting creates and starts the player and schedules a task every 200 ms on the
 * calling thread's looper. That task keeps writing and, once input has ended, stops playback when
 * the player has stalled and nothing is queued. After writes, it reports started once, asks
 * upstream for audio when the queue is empty, and forwards chunks the player has timestamped as
 * played. The started flag gates all of this; clearing it in stopPlayingInternal ends the periodic
 * task.
 */
package com.ixnotec.dragon.toolkit.audio.nat;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.AudioType$Encoding;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

final class NativeAudioPlayerSink extends PlayerSink {
    private final NativeAudio nativeAudio;
    NativeAudio.Player player;
    /**
     * Sample arrays waiting to be written; the head is written next, and partial or refused writes
     * are put back at the head.
     */
    final LinkedList pendingBuffers;
    boolean started;
    /**
     * Ensures handleStarted fires only on the first successful write after a start.
     */
    private boolean startedNotified;
    /**
     * Set once upstream reports no new chunks; from then on each periodic tick checks for a stall.
     */
    boolean inputEnded;

    NativeAudioPlayerSink(AudioType outputType, NativeAudio nativeAudio, Handler handler) {
        super(outputType, handler);
        this.nativeAudio = nativeAudio;
        this.pendingBuffers = new LinkedList();
    }

    @Override // com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink
    protected final void newChunksInternal(List chunks) {
        for (AudioChunk chunk : (List<AudioChunk>) chunks) {
            // Zero-length chunks are not queued; the others are queued and a write is tried at
            // once.
            if (chunk.audioShorts.length > 0) {
                this.pendingBuffers.add(chunk.audioShorts);
            } else {
                Logger.warn(this, "Skipping empty audio chunk");
            }
        }
        writePendingAudio();
    }

    @Override // com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink
    protected final void noNewChunksInternal() {
        // stopIfStalled dereferences player, which is null unless playback has started.
        if (this.started) {
            stopIfStalled();
        }
    }

    @Override // com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink
    protected final boolean isCodecSupported(AudioType codecType) {
        return codecType.encoding == AudioType$Encoding.PCM_16 && codecType.frequency == 16000;
    }

    @Override // com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink
    protected final boolean startPlayingInternal(AudioType outputType) {
        // A start while a player exists fails rather than replacing it.
        if (this.player != null) {
            return false;
        }
        this.player = this.nativeAudio.createPlayer(outputType.frequency);
        if (this.player == null) {
            return false;
        }
        // If native start fails, the player is released and cleared so a later start can retry.
        if (!this.player.start()) {
            this.player.release();
            this.player = null;
            return false;
        }
        this.started = true;
        this.inputEnded = false;
        this.startedNotified = false;
        // A no-argument Handler binds to the current thread's Looper, so the feed loop runs on the
        // thread that started playback.
        final Handler handler = new Handler();
        // Periodically feeds pending audio to the player while playback is active
        handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                if (NativeAudioPlayerSink.this.started) {
                    NativeAudioPlayerSink.this.writePendingAudio();
                    if (NativeAudioPlayerSink.this.inputEnded) {
                        NativeAudioPlayerSink.this.stopIfStalled();
                    }
                    // Rechecked because writePendingAudio or stopIfStalled may have stopped
                    // playback during this tick, which ends the loop.
                    if (NativeAudioPlayerSink.this.started) {
                        handler.postDelayed(this, 200);
                    }
                }
            }
        });
        return true;
    }

    @Override // com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink
    protected final void stopPlayingInternal() {
        // Guarded so that player teardown and handleStopped happen once per started playback.
        if (this.started) {
            this.player.stop();
            this.player.release();
            this.player = null;
            this.started = false;
            handleStopped();
        }
    }

    final void stopIfStalled() {
        // Set even when not stopping now, so later periodic ticks keep checking for the stall.
        this.inputEnded = true;
        // Stops only when the native player has run dry and nothing is queued, so queued audio
        // still gets written first.
        if (this.player.isStalled() && this.pendingBuffers.isEmpty()) {
            stopPlayingInternal();
        }
    }

    /**
     * Returns true only if at least one sample was accepted during this call.
     */
    final boolean writePendingAudio() {
        int totalWritten = 0;
        boolean written = false;
        if (this.started) {
            while (!this.pendingBuffers.isEmpty()) {
                short[] pendingBuffer = (short[]) this.pendingBuffers.remove();
                int pendingWritten = this.player.write(pendingBuffer);
                // A negative count is a native error and ends writing for this call.
                if (pendingWritten < 0) {
                    Logger.error(this, "Error writing audio buffer");
                    break;
                } else if (pendingWritten == 0) {
                    if (pendingBuffer.length > 0) {
                        this.pendingBuffers.addFirst(pendingBuffer);
                    }
                    break;
                } else {
                    totalWritten += pendingWritten;
                    // Partial write example: with 1600 samples offered and 1000 accepted, a
                    // 600-sample array holding samples 1000 to 1599 goes back to the head, and the
                    // loop stops because the player is full.
                    if (pendingWritten < pendingBuffer.length) {
                        short[] remainingBuffer = new short[pendingBuffer.length - pendingWritten];
                        System.arraycopy(pendingBuffer, pendingWritten, remainingBuffer, 0, remainingBuffer.length);
                        this.pendingBuffers.addFirst(remainingBuffer);
                        break;
                    }
                }
            }
            if (this.pendingBuffers.isEmpty()) {
                // Also runs when nothing was written, so an empty queue asks upstream for audio on
                // every 200 ms tick.
                handleAudioNeeded(400);
            }
            if (!this.startedNotified && totalWritten > 0) {
                this.startedNotified = true;
                handleStarted();
            }
            // The player timestamps chunks only inside write, so the played queue is drained after
            // a successful write, and everything available is reported in one batch.
            if (totalWritten > 0) {
                ArrayList<AudioChunk> chunks = new ArrayList<>();
                AudioChunk lastChunk = null;
                do {
                    AudioChunk nextChunk = this.player.getPlayedAudio();
                    if (nextChunk != null) {
                        chunks.add(nextChunk);
                    }
                    lastChunk = nextChunk;
                } while (lastChunk != null);
                if (!chunks.isEmpty()) {
                    handleChunksPlayed(chunks);
                }
            }
            if (totalWritten > 0) {
                written = true;
            }
        }
        return written;
    }
}
