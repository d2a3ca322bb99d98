/*
 * Runs on the worker thread. It records the state file name on the recognizer, prepares the
 * engine, and posts to the listener whether the engine became ready and accepted being enabled.
 */
package com.ixnotec.dragon.toolkit.elvis;

/**
 * Readies the engine and keeps the state file name for saving and loading state.
 */
final class InitializeTask implements Runnable {
    final BaseElvisRecognizer recognizer;
    final String stateFileName;
    /**
     * Held with the task but not read by run.
     */
    final ElvisConfig config;
    final ElvisRecognizer.InitializeListener listener;

    InitializeTask(BaseElvisRecognizer recognizer, String stateFileName, ElvisConfig config, ElvisRecognizer.InitializeListener listener) {
        this.recognizer = recognizer;
        this.stateFileName = stateFileName;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Set before any engine work and whatever the outcome, so the later state load, save and
        // delete tasks use this name even when preparation fails.
        this.recognizer.stateFileName = this.stateFileName;
        this.recognizer.engine.prepare();
        // The && short-circuits: when the engine is not ready, setEnabled is never called and
        // success is false.
        final boolean success = this.recognizer.engine.isReady() && this.recognizer.engine.setEnabled(true);
        if (this.listener != null) {
            this.recognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoaded(recognizer, success);
                }
            });
        }
    }
}
