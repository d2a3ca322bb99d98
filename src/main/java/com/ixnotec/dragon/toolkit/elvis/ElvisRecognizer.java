/*
 * Declares the recognizer's public API as abstract methods, plus the callback interfaces its
 * results arrive through. createElvisRecognizer returns ElvisRecognizerImpl, which runs the work
 * as task objects on its worker handler. There each task reads or changes shared recognizer state,
 * such as the engine, grammar, state file name and adaptation flag. Tasks that have a listener
 * post its call through the main handler. Calls return before their work is done, so outcomes
 * arrive only through the listeners.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.audio.AudioEnergyListener;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.language.LanguageEvent;

import java.util.List;

/**
 * The local grammar recognizer. initialize() it with a state file name, load a Grammar (word
 * slots, which may take their words from word lists, and constraints), then start recognition,
 * speech detection, wakeup or adaptation on an AudioSource. Work runs on the recognizer's own
 * thread; listeners are told on the thread that created it.
 */
public abstract class ElvisRecognizer {

    /** Creates a recognizer with a worker thread of its own. */
    public static ElvisRecognizer createElvisRecognizer() {
        // Each call creates and starts a new worker thread in ElvisRecognizerImpl.createHandler,
        // which the base constructor calls; release(ReleaseListener) on the instance stops that
        // thread.
        return new ElvisRecognizerImpl();
    }

    /** Told of a recognition's result, or why there is none. */
    public interface ResultListener {
        /**
         * RecognitionTask calls this only when the result is non-null and has at least one choice.
         */
        void onResult(ElvisRecognizer recognizer, ElvisResult result);

        /**
         * From RecognitionTask the reason is "No result", sent when a recognition or wakeup ends
         * with a null result or one with no choices.
         */
        void onError(ElvisRecognizer recognizer, String reason);
    }

    public interface ReleaseListener {
        void onReleased(ElvisRecognizer recognizer);
    }

    public interface InitializeListener {
        /**
         * InitializeTask passes true only when the engine reports ready after prepare and then
         * accepts setEnabled(true).
         */
        void onLoaded(ElvisRecognizer recognizer, boolean success);
    }

    /** Told when a grammar load, state load or grammar clearing is done. */
    public interface RebuildListener {
        /**
         * A cancelled rebuild never calls this. Otherwise success is false if any word list update
         * or phrase addition failed. For a state load with no rebuild, it is false when no stored
         * grammar was found, and for grammar clearing it is the word removal's result.
         */
        void onComplete(ElvisRecognizer recognizer, boolean success);
    }

    public interface SaveListener {
        void onSaved(ElvisRecognizer recognizer, boolean success);
    }

    public interface AdaptationCheckListener {
        void onAdaptationChecked(ElvisRecognizer recognizer, boolean adapting);
    }

    /** Told of an adaptation step's result, null when the step gave none. */
    public interface AdaptationStepListener {
        void onStepDone(ElvisRecognizer recognizer, ElvisAdaptationResult result);
    }

    public interface AdaptationProgressListener {
        /**
         * ClearWuWAdaptationTask passes true when no state deletion was asked for, else the result
         * of deleting the state.
         */
        void onProgress(ElvisRecognizer recognizer, boolean done);
    }

    /** Told which of the checked wakeup phrases the engine refused. */
    public interface WakeupCheckListener {
        void onChecked(ElvisRecognizer recognizer, List rejectedPhrases);
    }

    public interface BlobActionListener {
        /**
         * BlobForgetTask passes whether the engine returned a score array for an empty phrase
         * list.
         */
        void onBlobAction(ElvisRecognizer recognizer, boolean success);
    }

    /** Told of a wakeup phrase's score, -1 when the engine gave none. */
    public interface EvaluatePhraseListener {
        void onEvaluated(ElvisRecognizer recognizer, String phrase, int score);
    }

    public abstract void abortAdaptation();

    public abstract void cancelRebuild();

    public abstract void cancelRecognition();

    public abstract void checkAdaptationStatus(AdaptationCheckListener listener);

    public abstract void checkWakeupPhrases(List phrases, WakeupCheckListener listener);

    public abstract void clearAdaptation(AdaptationStepListener listener);

    public abstract void clearAdaptation(boolean flag, AdaptationStepListener listener);

    public abstract void clearGrammar(RebuildListener listener);

    public abstract void clearWuWAdaptation(AdaptationProgressListener listener);

    public abstract void clearWuWAdaptation(boolean flag, AdaptationProgressListener listener);

    public abstract void createBlob(BlobActionListener listener, List phrases, String name, int firstValue, int secondValue, int thirdValue, boolean flag, int fourthValue);

    /**
     * LoggingTask keeps the path only when the engine accepts it, else the logging path becomes
     * null. The mode is used only in the key of the extra info, and only when info is given.
     */
    public abstract void enableRecognitionLogging(String path, String fileName, int mode);

