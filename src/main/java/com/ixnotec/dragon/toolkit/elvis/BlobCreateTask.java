/*
 * When run, passes the phrases and the five numeric and boolean settings unchanged to
 * engine.computeScores, treats any non-null result as success, and reports only that yes or no to
 * the listener on the recognizer's main handler. The computed result itself is neither kept nor
 * passed on, and name appears only in the error log.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.List;

/**
 * Has the engine compute the scoring blob of the phrases.
 */
final class BlobCreateTask implements Runnable {
    final BaseElvisRecognizer recognizer;
    final String name;
    final List phrases;
    final int firstValue;
    final int secondValue;
    final int thirdValue;
    final boolean flag;
    final int fourthValue;
    final ElvisRecognizer.BlobActionListener listener;

    BlobCreateTask(BaseElvisRecognizer recognizer, String name, List phrases, int firstValue, int secondValue, int thirdValue, boolean flag, int fourthValue, ElvisRecognizer.BlobActionListener listener) {
        this.recognizer = recognizer;
        this.name = name;
        this.phrases = phrases;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.flag = flag;
        this.fourthValue = fourthValue;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A null result is the only failure this task sees; an exception thrown by computeScores
        // leaves run before the listener is posted.
        final boolean created = this.recognizer.engine.computeScores(this.phrases, this.firstValue, this.secondValue, this.thirdValue, this.flag, this.fourthValue) != null;
        if (!created) {
            Logger.error(this, "Unable to create blob " + this.name);
        }
        // Posted on success and failure alike, so each completed run reports to the listener
        // exactly once.
        this.recognizer.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBlobAction(recognizer, created);
            }
        });
    }
}
