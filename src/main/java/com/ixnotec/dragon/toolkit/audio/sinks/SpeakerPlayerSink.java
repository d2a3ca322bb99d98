/*
 * Plays audio through a streaming AudioTrack. startPlayingInternal opens and starts the track,
 * then runs feed at once and every 100 ms on a handler of its own thread. newChunksInternal turns
 * chunks into little-endian bytes queued in pending, and feed drains that queue with non-blocking
 * writes, putting any unwritten tail back at the front. While input is open, each feed asks the
 * base class for more audio; after noNewChunksInternal, feed stops the track once the play head
 * has reached every frame written. stopPlayingInternal cancels the loop, releases the track and
 * reports the stop.
 */
package com.ixnotec.dragon.toolkit.audio.sinks;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.AudioType$Encoding;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Plays mono 16-bit PCM through an AudioTrack on the music stream. Audio is written without
 * blocking every 100 ms on the thread that built the sink; playback stops once the input has
 * ended and the track has played all that was written.
 */
public class SpeakerPlayerSink extends PlayerSink {
    private static final int FEED_INTERVAL_MS = 100;
    private final LinkedList<byte[]> pending = new LinkedList<byte[]>();
    private AudioTrack track;
    private Handler handler;
    private Runnable feedTask;
    private int framesWritten;
    private boolean startedNotified;
    private boolean inputEnded;

    public SpeakerPlayerSink(AudioType outputType) {
        super(outputType);
    }

    @Override
    protected boolean isCodecSupported(AudioType outputType) {
        return outputType.encoding == AudioType$Encoding.PCM_16 && outputType.frequency > 0;
    }

    @Override
    protected boolean startPlayingInternal(AudioType outputType) {
        // A start while a track is open returns false, and the base class then reports a stop.
        if (this.track != null) {
            return false;
        }
        int minSize = AudioTrack.getMinBufferSize(outputType.frequency, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // At least half a second of audio fits in the track's buffer.
        int size = Math.max(minSize, outputType.frequency);
        AudioTrack newTrack = new AudioTrack(AudioManager.STREAM_MUSIC, outputType.frequency, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
        // A track the device could not set up is released at once so its native resources are not
        // held.
        if (newTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            Logger.error(this, "Unable to create the audio track");
            newTrack.release();
            return false;
        }
        newTrack.play();
        this.track = newTrack;
        // framesWritten must start at zero to match the play head position of the new track.
        this.framesWritten = 0;
        this.startedNotified = false;
        this.inputEnded = false;
        // new Handler() binds to the looper of the thread running this method, so feed runs on the
        // same thread as the other *Internal methods.
        this.handler = new Handler();
        this.feedTask = new Runnable() {
            @Override
            public void run() {
                feed();
                if (SpeakerPlayerSink.this.track != null) {
                    SpeakerPlayerSink.this.handler.postDelayed(this, FEED_INTERVAL_MS);
                }
            }
        };
        this.handler.post(this.feedTask);
        return true;
    }

    @Override
    protected void stopPlayingInternal() {
        if (this.track != null) {
            // The tick is removed before release so no queued feed writes to a released track;
            // feed also returns early once track is null.
            this.handler.removeCallbacks(this.feedTask);
            this.track.stop();
            this.track.release();
            this.track = null;
            // Queued audio is dropped, so a later start begins with an empty queue.
            this.pending.clear();
            handleStopped();
        }
    }

    @Override
    protected void newChunksInternal(List chunks) {
        for (AudioChunk chunk : (List<AudioChunk>) chunks) {
            short[] samples = chunk.audioShorts;
            if (samples != null && samples.length > 0) {
                // AudioTrack takes native (little-endian) byte order.
                byte[] bytes = new byte[samples.length * 2];
                // Low byte first: sample 0x1234 gives 0x34 then 0x12; the byte cast keeps the low
                // 8 bits and the shift gives the high ones, sign included.
                for (int i = 0; i < samples.length; i++) {
                    bytes[2 * i] = (byte) samples[i];
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                }
                this.pending.add(bytes);
            }
        }
        feed();
    }

    @Override
    protected void noNewChunksInternal() {
        // From now on, feed stops the track once all written frames have played instead of asking
        // for more audio.
        this.inputEnded = true;
        feed();
    }

    /**
     * Writes what the track takes now; the rest waits for the next tick.
     */
    final void feed() {
        if (this.track == null) {
            return;
        }
        while (!this.pending.isEmpty()) {
            byte[] bytes = this.pending.remove();
            int written = this.track.write(bytes, 0, bytes.length, AudioTrack.WRITE_NON_BLOCKING);
            if (written < 0) {
                Logger.error(this, "Error writing audio: " + written);
                stopPlayingInternal();
                return;
            }
            // written counts bytes, two per mono 16-bit frame: 3200 bytes is 1600 frames, 100 ms
            // at 16000 Hz.
            this.framesWritten += written / 2;
            // Started is reported on the first write that put audio into the track, not when the
            // track was created.
            if (written > 0 && !this.startedNotified) {
                this.startedNotified = true;
                handleStarted();
            }
            // A short write means the track buffer is full: the tail goes back to the front so
            // order is kept, and the next tick retries it.
            if (written < bytes.length) {
                this.pending.addFirst(Arrays.copyOfRange(bytes, written, bytes.length));
                return;
            }
        }
        if (!this.inputEnded) {
            handleAudioNeeded(FEED_INTERVAL_MS);
        } else if (this.track.getPlaybackHeadPosition() >= this.framesWritten) {
            stopPlayingInternal();
        }
    }
}
