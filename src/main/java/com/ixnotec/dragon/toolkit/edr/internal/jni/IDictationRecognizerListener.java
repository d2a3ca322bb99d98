package com.ixnotec.dragon.toolkit.edr.internal.jni;

/**
 * Handed to DictationRecognizer.startRecognition for the recognition it starts.
 */
public interface IDictationRecognizerListener {
}
