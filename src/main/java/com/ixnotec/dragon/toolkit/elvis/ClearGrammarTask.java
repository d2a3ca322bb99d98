/*
 * Runs on the worker thread. It removes each constraint of the recognizer's current grammar from
 * the engine by id and removes the given words. It then empties the grammar's constraints and
 * slots and posts the word removal's outcome to the listener on the main handler.
 */
package com.ixnotec.dragon.toolkit.elvis;

import java.util.ArrayList;

/**
 * Drops the grammar's constraints and words from the engine and empties the grammar.
 */
final class ClearGrammarTask implements Runnable {
    final BaseElvisRecognizer recognizer;
    final ElvisRecognizer.RebuildListener listener;
    final ArrayList words;

    ClearGrammarTask(BaseElvisRecognizer recognizer, ElvisRecognizer.RebuildListener listener, ArrayList words) {
        this.recognizer = recognizer;
        this.listener = listener;
        this.words = words;
    }

    @Override
    public void run() {
        // Constraints must leave the engine before the grammar is cleared, because the loop reads
        // their ids from that grammar and would find none afterwards.
        for (Constraint constraint : this.recognizer.grammar.getConstraints()) {
            this.recognizer.engine.removeConstraint(constraint.getId());
        }
        // The reported success covers only the word removal, not the constraint removals.
        final boolean success = this.recognizer.engine.removeWords(this.words);
        this.recognizer.grammar.clearConstraints();
        this.recognizer.grammar.clearSlots();
        // With a null listener the grammar is still cleared, and no one is told.
        if (this.listener != null) {
            this.recognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(recognizer, success);
                }
            });
        }
    }
}
