/*
 * Implements the shared front end of an ElvisRecognizer over a RecognizerEngine. Each public call
 * checks state and arguments on the calling thread. It then either acts directly or posts a task
 * object to one handler, so engine work runs in posting order. Most calls require initialize() to
 * have been called and release() not to have been called. Only one RecognitionTask and one
 * RebuildTask are tracked at a time: every start method cancels the previous recognition first,
 * and a pending rebuild blocks starting a new one. The grammar, active constraint names, wakeup
 * phrases and wakeup penalty are kept here and handed to tasks when those tasks start.
 */
package com.ixnotec.dragon.toolkit.elvis;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioEnergyListener;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.language.LanguageEvent;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses supply createHandler(), which is used only when the constructor receives no handler.
 */
abstract class BaseElvisRecognizer extends ElvisRecognizer {
   boolean adaptationPending;
   String loggingPath;
   /**
    * Set by initialize() before its task runs and never reset in this class, so a recognizer can
    * be initialized only once.
    */
   private boolean initialized;
   String loggingFileName;
   /**
    * Holds the last status mirrored from engine.getStatus(). The value 4 is also stored when the
    * saved logging settings can't be reapplied.
    */
   int recognitionLoggingStatus;
   /**
    * Set here only when release() runs before initialize(). Once it is true, every released check
    * rejects the call.
    */
   boolean released;
   String stateFileName;
   String stateFilePath;
   final RecognizerEngine engine;
   Grammar grammar;
   /**
    * Holds the single running recognition, adaptation, wakeup or speech-detection task. Each start
    * method cancels the old task before replacing it.
    */
   RecognitionTask activeRecognition;
   /**
    * Non-null while a rebuild is pending. During that time the start methods and
    * setCustomPronunciations fail their rebuild check.
    */
   RebuildTask activeRebuild;
   protected final Handler mainHandler;
   /**
    * Every task is posted to this queue. Android runs posted tasks one at a time, in posting
    * order, on the handler's Looper thread.
    */
   final Handler handler;
   private final List wakeupPhrases;
   /**
    * Gives the default constraint names for the three-argument startRecognition. When filled by
    * setActiveConstraints it holds constraint ids.
    */
   private final ArrayList activeConstraintNames;
   private int wakeupPenalty;

   /**
    * Called from this constructor, which runs before the subclass's field initializers, so
    * implementations can't rely on subclass fields.
    */
   protected abstract Handler createHandler();

   BaseElvisRecognizer(RecognizerEngine engine, Handler handler) {
      this.engine = engine;
      // The no-argument Handler binds to the constructing thread's Looper, so the object must be
      // built on a thread that has one.
      this.mainHandler = new Handler();
      this.grammar = new Grammar();
      this.activeConstraintNames = new ArrayList();
      this.wakeupPhrases = new ArrayList(0);
      this.wakeupPenalty = 0;
      // A null handler falls back to the subclass's createHandler().
      if (handler == null) {
         this.handler = this.createHandler();
      } else {
         this.handler = handler;
      }

   }

   // Picks the highest model quality available for the language and frequency, in ascending order of quality.
   static String getBestModelQuality(BaseElvisRecognizer recognizer, String languageName, int frequencyHz) {
      String[] qualities = {"sigproc", "vs4uc", "vs45std", "vs45prem"};
      // Because the index starts at 0, the result is sigproc when no model matches. A quality
      // missing from the table also ranks 0.
      int bestIndex = 0;
      for (ElvisModelInfo info : (List<ElvisModelInfo>) recognizer.getAvailableModels()) {
         // Example: for en at 16000 with installed models vs4uc and vs45prem, ranks 1 and 3 are
         // seen, so vs45prem is returned. A model at 8000 is skipped whatever its quality.
         if (languageName.equals(info.language.name) && frequencyHz == info.frequencyHz) {
            int index = 0;
            for (int qualityIndex = 0; qualityIndex < qualities.length; qualityIndex++) {
               if (qualities[qualityIndex].equals(info.quality)) {
                  index = qualityIndex;
               }
            }
            if (index > bestIndex) {
               bestIndex = index;
            }
         }
      }
      return qualities[bestIndex];
   }

   /**
    * Unlike cancelRecognition, this skips the released and initialized checks, so release() can
    * call it directly.
    */
   private void cancelActiveTask() {
      if (this.activeRecognition != null) {
         RecognitionTask task = this.activeRecognition;
         this.activeRecognition.cancel();
         // The field is compared after cancel() because it may be reassigned during that call.
         // Clearing it only when unchanged keeps any newer task installed in the meantime.
         if (task == this.activeRecognition) {
            this.activeRecognition = null;
         }
      }

   }

