/*
 * Two threads meet here. Audio callbacks drain chunks and post them to the recognizer's handler,
 * where setup, process and finish run one after another in queue order. Every listener call goes
 * through the main handler. The start methods pick a mode and endpointing, then post the engine
 * setup before connecting the source, so setup is queued ahead of any audio. done and cancelled
 * are volatile because stop, cancel and the main-handler callbacks read them off the handler
 * thread. The recognizer's adaptationPending and activeRecognition are shared with other tasks.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioEnergyListener;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One recognition, speech detection, wakeup or adaptation: takes the audio of its source, feeds it
 * to the engine on the recognizer's handler and tells the listeners on the main handler. With
 * endpointing, speech starts at the first chunk louder than SPEECH_LEVEL (after the ignore
 * duration) and ends after the silence duration; the task then ends, as it does when the source
 * ends, the engine says it is done, or stop() is called. A recognition without choices, or a
 * wakeup without a result, is reported as an error. A cancelled task tells no one.
 */
final class RecognitionTask extends AudioSink {
    /**
     * The mode decides how finish reports: RECOGNITION uses engine.recognize, WAKEUP uses
     * finishRecognition(false), ADAPTATION reports the adaptation result, and SPEECH_DETECTION
     * reports only speech start and end.
     */
    private static final int RECOGNITION = 0;
    private static final int SPEECH_DETECTION = 1;
    private static final int WAKEUP = 2;
    private static final int ADAPTATION = 3;
    /** The mean absolute sample value above which audio counts as speech. */
    static final int SPEECH_LEVEL = 300;
    /** What the engine's processAudio returns once it has heard the end of the utterance. */
    private static final int ENGINE_DONE = 1;
    /**
     * Adaptation phrases are added to the engine under this constraint id.
     */
    static final String ADAPTATION_CONSTRAINT = "adaptation";

    final BaseElvisRecognizer recognizer;
    private final Grammar grammar;
    private final ElvisRecognizer.ResultListener resultListener;
    private final SpeechDetectionListener speechListener;
    private final AudioEnergyListener energyListener;
    private final ElvisRecognizer.AdaptationStepListener stepListener;
    private int mode;
    private EndpointingParam endpointing;
    /**
     * Makes finish run at most once and makes process ignore chunks that arrive after the end.
     */
    private volatile boolean done;
    private volatile boolean cancelled;
    /**
     * Counts all audio fed so far, in ms, to compare with the ignore duration.
     */
    private int heardMs;
    /**
     * Counts quiet audio since the last loud chunk, but only once speech has started.
     */
    private int silenceMs;
    /**
     * Becomes true at the first loud chunk and is never reset, so onStartOfSpeech is posted at
     * most once.
     */
    private boolean inSpeech;

    RecognitionTask(BaseElvisRecognizer recognizer, Grammar grammar, ElvisRecognizer.ResultListener resultListener, SpeechDetectionListener speechListener, AudioEnergyListener energyListener, ElvisRecognizer.AdaptationStepListener stepListener) {
        this.recognizer = recognizer;
        this.grammar = grammar;
        this.resultListener = resultListener;
        this.speechListener = speechListener;
        this.energyListener = energyListener;
        this.stepListener = stepListener;
    }

    void startRecognition(AudioSource source, final List constraintNames) {
        // Recognition uses the builder's default endpointing, so it also ends at silence after
        // speech.
        start(source, RECOGNITION, new EndpointingParam$Builder().build(), new Runnable() {
            @Override
            public void run() {
                // constraintNames must be non-null, since setup iterates it on the handler thread.
                for (Object name : constraintNames) {
                    recognizer.engine.setConstraintActive((String) name, true);
                }
            }
        });
    }

    void startSpeechDetection(AudioSource source, EndpointingParam param) {
        start(source, SPEECH_DETECTION, param, null);
    }

    void startWakeup(AudioSource source, final WakeupParam param) {
        // A null endpointing both forces an engine reset in start and turns off the speech and
        // silence tracking in process.
        start(source, WAKEUP, null, new Runnable() {
            @Override
            public void run() {
                recognizer.engine.startWakeup(param.phrases, false, param.penalty, param.commandStartBailoutDuration, 0, 0, 0, false);
            }
        });
    }

    void startAdaptation(AudioSource source, final String phrase, final boolean flag) {
        // Set on the calling thread before setup is even queued; finish clears it again, on both
        // the cancelled and the completed path.
        this.recognizer.adaptationPending = true;
        start(source, ADAPTATION, new EndpointingParam$Builder().build(), new Runnable() {
            @Override
            public void run() {
                recognizer.engine.addPhrase(ADAPTATION_CONSTRAINT, phrase, flag);
            }
        });
    }

