package com.ixnotec.dragon.toolkit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers for the toolkit's tests. */
public final class ToolkitTestSupport {
    private ToolkitTestSupport() {
    }

    /** A sink that keeps every chunk it is offered. */
    public static final class CollectingSink extends AudioSink {
        public final List<AudioChunk> chunks = new ArrayList<AudioChunk>();
        public boolean closed;

        @Override
        public void chunksAvailable(AudioSource source) {
            AbstractAudioChunk chunk;
            while ((chunk = source.getAudioChunkForSink(this)) != null) {
                this.chunks.add((AudioChunk) chunk);
            }
        }

        @Override
        public void framesDropped(AudioSource source) {
        }

        @Override
        public void sourceClosed(AudioSource source) {
            chunksAvailable(source);
            this.closed = true;
        }

        public int samples() {
            int n = 0;
            for (AudioChunk c : this.chunks) {
                n += c.audioShorts.length;
            }
            return n;
        }
    }

    /**
     * Lets the main looper's clock and the real clock run (worker threads and the native
     * stand-ins keep real time) until done holds; fails after about ten seconds.
     */
    public static void runUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
