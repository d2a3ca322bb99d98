/*
 * Runs on the worker thread: it scores an empty phrase list with the engine, which drops the
 * scoring blob, and then posts to the listener on the main handler whether the engine returned a
 * score array.
 */
package com.ixnotec.dragon.toolkit.elvis;

import java.util.ArrayList;

/**
 * Replaces the engine's scoring blob with an empty one.
 */
final class BlobForgetTask implements Runnable {
    final BaseElvisRecognizer recognizer;
    final ElvisRecognizer.BlobActionListener listener;

    BlobForgetTask(BaseElvisRecognizer recognizer, ElvisRecognizer.BlobActionListener listener) {
        this.recognizer = recognizer;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Success means only that computeScores returned a non-null array, so an empty array still
        // counts as forgotten.
        final boolean forgotten = this.recognizer.engine.computeScores(new ArrayList(0), 0, 0, 0, false, 0) != null;
        this.recognizer.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBlobAction(recognizer, forgotten);
            }
        });
    }
}
