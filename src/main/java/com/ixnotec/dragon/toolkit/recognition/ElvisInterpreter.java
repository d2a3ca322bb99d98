/*
 * Converts a local ElvisResult n-best list into an InterpretedRecognition, with one choice per
 * entry carrying its constraint and score. Each entry's words are grouped into phrases by slot
 * name, the part of the word slot before '~'. Consecutive '~' words of one slot are also merged
 * into a single word. processForCloud reports whether the top entry contains generic speech, and
 * getUpdateRequiredList returns a new empty list.
 */
package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.elvis.ElvisNbestList$Entry;
import com.ixnotec.dragon.toolkit.elvis.ElvisNbestList$Entry$Word;
import com.ixnotec.dragon.toolkit.elvis.ElvisResult;
import com.ixnotec.dragon.toolkit.util.internal.ListJoiner;
import com.ixnotec.dragon.toolkit.util.internal.ObjectEquality;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class ElvisInterpreter implements RecognitionInterpreter<LocalRecognitionResult> {
    @Override
    public InterpretedRecognition getInterpretedResult(LocalRecognitionResult data) throws InterpretException {
        // Input that is not an ElvisResult fails this check before the cast below.
        Preconditions.check("elvisResult", "instanceof ElvisResult", data instanceof ElvisResult);
        ElvisResult result = (ElvisResult) data;
        InterpretedRecognition ir = new InterpretedRecognition(result.getGateConfidence());
        for (ElvisNbestList$Entry choice : (Iterable<ElvisNbestList$Entry>) result.getChoiceList()) {
            List phraseList = new ArrayList();
            List words = choice.getWords();
            List phraseWordBuffer = new ArrayList(words.size());
            if (words.isEmpty()) {
                throw new InterpretException("Elvis Nbest list can't be empty");
            }
            String prevSlotName = null;
            boolean isCF = false;
            String pendingFullPhrase = null;
            String pendingSpokenForm = null;
            int size = words.size();
            // The scan starts at -1 and runs size+1 times, so each word is seen once as the
            // look-ahead nextWord and once as prevWord, plus a final pass with nextWord null that
            // flushes the last phrase.
            int wordIndex = -1;
            ElvisNbestList$Entry$Word prevWord = null;
            while (wordIndex < size) {
                ElvisNbestList$Entry$Word nextWord = wordIndex + 1 < size
                        ? (ElvisNbestList$Entry$Word) words.get(wordIndex + 1) : null;
                boolean nextIsCF = isCF;
                // With no next word, the previous slot state carries over, so the last word is not
                // split from its own slot by a spurious change.
                String nextSlotName = prevSlotName;
                if (nextWord != null) {
                    // The slot name is the part of the word slot before a '~', if there is one
                    int slotNameEndOffset = nextWord.wordSlot == null ? -1 : nextWord.wordSlot.indexOf(126);
                    nextIsCF = slotNameEndOffset >= 0;
                    nextSlotName = nextIsCF ? nextWord.wordSlot.substring(0, slotNameEndOffset) : nextWord.wordSlot;
                }
                if (prevWord != null) {
                    // A phrase closes after prevWord when input ends, when either neighbour is
                    // generic speech, or when the slot name changes.
                    boolean phraseEnd = nextWord == null || prevWord.isGenericSpeech || nextWord.isGenericSpeech
                            || !ObjectEquality.areEqual(prevSlotName, nextSlotName);
                    pendingFullPhrase = ListJoiner.join(pendingFullPhrase, prevWord.fullPhrase);
                    pendingSpokenForm = ListJoiner.join(pendingSpokenForm, prevWord.spokenForm);
                    // Words from a '~' slot accumulate until their phrase ends; for example slots
                    // "city~a", "city~b", "date" give a "city" phrase holding one merged word,
                    // then a "date" phrase of one word.
                    if (!isCF || phraseEnd) {
                        phraseWordBuffer.add(new InterpretedRecognition$Word(pendingFullPhrase, null, pendingSpokenForm, 0, 0));
                        pendingSpokenForm = null;
                        pendingFullPhrase = null;
                    }
                    if (phraseEnd) {
                        // The phrase takes the slot name of its words, its text is the buffered
                        // words joined by spaces, and its final flag is false only when the
                        // closing word is generic speech.
                        phraseList.add(new InterpretedRecognition$Phrase(prevSlotName, ListJoiner.join(phraseWordBuffer, " "),
                                phraseWordBuffer, null, !prevWord.isGenericSpeech));
                        phraseWordBuffer.clear();
                    }
                }
                wordIndex++;
                isCF = nextIsCF;
                prevSlotName = nextSlotName;
                prevWord = nextWord;
            }
            ir.addChoice(choice.toString(), choice.getConstraint(), choice.getScore(), phraseList, null);
        }
        return ir;
    }

    @Override
    public boolean processForCloud(LocalRecognitionResult data, List updateReferences) {
        Preconditions.check("elvisResult", "instanceof ElvisResult", data instanceof ElvisResult);
        // Only the first n-best entry is checked, through its hasGenericSpeech result.
        return ((ElvisNbestList$Entry) ((ElvisResult) data).getChoiceList().get(0)).hasGenericSpeech();
    }

    @Override
    public List getUpdateRequiredList(LocalRecognitionResult data) {
        // No update references are reported for local Elvis results.
        return new ArrayList(0);
    }
}
