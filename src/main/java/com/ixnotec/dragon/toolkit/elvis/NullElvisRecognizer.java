/*
 * Stands in for a recognizer engine without doing any recognition: almost every RecognizerEngine
 * call returns a fixed value and changes nothing. The one piece of state is the active flag, which
 * removeWords and unloadGrammar set and setEnabled clears; processAudio reports it back as 1 or 2.
 * recognize and loadGrammarByName hand back fresh empty objects, while finishRecognition,
 * getAdaptationResult and computeScores return null, so callers must handle both.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.grammar.Word;

import java.util.ArrayList;
import java.util.List;

final class NullElvisRecognizer implements RecognizerEngine
{

    /**
     * Set true by removeWords and unloadGrammar, false by setEnabled; it starts false, so
     * processAudio returns 2 until one of the first two is called.
     */
    private boolean active;

    NullElvisRecognizer() {
    }

    @Override
    public final int addPronunciation(String s, String s1, String s2, int i)
    {
        // Zero for any input; nothing is stored, so later pronunciation calls see no trace of it.
        return 0;
    }

    @Override
    public final ElvisResult finishRecognition(boolean wasCanceled)
    {
        // No result object is produced; callers reading the result must check for null.
        return null;
    }

    @Override
    public final boolean isReady()
    {
        // Reports ready at once; prepare does nothing, so it need not be called first.
        return true;
    }

    @Override
    public final boolean removeWords(List words)
    {
        // The words are ignored; only the active flag changes, which processAudio then reports as
        // 1.
        active = true;
        return true;
    }

    @Override
    public final boolean setActiveConstraintNames(List names)
    {
        return true;
    }

    @Override
    public final void setVerboseLogging(boolean verboseLog) {
    }

    @Override
    public final boolean configureAudio(int sampleRate, int numChannels,
        boolean bigEndian, String csl)
    {
        return true;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final boolean removeConstraint(String ruleId)
    {
        // Removals of constraints, phrases, pronunciations, states and wakeup phrases report
        // false, while the matching additions report true, so add and remove calls do not mirror
        // each other here.
        return false;
    }

    @Override
    public final boolean isListening()
    {
        return false;
    }

    @Override
    public final ElvisAdaptationResult getAdaptationResult()
    {
        return null;
    }

    @Override
    public final int getConstraintId(String constraintName)
    {
        return 0;
    }

    @Override
    public final void prepare() {
    }

    @Override
    public final boolean addPhrase(String constraintName, String phrase, boolean smoothWeights)
    {
        return true;
    }

    @Override
    public final boolean removePhrase(String constraintName, String phrase, boolean smoothWeights)
    {
        return false;
    }

    @Override
    public final boolean unloadGrammar(String grammar)
    {
        // Same effect as removeWords: the grammar name is ignored and the active flag is set.
        active = true;
        return true;
    }

    @Override
    public final ElvisResult recognize(Grammar g)
    {
        // Builds a new result on each call with an empty n-best list and every numeric field -1
        // except one set to 1.
        return new ElvisResult(new ElvisNbestList(new ArrayList(0)), -1, -1, -1, -1, -1, 1, null);
    }

    @Override
    public final int getAudioLevel()
    {
        return 0;
    }

    @Override
    public final Grammar loadGrammarByName(String grammarName) {
        // A new, empty Grammar for any name; setGrammar later accepts it without storing it.
        return new Grammar();
    }

    @Override
    public final boolean addWakeupPhrase(String constraintName, int confirmationIndex,
            String phrase)
    {
        return true;
    }

    @Override
    public final int[] computeScores(List names, int lowerBound, int upperBound,
            int sampleRate, boolean useFastGauss, int endpointMargin)
    {
        // No score array is produced; callers must handle null.
        return null;
    }

    @Override
    public final int processAudioAt(short[] data, long offset) {
        return 0;
    }

    @Override
    public final int addWord(String word, Word grammarWord, boolean smoothWeights)
    {
        return 0;
    }

    @Override
    public final int getEngineState()
    {
        return 0;
    }

    @Override
    public final boolean startWakeup(List words, boolean allowBarge, int startTime,
            int endTime, int confirmationMargin, int endpointFrameLag,
            int endpointMargin, boolean useWordIndexSlot)
    {
        return true;
    }

    @Override
    public final int getWordId(Word word)
    {
        return 0;
    }

    @Override
    public final boolean setGrammar(String grammarName, Grammar g)
    {
        return true;
    }

    @Override
    public final int getSlotId(String slotName)
    {
        return 0;
    }

    @Override
    public final boolean setEnabled(boolean enabled)
    {
        // Clears active whatever enabled is, so even setEnabled(true) makes processAudio return 2.
        active = false;
        return true;
    }

    @Override
    public final boolean isAdapting()
    {
        return true;
    }

    @Override
    public final boolean setConstraintWord(String constraintName, Word word)
    {
        return true;
    }

    @Override
    public final boolean removePronunciation(String word, String pron)
    {
        return false;
    }

    @Override
    public final boolean setConstraintActive(String constraintName, boolean isActive)
    {
        return true;
    }

    @Override
    public final int processAudio(short[] audio) {
        new StringBuilder("Recorded ").append(audio.length).append(" shorts");
        // audio must be non-null because its length is read; the samples are otherwise dropped.
        // Returns 1 after removeWords or unloadGrammar, 2 at start or after setEnabled.
        return active ? 1 : 2;
    }

    @Override
    public final boolean setPronunciation(String word, String pron)
    {
        return false;
    }

    @Override
    public final boolean loadFile(String file)
    {
        return false;
    }

    @Override
    public final boolean deleteState(String state)
    {
        return false;
    }

    @Override
    public final int getWordSlotId(WordSlot slot)
    {
        return 0;
    }

    @Override
    public final int getStatus()
    {
        return 0;
    }

    @Override
    public final int addWordSlot(String name, int wakeupSlotId, int maxLength, boolean addThrough,
            boolean isAction)
    {
        return 0;
    }

    @Override
    public final int feedAudio(short[] data) {
        // Unlike processAudio, this ignores the active flag and returns 0.
        return 0;
    }

    @Override
    public final boolean deleteFile(String file)
    {
        return true;
    }

    @Override
    public final boolean removeWakeupPhrase(String constraintName,
            int confirmationIndex, String phrase)
    {
        return false;
    }
}
