package com.ixnotec.dragon.toolkit.audio.sinks;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the sinks that play audio. The source and the listener are used on the thread that built
 * the sink; the *Internal methods run on the worker handler (the same thread when none is given).
 * While playing, the sink takes the source's chunks as they come; once the source has ended (or is
 * disconnected) and is drained, noNewChunksInternal tells the player that no more will come.
 */
public abstract class PlayerSink extends AudioSink {
    private final AudioType audioType;
    private final Handler mainHandler;
    private final Handler workerHandler;
    private PlayerSink$Listener listener;
    private boolean playing;
    private boolean stopping;

    public PlayerSink(AudioType outputType) {
        this(outputType, null);
    }

    public PlayerSink(AudioType outputType, Handler workerHandler) {
        Preconditions.checkNotNull("outputType", outputType);
        Preconditions.checkArgument("outputType", "a type supported by this player", isCodecSupported(outputType));
        this.audioType = outputType;
        this.mainHandler = new Handler();
        this.workerHandler = workerHandler != null ? workerHandler : this.mainHandler;
    }

    protected abstract void newChunksInternal(List chunks);

    protected abstract void noNewChunksInternal();

    protected abstract boolean isCodecSupported(AudioType outputType);

    protected abstract boolean startPlayingInternal(AudioType outputType);

    protected abstract void stopPlayingInternal();

    public void startPlaying(PlayerSink$Listener listener) {
        Preconditions.checkState(this, !this.playing, "Already playing");
        this.listener = listener;
        this.playing = true;
        this.stopping = false;
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!startPlayingInternal(PlayerSink.this.audioType)) {
                    handleStopped();
                }
            }
        });
    }

    public void stopPlaying() {
        if (this.playing && !this.stopping) {
            this.stopping = true;
            this.workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopPlayingInternal();
                }
            });
        }
    }

    /**
     * Hands every chunk the source holds to the player, or tells it that the input has ended.
     */
    private void takeChunks() {
        if (!this.playing) {
            return;
        }
        AudioSource source = getConnectedSource();
        final List<AudioChunk> chunks = new ArrayList<AudioChunk>();
        if (source != null) {
            AbstractAudioChunk chunk;
            while ((chunk = source.getAudioChunkForSink(this)) != null) {
                chunks.add((AudioChunk) chunk);
            }
        }
        if (!chunks.isEmpty()) {
            this.workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    newChunksInternal(chunks);
                }
            });
        } else if (source == null || source.isEmptyForSink(this)) {
            this.workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    noNewChunksInternal();
                }
            });
        }
    }

    @Override
    public void chunksAvailable(AudioSource source) {
        takeChunks();
    }

    @Override
    public void framesDropped(AudioSource source) {
    }

    @Override
    public void sourceClosed(AudioSource source) {
        takeChunks();
    }

    /**
     * The player wants more audio (it holds less than about ms milliseconds).
     */
    protected void handleAudioNeeded(int ms) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                takeChunks();
            }
        });
    }

    protected void handleChunksPlayed(List chunks) {
    }

    protected void handleStarted() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PlayerSink.this.listener != null) {
                    PlayerSink.this.listener.onStarted(PlayerSink.this);
                }
            }
        });
    }

    /**
     * The listener is told once and then dropped, so the sink can be started again.
     */
    protected void handleStopped() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PlayerSink$Listener stopped = PlayerSink.this.listener;
                PlayerSink.this.listener = null;
                PlayerSink.this.playing = false;
                PlayerSink.this.stopping = false;
                if (stopped != null) {
                    stopped.onStopped(PlayerSink.this);
                }
            }
        });
    }
}