   // Syncs the logging status with the engine; status 3 needs the stored logging settings to be reapplied, else 4.
   static void updateRecognitionLoggingStatus(BaseElvisRecognizer recognizer) {
      int currentStatus = recognizer.recognitionLoggingStatus;
      int engineStatus = recognizer.engine.getStatus();
      // Nothing changes when the engine reports the status already stored.
      if (currentStatus != engineStatus) {
         if (engineStatus == 3) {
            if (recognizer.loggingPath == null) {
               recognizer.recognitionLoggingStatus = 4;
               return;
            }
            // A false return drops the stored path, so any later change to status 3 goes straight
            // to 4.
            if (!recognizer.engine.setPronunciation(recognizer.loggingPath, recognizer.loggingFileName)) {
               recognizer.loggingPath = null;
               recognizer.recognitionLoggingStatus = 4;
               return;
            }
         }
         recognizer.recognitionLoggingStatus = engineStatus;
      }
   }

   private void postCleanup() {
      // Posting instead of running directly makes cleanup wait for tasks already queued on the
      // handler.
      this.handler.post(new CleanupTask(this));
   }

   @Override
   public void abortAdaptation() {
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      // Aborting posts the same CleanupTask that release() uses.
      this.postCleanup();
   }

   @Override
   public void cancelRebuild() {
      // This has no state checks. With no rebuild pending it does nothing.
      if (this.activeRebuild != null) {
         this.activeRebuild.cancel();
         this.activeRebuild = null;
      }

   }

   @Override
   public final void cancelRecognition() {
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      this.cancelActiveTask();
   }

   @Override
   public void checkAdaptationStatus(AdaptationCheckListener listener) {
      Preconditions.checkNotNull("adaptationCheckListener", listener);
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      this.handler.post(new AdaptationCheckTask(this, listener));
   }

   @Override
   public void checkWakeupPhrases(List phrases, WakeupCheckListener listener) {
      Preconditions.checkNotNull("wakeupPhrases", phrases);
      Preconditions.checkNotNull("wakeupCheckListener", listener);
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      this.handler.post(new WakeupCheckTask(this, listener, phrases));
   }

   @Override
   public void clearAdaptation(AdaptationStepListener listener) {
      this.clearAdaptation(false, listener);
   }

   @Override
   public void clearAdaptation(boolean flag, AdaptationStepListener listener) {
      this.handler.post(new ClearAdaptationTask(this, listener, flag));
   }

   @Override
   public void clearGrammar(RebuildListener listener) {
      // The rebuild is cancelled before the recognition. The released and initialized checks
      // inside cancelRecognition run before the clear task is posted.
      this.cancelRebuild();
      this.cancelRecognition();
      ArrayList emptyList = new ArrayList();
      this.handler.post(new ClearGrammarTask(this, listener, emptyList));
   }

   @Override
   public void clearWuWAdaptation(AdaptationProgressListener listener) {
      this.clearWuWAdaptation(false, listener);
   }

   @Override
   public void clearWuWAdaptation(boolean flag, AdaptationProgressListener listener) {
      this.handler.post(new ClearWuWAdaptationTask(this, listener, flag));
   }

   @Override
   public void createBlob(BlobActionListener listener, List phrases, String name, int firstValue, int secondValue, int thirdValue, boolean flag, int fourthValue) {
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      Preconditions.checkNotNull("blobActionListener", listener);
      this.handler.post(new BlobCreateTask(this, name, phrases, firstValue, secondValue, thirdValue, flag, fourthValue, listener));
   }

   @Override
   public void enableRecognitionLogging(String path, String fileName, int mode) {
      this.enableRecognitionLogging(path, fileName, mode, null);
   }

   @Override
   public void enableRecognitionLogging(String path, String fileName, int mode, String info) {
      Preconditions.checkState(this, !this.released);
      // Only the released check applies, so logging can be configured before initialize(). The
      // task receives the arguments in the order fileName, mode, info, path.
      this.handler.post(new LoggingTask(this, fileName, mode, info, path));
   }

   @Override
   public void enableVerboseAndroidLogging(boolean enabled) {
      this.engine.setVerboseLogging(enabled);
   }

