package com.ixnotec.dragon.toolkit.recognition;

import java.util.List;

/**
 * Interprets the results of one kind of recognizer.
 */
public interface RecognitionInterpreter<T> {
    InterpretedRecognition getInterpretedResult(T result) throws InterpretException;

    /** Whether the result needs cloud recognition. */
    boolean processForCloud(T result, List updateReferences);

    /** The ids of the word lists the result asks to upload again. */
    List getUpdateRequiredList(T result);
}
