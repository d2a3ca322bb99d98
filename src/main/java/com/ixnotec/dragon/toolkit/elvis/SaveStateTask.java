/*
 * Stores the grammar in the engine under the recognizer's state file name, on the thread that runs
 * this task. It then reports, through the main handler, whether the engine accepted it, but only
 * when a listener was given.
 */
package com.ixnotec.dragon.toolkit.elvis;

/**
 * Has the engine keep the grammar under the state file name.
 */
final class SaveStateTask implements Runnable {
    final BaseElvisRecognizer recognizer;
    final Grammar grammar;
    final ElvisRecognizer.SaveListener listener;

    SaveStateTask(BaseElvisRecognizer recognizer, Grammar grammar, ElvisRecognizer.SaveListener listener) {
        this.recognizer = recognizer;
        this.grammar = grammar;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The result is kept in a final local so the posted runnable can read it after this method
        // returns.
        final boolean saved = this.recognizer.engine.setGrammar(this.recognizer.stateFileName, this.grammar);
        if (this.listener != null) {
            this.recognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSaved(recognizer, saved);
                }
            });
        }
    }
}
