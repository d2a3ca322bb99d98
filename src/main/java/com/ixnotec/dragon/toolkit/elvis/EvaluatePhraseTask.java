/*
 * Scores a single phrase on the worker thread by passing a one-element list to computeScores, then
 * posts the phrase and its score to the listener on the main handler.
 */
package com.ixnotec.dragon.toolkit.elvis;

import java.util.Collections;

/**
 * Has the engine score one wakeup phrase.
 */
final class EvaluatePhraseTask implements Runnable {
    final BaseElvisRecognizer recognizer;
    final String phrase;
    final ElvisRecognizer.EvaluatePhraseListener listener;

    EvaluatePhraseTask(BaseElvisRecognizer recognizer, String phrase, ElvisRecognizer.EvaluatePhraseListener listener) {
        this.recognizer = recognizer;
        this.phrase = phrase;
        this.listener = listener;
    }

    @Override
    public void run() {
        int[] scores = this.recognizer.engine.computeScores(Collections.singletonList(this.phrase), 0, 0, 0, false, 0);
        // Only the first score is used: an array {57, 12} gives 57, while a null or empty array
        // gives -1.
        final int score = scores != null && scores.length > 0 ? scores[0] : -1;
        this.recognizer.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEvaluated(recognizer, phrase, score);
            }
        });
    }
}
