package com.ixnotec.dragon.toolkit.hybrid;

/**
 * Told of a hybrid recognition's result, or why there is none.
 */
public interface HybridRecognizer$Listener {
    void onResult(HybridRecognizer recognizer, HybridRecognitionResult result);

    void onError(HybridRecognizer recognizer, String reason);
}
