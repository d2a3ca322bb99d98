/*
 * When run, asks the recognizer's engine whether it is adapting and posts the answer to the
 * recognizer's main handler, so the listener gets it on that thread rather than on the one that
 * ran the check.
 */
package com.ixnotec.dragon.toolkit.elvis;

/**
 * Asks the engine whether it is adapting.
 */
final class AdaptationCheckTask implements Runnable {
    final BaseElvisRecognizer recognizer;
    final ElvisRecognizer.AdaptationCheckListener listener;

    AdaptationCheckTask(BaseElvisRecognizer recognizer, ElvisRecognizer.AdaptationCheckListener listener) {
        this.recognizer = recognizer;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Read before posting and captured as final, so the listener sees the value from check
        // time.
        final boolean adapting = this.recognizer.engine.isAdapting();
        this.recognizer.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdaptationChecked(recognizer, adapting);
            }
        });
    }
}
