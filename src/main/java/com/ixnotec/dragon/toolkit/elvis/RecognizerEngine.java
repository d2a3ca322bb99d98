/*
 * Declares the operations that the recognizer delegates to its engine: grammar, slot, word and
 * constraint management, pronunciations, wakeup phrases, audio feeding, recognition and adaptation
 * results, state files and status queries.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.grammar.Word;

import java.util.List;

interface RecognizerEngine {
   boolean addPhrase(String name, String phrase, boolean flag);

   int addPronunciation(String name, String spelling, String pronunciation, int flags);

   boolean addWakeupPhrase(String phrase, int penalty, String name);

   int addWord(String slotName, Word word, boolean flag);

   int addWordSlot(String name, int firstValue, int secondValue, boolean firstFlag, boolean secondFlag);

   int[] computeScores(List phrases, int firstValue, int secondValue, int thirdValue, boolean flag, int fourthValue);

   boolean configureAudio(int firstValue, int secondValue, boolean flag, String name);

   boolean deleteFile(String name);

   boolean deleteState(String name);

   int feedAudio(short[] samples);

   ElvisResult finishRecognition(boolean flag);

   ElvisAdaptationResult getAdaptationResult();

   int getAudioLevel();

   int getConstraintId(String name);

   int getEngineState();

   int getSlotId(String name);

   /**
    * Read by updateRecognitionLoggingStatus, which treats 3 and 4 specially.
    */
   int getStatus();

   int getWordId(Word word);

   int getWordSlotId(WordSlot slot);

   boolean isAdapting();

   boolean isListening();

   boolean isReady();

   boolean loadFile(String name);

   Grammar loadGrammarByName(String name);

   void prepare();

   int processAudio(short[] samples);

   int processAudioAt(short[] samples, long timestamp);

   ElvisResult recognize(Grammar grammar);

   boolean unloadGrammar(String name);

   void reset();

   boolean removeConstraint(String name);

   /**
    * Its result is what logMiscInfo returns.
    */
   boolean removePronunciation(String first, String second);

   boolean removeWakeupPhrase(String phrase, int penalty, String name);

   boolean removePhrase(String name, String phrase, boolean flag);

   boolean removeWords(List words);

   /**
    * getAvailableModels passes an empty list here and then reads the list's elements as ModelEntry
    * items.
    */
   boolean setActiveConstraintNames(List names);

   boolean setConstraintActive(String name, boolean active);

   boolean setConstraintWord(String name, Word word);

   boolean setEnabled(boolean enabled);

   boolean setGrammar(String name, Grammar grammar);

   /**
    * Receives the stored logging path and file name when the status is 3. A false return makes the
    * recognizer drop the path and record status 4.
    */
   boolean setPronunciation(String first, String second);

   /**
    * Called directly by enableVerboseAndroidLogging, with no state checks.
    */
   void setVerboseLogging(boolean enabled);

   boolean startWakeup(List phrases, boolean flag, int firstValue, int secondValue, int thirdValue, int fourthValue, int fifthValue, boolean secondFlag);
}
