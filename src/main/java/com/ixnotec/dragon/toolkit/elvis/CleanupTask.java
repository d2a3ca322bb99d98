package com.ixnotec.dragon.toolkit.elvis;

/**
 * Ends what the engine is listening to and drops a pending adaptation.
 */
final class CleanupTask implements Runnable {
    final BaseElvisRecognizer recognizer;

    CleanupTask(BaseElvisRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public void run() {
        if (this.recognizer.engine.isListening()) {
            this.recognizer.engine.finishRecognition(true);
        }
        this.recognizer.engine.reset();
        this.recognizer.adaptationPending = false;
    }
}