    public abstract void enableRecognitionLogging(String path, String fileName, int mode, String info);

    public abstract void enableVerboseAndroidLogging(boolean enabled);

    public abstract void evaluateWakeupPhrase(EvaluatePhraseListener listener, String phrase);

    public abstract Constraint findConstraint(String name);

    public abstract WordSlot findWordSlot(String name);

    public abstract void forgetBlob(BlobActionListener listener);

    /** The models the engine has, as ElvisModelInfo. */
    public abstract List getAvailableModels();

    public abstract List getAvailableModels(int frequencyHz);

    public abstract List getAvailableModels(ElvisLanguage language);

    public abstract int getRecognitionLoggingStatus();

    public abstract void initialize(ElvisConfig config, String stateFileName);

    public abstract void initialize(ElvisConfig config, String stateFileName, InitializeListener listener);

    public abstract void loadGrammar(Grammar newGrammar, RebuildListener listener);

    public abstract void loadState(RebuildListener listener);

    public abstract void loadStateAndGrammar(Grammar newGrammar, RebuildListener listener);

    public abstract boolean logMiscInfo(String key, String value);

    public abstract void onApplicationLanguageChange(Object language, LanguageEvent.Listener listener);

    public abstract void release();

    public abstract void release(ReleaseListener listener);

    public abstract void saveState();

    public abstract void saveState(SaveListener listener);

    public abstract void setActiveConstraintNames(List names);

    public abstract void setActiveConstraints(List constraints);

    /** Words (grammar.Word) whose spoken form is how their surface form is said. */
    public abstract void setCustomPronunciations(List words);

    public abstract void setWakeupPenalty(int penalty);

    public abstract void setWakeupPhrases(List phrases);

    /**
     * RecognitionTask marks an adaptation pending at once and adds the phrase to the "adaptation"
     * constraint, with flag passed as addPhrase's third argument; the step ends at silence after
     * speech or at engine end.
     */
    public abstract void startAdaptation(AudioSource source, String phrase, boolean flag, SpeechDetectionListener speechListener, AdaptationStepListener stepListener);

    public abstract void startAdaptation(AudioSource source, String phrase, boolean flag, SpeechDetectionListener speechListener, AudioEnergyListener energyListener, AdaptationStepListener stepListener);

    public abstract void startRecognition(AudioSource source, SpeechDetectionListener speechListener, ResultListener resultListener);

    /**
     * RecognitionTask sets each named constraint active after the engine setup; it does not
     * deactivate any others.
     */
    public abstract void startRecognition(AudioSource source, List constraintNames, SpeechDetectionListener speechListener, ResultListener resultListener);

    public abstract void startRecognition(AudioSource source, List constraintNames, SpeechDetectionListener speechListener, AudioEnergyListener energyListener, ResultListener resultListener);

    public abstract void startSeamlessWakeupMode(AudioSource source, List phrases, int penalty, ResultListener resultListener);

    public abstract void startSpeechDetection(AudioSource source, SpeechDetectionListener speechListener);

    public abstract void startSpeechDetection(AudioSource source, boolean longSilence, SpeechDetectionListener speechListener);

    public abstract void startSpeechDetection(AudioSource source, int silenceDurationMs, SpeechDetectionListener speechListener);

    public abstract void startSpeechDetection(AudioSource source, int silenceDurationMs, SpeechDetectionListener speechListener, AudioEnergyListener energyListener);

    public abstract void startSpeechDetection(AudioSource source, int silenceDurationMs, int ignoreDurationMs, boolean resetChannel, SpeechDetectionListener speechListener, AudioEnergyListener energyListener);

    /**
     * RecognitionTask counts speech only once more audio than the ignore duration has been heard.
     * It ends after the silence duration of quiet audio following speech, and resets the engine
     * first when the param asks for a channel reset.
     */
    public abstract void startSpeechDetection(AudioSource source, EndpointingParam param, SpeechDetectionListener speechListener, AudioEnergyListener energyListener);

    public abstract void startWakeupMode(AudioSource source, ResultListener resultListener);

    /**
     * RecognitionTask hands the param's phrases, penalty and command start bailout duration to the
     * engine and uses no endpointing. Wakeup then ends only when the engine says it is done, the
     * source closes, or it is stopped.
     */
    public abstract void startWakeupMode(AudioSource source, WakeupParam param, AudioEnergyListener energyListener, ResultListener resultListener);

    public abstract void startWakeupMode(AudioSource source, List phrases, ResultListener resultListener);

    public abstract void startWakeupMode(AudioSource source, List phrases, int penalty, ResultListener resultListener);

    public abstract void startWakeupMode(AudioSource source, List phrases, int penalty, int pauseDurationMs, ResultListener resultListener);

    public abstract void startWakeupMode(AudioSource source, List phrases, int penalty, int pauseDurationMs, int engineWakeupMode, ResultListener resultListener);

    public abstract void stopListening();
}
