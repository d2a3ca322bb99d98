package com.ixnotec.dragon.toolkit.elvis;

/**
 * Takes the grammar the engine kept under the state file name into the recognizer's grammar,
 * then runs the rebuild to the new grammar when there is one.
 */
final class LoadStateTask implements Runnable {
    final BaseElvisRecognizer recognizer;
    final RebuildTask rebuild;
    final ElvisRecognizer.RebuildListener listener;
    final Grammar newGrammar;

    LoadStateTask(BaseElvisRecognizer recognizer, RebuildTask rebuild, ElvisRecognizer.RebuildListener listener, Grammar newGrammar) {
        this.recognizer = recognizer;
        this.rebuild = rebuild;
        this.listener = listener;
        this.newGrammar = newGrammar;
    }

    @Override
    public void run() {
        final Grammar stored = this.recognizer.engine.loadGrammarByName(this.recognizer.stateFileName);
        if (stored != null) {
            this.recognizer.grammar.addSlots(stored.getSlots());
            this.recognizer.grammar.addConstraints(stored.getConstraints());
            if (this.rebuild != null) {
                this.rebuild.start(true);
                return;
            }
        }
        this.recognizer.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recognizer.activeRebuild == rebuild) {
                    recognizer.activeRebuild = null;
                }
                listener.onComplete(recognizer, stored != null);
            }
        });
    }
}
