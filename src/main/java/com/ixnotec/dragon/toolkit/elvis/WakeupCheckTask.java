/*
 * Probes the engine with each phrase by trying to add it as a wakeup phrase. An accepted phrase is
 * removed again at once, and a refused one goes to the rejected list. That list is handed to the
 * listener on the main handler.
 */
package com.ixnotec.dragon.toolkit.elvis;

import java.util.ArrayList;
import java.util.List;

/**
 * Tries each phrase as a wakeup phrase and takes it out again; the ones the engine refuses are
 * reported.
 */
final class WakeupCheckTask implements Runnable {
    static final String CHECK = "check";
    final BaseElvisRecognizer recognizer;
    final ElvisRecognizer.WakeupCheckListener listener;
    final List phrases;

    WakeupCheckTask(BaseElvisRecognizer recognizer, ElvisRecognizer.WakeupCheckListener listener, List phrases) {
        this.recognizer = recognizer;
        this.listener = listener;
        // Copying the list means later changes by the caller do not alter what is checked.
        this.phrases = new ArrayList(phrases);
    }

    @Override
    public void run() {
        final List rejected = new ArrayList();
        for (Object phrase : this.phrases) {
            if (this.recognizer.engine.addWakeupPhrase((String) phrase, 0, CHECK)) {
                // The removal uses the same arguments as the add that just succeeded, so the probe
                // does not leave the phrase behind.
                this.recognizer.engine.removeWakeupPhrase((String) phrase, 0, CHECK);
            } else {
                rejected.add(phrase);
            }
        }
        this.recognizer.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onChecked(recognizer, rejected);
            }
        });
    }
}
