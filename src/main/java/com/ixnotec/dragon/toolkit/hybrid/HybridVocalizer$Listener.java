package com.ixnotec.dragon.toolkit.hybrid;

/**
 * Told how one hybrid TTS request ended: with speech from the cloud (fromCloud true) or from the
 * local vocalizer, or with an error.
 */
public interface HybridVocalizer$Listener {
    void onSuccess(boolean fromCloud);

    void onError(HybridTtsError error);
}
