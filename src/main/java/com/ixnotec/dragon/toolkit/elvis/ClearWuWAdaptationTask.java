package com.ixnotec.dragon.toolkit.elvis;

/**
 * Resets the engine's wakeup-word adaptation; with the flag set, the state kept under the state
 * file name is deleted as well.
 */
final class ClearWuWAdaptationTask implements Runnable {
    final BaseElvisRecognizer recognizer;
    final ElvisRecognizer.AdaptationProgressListener listener;
    final boolean deleteState;

    ClearWuWAdaptationTask(BaseElvisRecognizer recognizer, ElvisRecognizer.AdaptationProgressListener listener, boolean deleteState) {
        this.recognizer = recognizer;
        this.listener = listener;
        this.deleteState = deleteState;
    }

    @Override
    public void run() {
        this.recognizer.engine.reset();
        final boolean done = !this.deleteState || this.recognizer.engine.deleteState(this.recognizer.stateFileName);
        if (this.listener != null) {
            this.recognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(recognizer, done);
                }
            });
        }
    }
}
