/*
 * Base for recording sources: subclasses do the actual capture and report events through the
 * handle methods, which may be called from any thread. Each handle method posts a runnable to
 * mainHandler, so the chunk queue, the flags and the sink and listener callbacks change only on
 * the thread that built the source. startRecording posts the start work to the worker handler,
 * which is either the one passed in or the handler of a thread created per start, and
 * stopRecording posts the stop work there once.
 */
package com.ixnotec.dragon.toolkit.audio.sources;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.LinkedList;
import java.util.List;

public abstract class RecorderSource extends SingleSinkSource {
    final AudioType audioType;
    final List chunks;
    RecorderSource$Listener listener;
    /**
     * Built with the no-argument Handler constructor, so it is tied to the Looper of the
     * constructing thread, which must have one.
     */
    private final Handler mainHandler;
    boolean closed;
    private boolean ownsThread;
    private boolean stopping;
    WorkerThread workerThread;
    private Handler workerHandler;

    public RecorderSource(AudioType audioType, Handler workerHandler) {
        super();
        Preconditions.checkNotNull("audioType", audioType);
        // This call runs during the superclass constructor, before subclass fields are assigned,
        // so overrides must decide from the argument alone.
        Preconditions.checkArgument("audioType", "a type supported by this player", this.isCodecSupported(audioType));
        this.audioType = audioType;
        this.chunks = new LinkedList();
        // Without a handler the source owns its worker: a fresh WorkerThread is created on each
        // startRecording and stopped when the close runnable runs.
        if(workerHandler == null) {
            this.ownsThread = true;
            this.workerThread = null;
        } else {
            this.workerThread = null;
            this.workerHandler = workerHandler;
        }

        this.mainHandler = new Handler();
        this.closed = false;
    }

    protected abstract boolean isCodecSupported(AudioType audioType);

    protected abstract boolean startRecordingInternal(AudioType audioType);

    protected abstract void stopRecordingInternal();

    protected AbstractAudioChunk getAudioChunk() {
        // Removes and returns the oldest queued chunk, or returns null when the queue is empty.
        return !this.chunks.isEmpty()?(AbstractAudioChunk)this.chunks.remove(0):null;
    }

    public AudioType getAudioType() {
        return this.audioType;
    }

    public int getChunksAvailable() {
        return this.chunks.size();
    }

    public boolean isActive() {
        return !this.closed;
    }

    protected void handleFramesDropped() {
        this.mainHandler.post(new RecorderSource$6(this));
    }

    public void handleNewAudio(AbstractAudioChunk audio) {
        (new StringBuilder("[LATCHK] handleNewAudio() audio:")).append(audio);
        this.mainHandler.post(new RecorderSource$4(this, audio));
    }

    protected void handleSourceClosed() {
        this.handleSourceClosed(true);
    }

    protected void handleSourceClosed(boolean stopRequested) {
        this.mainHandler.post(new RecorderSource$5(this, stopRequested));
    }

    public void handleStarted() {
        this.mainHandler.post(new RecorderSource$3(this));
    }

    boolean started;

    public void startRecording() {
        this.startRecording(null);
    }

    public void startRecording(RecorderSource$Listener listener) {
        // A second start throws until started is cleared again, as the close runnable does.
        Preconditions.checkState(this, !this.started, "Already started");
        if(this.ownsThread) {
            this.workerThread = new WorkerThread("com.ixnotec.dragon.toolkit.audio.sources.RecorderSource");
            this.workerThread.start();
            this.workerHandler = this.workerThread.getHandler();
        }

        this.listener = listener;
        this.started = true;
        this.stopping = false;
        this.closed = false;
        this.workerHandler.post(new RecorderSource$1(this));
    }

    public void stopRecording() {
        // The stopping flag lets only the first call after a start post stop work; the next
        // startRecording resets it.
        if(this.started && !this.stopping) {
            this.stopping = true;
            this.workerHandler.post(new RecorderSource$2(this));
        }

    }
}