    private void start(final AudioSource source, int mode, EndpointingParam endpointing, final Runnable setup) {
        this.mode = mode;
        this.endpointing = endpointing;
        this.recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                RecognizerEngine engine = recognizer.engine;
                engine.setEnabled(true);
                // Wakeup always resets the engine; the other modes reset only when their param
                // asks for a channel reset.
                if (RecognitionTask.this.endpointing == null || RecognitionTask.this.endpointing.getResetChannel()) {
                    engine.reset();
                }
                engine.configureAudio(source.getAudioType().frequency, 1, false, null);
                if (setup != null) {
                    setup.run();
                }
            }
        });
        // Connecting after the setup is posted keeps the setup ahead of the first chunk in the
        // handler's queue.
        connectAudioSource(source);
    }

    /** With discard set, the task ends as if cancelled. */
    void stop(boolean discard) {
        // Without discard, finish is queued behind chunks already posted, so that audio still
        // reaches the engine and the result is reported.
        if (discard) {
            cancel();
            return;
        }
        this.recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    void cancel() {
        // Set first so that queued process calls and main-handler callbacks already posted see it
        // and do nothing.
        this.cancelled = true;
        disconnectAudioSource();
        this.recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                // With cancelled set, finish closes the engine's recognition and reports nothing.
                finish();
            }
        });
    }

    @Override
    public void chunksAvailable(AudioSource source) {
        // Chunks are drained on the audio callback's thread and handed over as one batch, so the
        // handler processes them in arrival order.
        final List chunks = new ArrayList();
        AbstractAudioChunk chunk;
        while ((chunk = source.getAudioChunkForSink(this)) != null) {
            chunks.add(chunk);
        }
        this.recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                for (Object chunk : chunks) {
                    process((AudioChunk) chunk);
                }
            }
        });
    }

    @Override
    public void framesDropped(AudioSource source) {
    }

    @Override
    public void sourceClosed(AudioSource source) {
        // Remaining chunks are queued ahead of the finish that stop(false) posts.
        chunksAvailable(source);
        stop(false);
    }

    private void process(AudioChunk chunk) {
        if (this.done || this.cancelled) {
            return;
        }
        short[] samples = chunk.audioShorts;
        // The engine gets this chunk even when endpointing ends the task on it.
        int status = this.recognizer.engine.processAudio(samples);
        long sum = 0;
        for (short sample : samples) {
            sum += Math.abs(sample);
        }
        // The mean absolute sample value, for example {100, -500, 300, -100} gives 1000 / 4 = 250,
        // which is quiet because it is not above SPEECH_LEVEL; an empty chunk gives 0.
        final float level = samples.length == 0 ? 0 : (float) sum / samples.length;
        if (this.energyListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    energyListener.onEnergyLevelAvailable(level);
                }
            });
        }
        // Integer division truncates: 160 samples at 16000 Hz give 10 ms, and 100 samples give 6
        // ms, not 6.25.
        int ms = samples.length * 1000 / chunk.audioType.frequency;
        this.heardMs += ms;
        // With an ignore duration of 200 ms and 10 ms chunks, the first chunk checked is the 21st,
        // when heardMs is 210.
        if (this.endpointing != null && this.heardMs > this.endpointing.getIgnoreDurationMs()) {
            // A loud chunk resets the silence count. With a silence duration of 500 ms and 10 ms
            // chunks, speech ends at the 50th quiet chunk in a row.
            if (level > SPEECH_LEVEL) {
                this.silenceMs = 0;
                if (!this.inSpeech) {
                    this.inSpeech = true;
                    if (this.speechListener != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                speechListener.onStartOfSpeech();
                            }
                        });
                    }
                }
            } else if (this.inSpeech && (this.silenceMs += ms) >= this.endpointing.getSilenceDurationMs()) {
                if (this.speechListener != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            speechListener.onEndOfSpeech();
                        }
                    });
                }
                // Returning skips the engine status check; finish's own guard would ignore a
                // second call anyway.
                finish();
                return;
            }
        }
        // The engine can end the task on its own, even without endpointing, as in wakeup.
        if (status == ENGINE_DONE) {
            finish();
        }
    }

    private void finish() {
        if (this.done) {
            return;
        }
        this.done = true;
        RecognizerEngine engine = this.recognizer.engine;
        // Clears activeRecognition only while this task is still the active one, so a newer task
        // already registered stays in place.
        this.recognizer.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                disconnectAudioSource();
                if (recognizer.activeRecognition == RecognitionTask.this) {
                    recognizer.activeRecognition = null;
                }
            }
        });
        // A cancelled task or a speech detection closes the engine's recognition and reports no
        // result; a cancelled adaptation also drops the pending flag.
        if (this.cancelled || this.mode == SPEECH_DETECTION) {
            engine.finishRecognition(true);
            if (this.mode == ADAPTATION) {
                this.recognizer.adaptationPending = false;
            }
        } else if (this.mode == ADAPTATION) {
            final ElvisAdaptationResult result = engine.getAdaptationResult();
            this.recognizer.adaptationPending = false;
            post(new Runnable() {
                @Override
                public void run() {
                    stepListener.onStepDone(recognizer, result);
                }
            });
        } else {
            // Recognition uses the grammar captured when the task was created, not the
            // recognizer's current one.
            final ElvisResult result = this.mode == RECOGNITION ? engine.recognize(this.grammar) : engine.finishRecognition(false);
            post(new Runnable() {
                @Override
                public void run() {
                    // A null result and a result with zero choices both become onError.
                    if (result != null && result.getChoiceCount() > 0) {
                        resultListener.onResult(recognizer, result);
                    } else {
                        resultListener.onError(recognizer, "No result");
                    }
                }
            });
        }
    }

    /**
     * Runs the callback only if the task is not cancelled by the time the main handler gets to it,
     * even when it was posted before cancel.
     */
    private void post(final Runnable callback) {
        this.recognizer.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.run();
                }
            }
        });
    }
}
