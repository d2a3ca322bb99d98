package com.ixnotec.dragon.toolkit.recognition.dictation;

import com.ixnotec.dragon.toolkit.recognition.dictation.internal.Hypothesis;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;

/**
 * A dictated text with its alternatives, best first; toString() is the best one's text.
 */
public interface DictationResult extends JSONCompliant {
    /** The alternative at the index, 0 being the best. */
    Hypothesis sentenceAt(int index);

    String toString();
}
