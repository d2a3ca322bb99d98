/*
 * Runs one local and one cloud recognition over the same audio, one at a time, tracked by the
 * active Recognition. start() cancels any earlier run and builds a Recognition with two buffering
 * feeds. It then starts the local engine and the cloud recognizer on those feeds and connects the
 * caller's source, so each chunk is copied into both. The subclass's engine reports through
 * onLocalResult or onLocalError, while the cloud calls the Recognition directly. finishIfDone
 * builds the result once every side it waits for has reported, and clearing active keeps stale
 * callbacks away from a listener.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.pipes.BufferingPipe;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognizer;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.RecogSpec;
import com.ixnotec.dragon.toolkit.grammar.Scenario;
import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.recognition.RecognitionInterpreter;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Recognizes the audio with the local engine and the cloud at once. When the local result is in,
 * the local interpreter decides whether it needs the cloud (without one, it always does); if not,
 * the cloud recognition is dropped. With a remote interpreter, the result is the local and remote
 * interpretations and their combination; without one, it is the raw results
 * (CompositeRecognitionResult). stopRecognition() ends the audio, cancel() drops the recognition
 * without telling the listener. The listener is told on the thread that started the recognition.
 */
abstract class BaseHybridRecognizer extends HybridRecognizer {
    /**
     * One cloud recognizer serves every run. Both cancel() and a local result that makes the cloud
     * unneeded call its cancel().
     */
    private final CloudRecognizer cloudRecognizer;
    private final RecognitionInterpreter localInterpreter;
    private final RecognitionInterpreter remoteInterpreter;
    private final InterpretedRecognitionCombiner combiner;
    /**
     * The run in progress, or null. start sets it; cancel or delivery of the result clears it.
     */
    private Recognition active;

    BaseHybridRecognizer(CloudServices cloudServices, RecognitionInterpreter localInterpreter, RecognitionInterpreter remoteInterpreter, InterpretedRecognitionCombiner combiner) {
        Preconditions.checkNotNull("cloudServices", cloudServices);
        this.cloudRecognizer = new CloudRecognizer(cloudServices);
        this.localInterpreter = localInterpreter;
        this.remoteInterpreter = remoteInterpreter;
        this.combiner = combiner;
    }

    /** Starts the local engine on the audio; it reports through onLocalResult or onLocalError. */
    abstract void startLocal(AudioSource audio);

    /**
     * Stops the local engine's recognition; cancel() calls it.
     */
    abstract void cancelLocal();

    /** A source the hybrid recognizer feeds. */
    private static final class Feed extends BufferingPipe {
        Feed(AudioType type) {
            super(type);
        }

        /**
         * Queues a chunk for whichever engine reads this feed.
         */
        void push(AbstractAudioChunk chunk) {
            addChunk(chunk);
        }

        /**
         * Closes the feed so its reader sees the end of the audio.
         */
        void end() {
            close();
        }
    }

    /**
     * State of one run. It is the sink on the caller's audio and the cloud recognizer's listener,
     * and it keeps each side's outcome until finishIfDone can deliver.
     */
    private final class Recognition extends AudioSink implements CloudRecognizer.Listener {
        final RecognitionInterpreter localInterpreter;
        final RecognitionInterpreter remoteInterpreter;
        final InterpretedRecognitionCombiner combiner;
        final HybridRecognizer$Listener listener;
        final Feed localFeed;
        final Feed cloudFeed;
        LocalRecognitionResult localResult;
        boolean localDone;
        /**
         * Starts true, so with no local result or no local interpreter the cloud is always waited
         * for.
         */
        boolean cloudNeeded = true;
        boolean cloudDone;
        CloudRecognitionResult cloudResult;
        CloudRecognitionError cloudError;

        Recognition(AudioType type, RecognitionInterpreter localInterpreter, RecognitionInterpreter remoteInterpreter, InterpretedRecognitionCombiner combiner, HybridRecognizer$Listener listener) {
            this.localInterpreter = localInterpreter;
            this.remoteInterpreter = remoteInterpreter;
            this.combiner = combiner;
            this.listener = listener;
            this.localFeed = new Feed(type);
            this.cloudFeed = new Feed(type);
        }

        @Override
        public void chunksAvailable(AudioSource source) {
            AbstractAudioChunk chunk;
            // Drains every chunk now available and writes each one to both feeds, so the two
            // engines see identical audio.
            while ((chunk = source.getAudioChunkForSink(this)) != null) {
                this.localFeed.push(chunk);
                this.cloudFeed.push(chunk);
            }
        }

        @Override
        public void framesDropped(AudioSource source) {
        }

        @Override
        public void sourceClosed(AudioSource source) {
            // Reads the chunks still queued before the close, so both feeds end after the last
            // chunk.
            chunksAvailable(source);
            endAudio();
        }

        void endAudio() {
            // Detaching first stops further chunks, and closing both feeds then lets each engine
            // finish with what it has. sourceClosed and stopRecognition both call this.
            disconnectAudioSource();
            this.localFeed.end();
            this.cloudFeed.end();
        }

        void onLocal(LocalRecognitionResult result) {
            this.localResult = result;
            this.localDone = true;
            // A null result (the local error path) or a missing local interpreter leaves
            // cloudNeeded true. The list passed to the interpreter is fresh and is not kept
            // afterwards.
            if (result != null && this.localInterpreter != null) {
                this.cloudNeeded = this.localInterpreter.processForCloud(result, new ArrayList());
            }
            // Once the cloud is not needed, its recognition is cancelled and finishIfDone stops
            // waiting for onResult or onError.
            if (!this.cloudNeeded) {
                cloudRecognizer.cancel();
            }
            finishIfDone();
        }