   @Override
   public void evaluateWakeupPhrase(EvaluatePhraseListener listener, String phrase) {
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      Preconditions.checkNotNull("evaluationListener", listener);
      this.handler.post(new EvaluatePhraseTask(this, phrase, listener));
   }

   @Override
   public Constraint findConstraint(String name) {
      // Lookups read the grammar held here. loadStateAndGrammar empties that grammar before its
      // task runs.
      return this.grammar.getConstraintByName(name);
   }

   @Override
   public WordSlot findWordSlot(String name) {
      return this.grammar.getWordSlotByName(name);
   }

   @Override
   public void forgetBlob(BlobActionListener listener) {
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      Preconditions.checkNotNull("blobActionListener", listener);
      this.handler.post(new BlobForgetTask(this, listener));
   }

   @Override
   public List getAvailableModels() {
      // The list is read back after the engine call, and each element is treated as a ModelEntry.
      ArrayList entries = new ArrayList();
      this.engine.setActiveConstraintNames(entries);
      ArrayList models = new ArrayList(entries.size());
      Iterator iterator = entries.iterator();

      while(true) {
         ModelEntry entry;
         String quality;
         int frequencyHz;
         // Only 16 kHz and 8 kHz models are reported.
         do {
            if (!iterator.hasNext()) {
               return models;
            }

            entry = (ModelEntry)iterator.next();
            // Entries carry kHz. For example, 16 becomes 16000 and passes, while 11 becomes 11000
            // and is skipped.
            frequencyHz = entry.frequencyKhz * 1000;
            quality = entry.quality;
         } while(frequencyHz != 16000 && frequencyHz != 8000);

         ElvisLanguage[] languages = Languages.ALL_LANGUAGES;
         int count = languages.length;

         // An entry whose language name matches none of ALL_LANGUAGES adds nothing to the result.
         for(int index = 0; index < count; ++index) {
            ElvisLanguage language = languages[index];
            if (language.name.equals(entry.languageName)) {
               models.add(new ElvisModelInfo(language, quality, frequencyHz));
            }
         }
      }
   }

   @Override
   public List getAvailableModels(int frequencyHz) {
      List models = this.getAvailableModels();

      // Filters in place. After a removal the index steps back so the shifted element is checked.
      // Example: [8000, 16000, 8000] filtered for 8000 removes index 1, rechecks index 1 and keeps
      // two entries.
      for(int index = 0; index < models.size(); ++index) {
         if (((ElvisModelInfo)models.get(index)).frequencyHz != frequencyHz) {
            models.remove(index);
            --index;
         }
      }

      return models;
   }

   @Override
   public List getAvailableModels(ElvisLanguage language) {
      List models = this.getAvailableModels();

      // Uses the same in-place filter, comparing with ElvisLanguage.equals.
      for(int index = 0; index < models.size(); ++index) {
         if (!((ElvisModelInfo)models.get(index)).language.equals(language)) {
            models.remove(index);
            --index;
         }
      }

      return models;
   }

   @Override
   public int getRecognitionLoggingStatus() {
      return this.recognitionLoggingStatus;
   }

   @Override
   public void initialize(ElvisConfig config, String stateFileName) {
      this.initialize(config, stateFileName, null);
   }

