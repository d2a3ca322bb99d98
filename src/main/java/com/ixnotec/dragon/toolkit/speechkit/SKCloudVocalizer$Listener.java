package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;

/**
 * Told on the main thread when a speech starts to be heard and when it is done. moreQueued is true
 * while other speeches wait; error is null when the speech was played.
 */
public interface SKCloudVocalizer$Listener {
    void onSpeakingBegin(SKCloudVocalizer vocalizer, Object context);

    void onSpeakingDone(SKCloudVocalizer vocalizer, boolean moreQueued, TransactionError error, Object context);
}