        @Override
        public void onResult(CloudRecognitionResult result) {
            this.cloudResult = result;
            this.cloudDone = true;
            finishIfDone();
        }

        @Override
        public void onError(CloudRecognitionError error) {
            this.cloudError = error;
            this.cloudDone = true;
            finishIfDone();
        }

        private void finishIfDone() {
            // Delivers once, and only for the active run. For example, local done with cloudNeeded
            // true and cloudDone false returns here, while the same state with cloudNeeded false
            // goes on.
            if (active != this || !this.localDone || (this.cloudNeeded && !this.cloudDone)) {
                return;
            }
            // Cleared before the listener is called, so later callbacks from either engine for
            // this run stop at the check above.
            active = null;
            disconnectAudioSource();
            // A cloud result that arrived before the local side found the cloud unneeded is
            // ignored.
            CloudRecognitionResult remote = this.cloudNeeded ? this.cloudResult : null;
            if (this.localResult == null && remote == null) {
                // Reached when there is, for example, a local error plus a cloud error, or a local
                // error with the cloud unneeded. The cloud error's text is the reason when one
                // exists.
                this.listener.onError(BaseHybridRecognizer.this, this.cloudError != null ? this.cloudError.toString() : "No result");
                return;
            }
            try {
                HybridRecognitionResult result;
                // Without a remote interpreter the raw results are passed on. The remote list
                // holds zero or one cloud result, and the cloud error counts only when the cloud
                // was waited for.
                if (this.remoteInterpreter == null) {
                    List remoteResults = new ArrayList(1);
                    if (remote != null) {
                        remoteResults.add(remote);
                    }
                    result = new CompositeRecognitionResult(this.localResult, remoteResults, this.cloudNeeded ? this.cloudError : null, new ArrayList(0));
                } else {
                    // Either interpretation may be null. The local one is null with no local
                    // result or no local interpreter; the remote one is null when the cloud was
                    // unneeded or gave no result.
                    InterpretedRecognition local = this.localResult != null && this.localInterpreter != null
                            ? this.localInterpreter.getInterpretedResult(this.localResult) : null;
                    InterpretedRecognition interpretedRemote = remote != null ? this.remoteInterpreter.getInterpretedResult(remote) : null;
                    List slots = remote != null ? this.remoteInterpreter.getUpdateRequiredList(remote) : new ArrayList(0);
                    result = new HybridRecognitionResult(local, interpretedRemote, this.combiner, slots);
                }
                this.listener.onResult(BaseHybridRecognizer.this, result);
            } catch (InterpretException e) {
                this.listener.onError(BaseHybridRecognizer.this, e.getMessage());
            }
        }
    }

    /** The local engine's result. */
    final void onLocalResult(LocalRecognitionResult result) {
        // A result that arrives with no run active, after cancel or delivery, is dropped.
        if (this.active != null) {
            this.active.onLocal(result);
        }
    }

    /** The local engine recognized nothing; the cloud decides. */
    final void onLocalError(String reason) {
        // The reason is not passed on. A null local result leaves the outcome to the cloud.
        if (this.active != null) {
            this.active.onLocal(null);
        }
    }

    @Override
    public void startRecognition(AudioSource audioSource, Scenario scenario, HybridRecognizer$Listener listener) {
        // Uses the interpreters and combiner given at construction.
        start(audioSource, this.localInterpreter, this.remoteInterpreter, this.combiner, listener);
    }

    @Override
    public void startRecognition(AudioSource audioSource, Scenario scenario, RecognitionInterpreter interpreter, HybridRecognizer$Listener listener) {
        // Remote interpreter and combiner are null here, so the listener gets a
        // CompositeRecognitionResult.
        start(audioSource, interpreter, null, null, listener);
    }

    @Override
    public void startRecognition(AudioSource audioSource, Scenario scenario, RecognitionInterpreter localInterpreter, RecognitionInterpreter remoteInterpreter, InterpretedRecognitionCombiner combiner, HybridRecognizer$Listener listener) {
        // A remote interpreter is required. The local one may be null, in which case the local
        // side is not interpreted.
        Preconditions.checkNotNull("remoteInterpreter", remoteInterpreter);
        start(audioSource, localInterpreter, remoteInterpreter, combiner, listener);
    }

    private void start(AudioSource audioSource, RecognitionInterpreter localInterpreter, RecognitionInterpreter remoteInterpreter, InterpretedRecognitionCombiner combiner, HybridRecognizer$Listener listener) {
        Preconditions.checkNotNull("audioSource", audioSource);
        Preconditions.checkNotNull("listener", listener);
        // Any earlier run is cancelled first, so its engines stop and its callbacks are dropped.
        cancel();
        Recognition recognition = new Recognition(audioSource.getAudioType(), localInterpreter, remoteInterpreter, combiner, listener);
        // Set before the engines start, so a result reported while they start is not dropped.
        this.active = recognition;
        startLocal(recognition.localFeed);
        this.cloudRecognizer.startRecognition(new RecogSpec(), recognition.cloudFeed, recognition);
        // Connected last, so chunks only flow once both engines have been started on their feeds.
        recognition.connectAudioSource(audioSource);
    }

    @Override
    public void stopRecognition() {
        // Only ends the audio; the engines still finish and the listener is still told.
        if (this.active != null) {
            this.active.endAudio();
        }
    }

    @Override
    public void cancel() {
        if (this.active != null) {
            Recognition recognition = this.active;
            this.active = null;
            // active is already cleared, so any callback still on its way finds no run and the
            // listener is never told.
            recognition.disconnectAudioSource();
            cancelLocal();
            this.cloudRecognizer.cancel();
        }
    }
}
