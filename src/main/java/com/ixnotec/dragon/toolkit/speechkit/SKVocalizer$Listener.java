package com.ixnotec.dragon.toolkit.speechkit;

/**
 * Told on the main thread when a text starts to be heard and when it is done. moreQueued is true
 * while other texts wait; error is true when the text could not be spoken.
 */
public interface SKVocalizer$Listener {
    void onSpeakingBegin(SKVocalizer vocalizer, Object context);

    void onSpeakingDone(SKVocalizer vocalizer, boolean moreQueued, boolean error, Object context);
}
