package com.ixnotec.dragon.toolkit.elvis;

/**
 * Drops a pending adaptation; with the flag set, the adapted state kept under the state file name
 * is deleted as well. The listener gets what adaptation result the engine still has.
 */
final class ClearAdaptationTask implements Runnable {
    final BaseElvisRecognizer recognizer;
    final ElvisRecognizer.AdaptationStepListener listener;
    final boolean deleteState;

    ClearAdaptationTask(BaseElvisRecognizer recognizer, ElvisRecognizer.AdaptationStepListener listener, boolean deleteState) {
        this.recognizer = recognizer;
        this.listener = listener;
        this.deleteState = deleteState;
    }

    @Override
    public void run() {
        this.recognizer.adaptationPending = false;
        if (this.deleteState) {
            this.recognizer.engine.deleteState(this.recognizer.stateFileName);
        }
        final ElvisAdaptationResult result = this.recognizer.engine.getAdaptationResult();
        if (this.listener != null) {
            this.recognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStepDone(recognizer, result);
                }
            });
        }
    }
}
