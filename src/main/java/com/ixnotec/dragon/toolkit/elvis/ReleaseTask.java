/*
 * Disables the recognizer's engine on the thread that runs this task. It then posts to the main
 * handler, which sets the released flag and tells the listener, if there is one.
 */
package com.ixnotec.dragon.toolkit.elvis;

/**
 * Turns the engine off and marks the recognizer released.
 */
final class ReleaseTask implements Runnable {
    final BaseElvisRecognizer recognizer;
    final ElvisRecognizer.ReleaseListener listener;

    ReleaseTask(BaseElvisRecognizer recognizer, ElvisRecognizer.ReleaseListener listener) {
        this.recognizer = recognizer;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.recognizer.engine.setEnabled(false);
        this.recognizer.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                recognizer.released = true;
                // A null listener is allowed, and the release still completes.
                if (listener != null) {
                    listener.onReleased(recognizer);
                }
            }
        });
    }
}
