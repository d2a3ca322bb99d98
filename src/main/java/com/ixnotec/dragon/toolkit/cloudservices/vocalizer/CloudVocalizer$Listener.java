package com.ixnotec.dragon.toolkit.cloudservices.vocalizer;

import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;

/**
 * Told, on the thread that asked, how one cloud TTS transaction goes: it started, and then either
 * all its audio has been delivered (onSuccess) or it failed (onError).
 */
public interface CloudVocalizer$Listener {
    void onProcessingStarted();

    void onSuccess();

    void onError(TransactionError error);
}