   @Override
   public void initialize(ElvisConfig config, String stateFileName, InitializeListener listener) {
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, !this.initialized, "Already initialized");
      Preconditions.checkNotNull("stateFileName", stateFileName);
      Preconditions.checkNotNull("config", config);
      // The flag is set before posting, so a second initialize() fails at once even if the first
      // InitializeTask has not run yet.
      this.initialized = true;
      this.handler.post(new InitializeTask(this, stateFileName, config, listener));
   }

   @Override
   public void loadGrammar(Grammar newGrammar, RebuildListener listener) {
      Preconditions.checkNotNull("grammar", newGrammar);
      Preconditions.checkNotNull("listener", listener);
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      this.cancelRebuild();
      this.cancelRecognition();
      // Here the rebuild is built from newGrammar and the current grammar, and it starts on the
      // calling thread instead of through a posted task.
      this.activeRebuild = new RebuildTask(this, newGrammar, this.grammar, listener);
      this.activeRebuild.start(false);
   }

   @Override
   public void loadState(RebuildListener listener) {
      this.loadStateAndGrammar(null, listener);
   }

   @Override
   public void loadStateAndGrammar(Grammar newGrammar, RebuildListener listener) {
      Preconditions.checkNotNull("rebuildListener", listener);
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      this.cancelRebuild();
      this.cancelRecognition();
      // The current grammar is emptied now, before the load task runs. Lookups made in between see
      // no constraints or slots.
      this.grammar.clearConstraints();
      this.grammar.clearSlots();
      RebuildTask rebuild;
      // With a null grammar no rebuild is created and activeRebuild becomes null, so this load
      // does not block the start methods.
      if (newGrammar != null) {
         rebuild = new RebuildTask(this, newGrammar, this.grammar, listener);
      } else {
         rebuild = null;
      }

      this.activeRebuild = rebuild;
      this.handler.post(new LoadStateTask(this, rebuild, listener, newGrammar));
   }

   @Override
   public boolean logMiscInfo(String key, String value) {
      return this.engine.removePronunciation(key, value);
   }

   @Override
   public void onApplicationLanguageChange(Object language, LanguageEvent.Listener listener) {
      // The LanguageChangeTask serves as the RebuildListener of clearGrammar and receives its
      // completion.
      this.clearGrammar(new LanguageChangeTask(this, listener));
   }

   @Override
   public void release() {
      this.release(null);
   }

   @Override
   public void release(ElvisRecognizer.ReleaseListener listener) {
      Preconditions.checkState(this, !this.released);
      // Before initialize(), release completes at once and calls the listener on the calling
      // thread.
      if (!this.initialized) {
         this.released = true;
         if (listener != null) {
            listener.onReleased(this);
         }

      } else {
         // The recognition is cancelled now. Cleanup and release tasks are then posted in that
         // order, so ReleaseTask runs after CleanupTask.
         this.cancelActiveTask();
         this.postCleanup();
         this.handler.post(new ReleaseTask(this, listener));
      }
   }

   @Override
   public void saveState() {
      this.saveState(null);
   }

   @Override
   public void saveState(SaveListener listener) {
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      // The grammar reference is captured now. If this.grammar is reassigned later, the task still
      // saves the captured object.
      Grammar currentGrammar = this.grammar;
      this.handler.post(new SaveStateTask(this, currentGrammar, listener));
   }

   @Override
   public void setActiveConstraintNames(List names) {
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      // A null argument leaves the list empty.
      this.activeConstraintNames.clear();
      if (names != null) {
         this.activeConstraintNames.addAll(names);
      }

   }

   @Override
   public void setActiveConstraints(List constraints) {
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      this.activeConstraintNames.clear();
      if (constraints != null) {
         this.activeConstraintNames.ensureCapacity(constraints.size());
         Iterator iterator = constraints.iterator();

         while(iterator.hasNext()) {
            Constraint constraint = (Constraint)iterator.next();
            // Only each constraint's id is kept, so later startRecognition calls receive ids, not
            // Constraint objects.
            this.activeConstraintNames.add(constraint.getId());
         }
      }

   }

   @Override
   public void setCustomPronunciations(List words) {
      Preconditions.checkNotNull("words", words);
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      Preconditions.checkState(this, this.activeRebuild == null, "A rebuild is in progress");
      this.handler.post(new PronunciationTask(this, words));
   }

   @Override
   public void setWakeupPenalty(int penalty) {
      // Used as the penalty by the two-argument startWakeupMode. No state checks apply.
      this.wakeupPenalty = penalty;
   }

   @Override
   public void setWakeupPhrases(List phrases) {
      // The list is replaced as a whole, and null leaves it empty. No state checks apply.
      this.wakeupPhrases.clear();
      if (phrases != null) {
         this.wakeupPhrases.addAll(phrases);
      }

   }

   @Override
   public final void startAdaptation(AudioSource source, String phrase, boolean flag, SpeechDetectionListener speechListener, AudioEnergyListener energyListener, AdaptationStepListener stepListener) {
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      Preconditions.checkState(this, this.activeRebuild == null, "A rebuild is in progress");
      Preconditions.checkNotNull("audioSource", source);
      Preconditions.checkNotNull("phrase", phrase);
      Preconditions.checkNotNull("stepListener", stepListener);
      if (this.activeRebuild == null) {
         // The previous task is cancelled before the new one is assigned, so cancellation only
         // ever sees the old task.
         this.cancelRecognition();
         // An adaptation task has no result listener; the step listener takes its place.
         this.activeRecognition = new RecognitionTask(this, this.grammar, null, speechListener, energyListener, stepListener);
         this.activeRecognition.startAdaptation(source, phrase, flag);
      }

   }

   @Override
   public final void startAdaptation(AudioSource source, String phrase, boolean flag, SpeechDetectionListener speechListener, AdaptationStepListener stepListener) {
      this.startAdaptation(source, phrase, flag, speechListener, null, stepListener);
   }

   @Override
   public final void startRecognition(AudioSource source, SpeechDetectionListener speechListener, ElvisRecognizer.ResultListener resultListener) {
      // The names are copied so that later setActiveConstraintNames calls don't change the names
      // this recognition uses.
      ArrayList constraintNames = new ArrayList(this.activeConstraintNames);
      this.startRecognition(source, constraintNames, speechListener, null, resultListener);
   }

   @Override
   public void startRecognition(AudioSource source, List constraintNames, SpeechDetectionListener speechListener, AudioEnergyListener energyListener, ElvisRecognizer.ResultListener resultListener) {
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      Preconditions.checkState(this, this.activeRebuild == null, "A rebuild is in progress");
      Preconditions.checkNotNull("audioSource", source);
      Preconditions.checkNotNull("activeConstraintNames", constraintNames);
      Preconditions.checkNotNull("resultListener", resultListener);
      if (this.activeRebuild == null) {
         this.cancelRecognition();
         // The task gets a result listener and a null step listener, unlike the adaptation path.
         this.activeRecognition = new RecognitionTask(this, this.grammar, resultListener, speechListener, energyListener, null);
         this.activeRecognition.startRecognition(source, constraintNames);
      }

   }

   @Override
   public void startRecognition(AudioSource source, List constraintNames, SpeechDetectionListener speechListener, ElvisRecognizer.ResultListener resultListener) {
      this.startRecognition(source, constraintNames, speechListener, null, resultListener);
   }

   @Override
   public void startSeamlessWakeupMode(AudioSource source, List phrases, int penalty, ElvisRecognizer.ResultListener resultListener) {
      // Seamless mode means a 1000 ms pause with engine mode 1.
      this.startWakeupMode(source, phrases, penalty, 1000, 1, resultListener);
   }

   @Override
   public final void startSpeechDetection(AudioSource source, int silenceDurationMs, int ignoreDurationMs, boolean resetChannel, SpeechDetectionListener speechListener, AudioEnergyListener energyListener) {
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      Preconditions.checkState(this, this.activeRebuild == null, "A rebuild is in progress");
      Preconditions.checkNotNull("audioSource", source);
      // Silence must be at least 1 ms; the ignore duration may be 0.
      Preconditions.checkArgument("silenceDurationMs", "> 0", silenceDurationMs > 0);
      Preconditions.checkArgument("ignoreDurationMs", ">= 0", ignoreDurationMs >= 0);
      Preconditions.checkNotNull("speechDetectionListener", speechListener);
      if (this.activeRebuild == null) {
         this.cancelRecognition();
         this.activeRecognition = new RecognitionTask(this, this.grammar, null, speechListener, energyListener, null);
         // The int arguments are packed into an EndpointingParam, the same form that the
         // EndpointingParam overload accepts.
         EndpointingParam param = (new EndpointingParam$Builder()).setSilenceDuration(silenceDurationMs).setIgnoreDuration(ignoreDurationMs).setResetChannel(resetChannel).build();
         this.activeRecognition.startSpeechDetection(source, param);
      }

   }

   @Override
   public final void startSpeechDetection(AudioSource source, int silenceDurationMs, SpeechDetectionListener speechListener) {
      // Defaults are no ignore period, a channel reset and no energy listener.
      this.startSpeechDetection(source, silenceDurationMs, 0, true, speechListener, null);
   }

   @Override
   public final void startSpeechDetection(AudioSource source, int silenceDurationMs, SpeechDetectionListener speechListener, AudioEnergyListener energyListener) {
      this.startSpeechDetection(source, silenceDurationMs, 0, true, speechListener, energyListener);
   }

   @Override
   public final void startSpeechDetection(AudioSource source, SpeechDetectionListener speechListener) {
      this.startSpeechDetection(source, 1500, 0, true, speechListener, null);
   }

   @Override
   public void startSpeechDetection(AudioSource source, EndpointingParam param, SpeechDetectionListener speechListener, AudioEnergyListener energyListener) {
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      Preconditions.checkState(this, this.activeRebuild == null, "A rebuild is in progress");
      Preconditions.checkNotNull("audioSource", source);
      Preconditions.checkNotNull("endpointingParam", param);
      Preconditions.checkNotNull("speechDetectionListener", speechListener);
      if (this.activeRebuild == null) {
         this.cancelRecognition();
         this.activeRecognition = new RecognitionTask(this, this.grammar, null, speechListener, energyListener, null);
         this.activeRecognition.startSpeechDetection(source, param);
      }

   }

   @Override
   public final void startSpeechDetection(AudioSource source, boolean longSilence, SpeechDetectionListener speechListener) {
      // Long silence is 1500 ms, matching the source-only overload, and short silence is 900 ms.
      int silenceDurationMs = longSilence ? 1500 : 900;
      this.startSpeechDetection(source, silenceDurationMs, 0, true, speechListener, null);
   }

   @Override
   public final void startWakeupMode(AudioSource source, ElvisRecognizer.ResultListener resultListener) {
      // Takes a snapshot of the stored phrases and uses the stored penalty, mode 0 and no pause.
      ArrayList phrases = new ArrayList(this.wakeupPhrases);
      this.startWakeupMode(source, phrases, this.wakeupPenalty, 0, 0, resultListener);
   }

   @Override
   public void startWakeupMode(AudioSource source, WakeupParam param, AudioEnergyListener energyListener, ElvisRecognizer.ResultListener resultListener) {
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      Preconditions.checkState(this, this.activeRebuild == null, "A rebuild is in progress");
      Preconditions.checkNotNull("audioSource", source);
      Preconditions.checkNotNull("wakeupParam", param);
      Preconditions.checkNotNull("resultListener", resultListener);
      if (this.activeRebuild == null) {
         this.cancelRecognition();
         // Wakeup tasks receive no speech-detection listener.
         this.activeRecognition = new RecognitionTask(this, this.grammar, resultListener, null, energyListener, null);
         this.activeRecognition.startWakeup(source, param);
      }

   }

   @Override
   public void startWakeupMode(AudioSource source, List phrases, int penalty, int pauseDurationMs, int engineWakeupMode, ElvisRecognizer.ResultListener resultListener) {
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      Preconditions.checkState(this, this.activeRebuild == null, "A rebuild is in progress");
      Preconditions.checkNotNull("audioSource", source);
      Preconditions.checkNotNull("wakeupPhrases", phrases);
      Preconditions.checkArgument("pauseDurationMs", "greater than 0", pauseDurationMs >= 0);
      boolean validMode;
      // The mode must be 0 or 1; the error message names these REGULAR and SEAMLESS.
      if (engineWakeupMode != 0 && engineWakeupMode != 1) {
         validMode = false;
      } else {
         validMode = true;
      }

      Preconditions.checkArgument("engineWakeupMode", "REGULAR or SEAMLESS", validMode);
      Preconditions.checkNotNull("resultListener", resultListener);
      if (this.activeRebuild == null) {
         this.cancelRecognition();
         this.activeRecognition = new RecognitionTask(this, this.grammar, resultListener, null, null, null);
         // The pause is passed to the WakeupParam as its command-start bailout duration.
         WakeupParam param = (new WakeupParam.Builder(phrases)).setPenalty(penalty).setCommandStartBailoutDuration(pauseDurationMs).build();
         this.activeRecognition.startWakeup(source, param);
      }

   }

   @Override
   public void startWakeupMode(AudioSource source, List phrases, int penalty, int pauseDurationMs, ElvisRecognizer.ResultListener resultListener) {
      int engineWakeupMode;
      // A positive pause selects mode 1. For example, 500 gives 1 and 0 gives 0. A negative pause
      // gives 0 and then fails the pause check.
      if (pauseDurationMs > 0) {
         engineWakeupMode = 1;
      } else {
         engineWakeupMode = 0;
      }

      this.startWakeupMode(source, phrases, penalty, pauseDurationMs, engineWakeupMode, resultListener);
   }

   @Override
   public void startWakeupMode(AudioSource source, List phrases, int penalty, ElvisRecognizer.ResultListener resultListener) {
      this.startWakeupMode(source, phrases, penalty, 0, 0, resultListener);
   }

   @Override
   public void startWakeupMode(AudioSource source, List phrases, ElvisRecognizer.ResultListener resultListener) {
      // Uses no penalty, no pause and mode 0.
      this.startWakeupMode(source, phrases, 0, 0, 0, resultListener);
   }

   @Override
   public final void stopListening() {
      Preconditions.checkState(this, !this.released);
      Preconditions.checkState(this, this.initialized);
      if (this.activeRecognition != null) {
         // With no active task this does nothing. The stopped task stays in activeRecognition.
         this.activeRecognition.stop(false);
      }

   }
}
