package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.grammar.WordList$WordIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings the engine from the current grammar to a new one: drops the constraints that changed,
 * adds the new slots and the new or changed constraints' phrases, and gives the engine the words
 * of the word lists attached to the slots, all of them when a list needs a full update, else the
 * changes since the list's accepted state, which the rebuild then accepts. The new grammar becomes
 * the recognizer's grammar when the rebuild succeeds.
 */
final class RebuildTask implements Runnable {
    final BaseElvisRecognizer recognizer;
    final Grammar newGrammar;
    final Grammar currentGrammar;
    final ElvisRecognizer.RebuildListener listener;
    private volatile boolean cancelled;

    RebuildTask(BaseElvisRecognizer recognizer, Grammar newGrammar, Grammar currentGrammar, ElvisRecognizer.RebuildListener listener) {
        this.recognizer = recognizer;
        this.newGrammar = newGrammar;
        this.currentGrammar = currentGrammar;
        this.listener = listener;
    }

    /**
     * Runs the rebuild now when called on the recognizer's handler thread, else posts it there.
     */
    void start(boolean onHandlerThread) {
        if (onHandlerThread) {
            run();
        } else {
            this.recognizer.handler.post(this);
        }
    }

    /** The listener is not told of a cancelled rebuild. */
    void cancel() {
        this.cancelled = true;
    }

    @Override
    public void run() {
        if (this.cancelled) {
            return;
        }
        RecognizerEngine engine = this.recognizer.engine;
        for (Constraint constraint : this.currentGrammar.getConstraints()) {
            if (!constraint.equals(this.newGrammar.getConstraintByName(constraint.getId()))) {
                engine.removeConstraint(constraint.getId());
            }
        }
        boolean success = true;
        for (WordSlot slot : this.newGrammar.getSlots()) {
            if (this.currentGrammar.getWordSlotByName(slot.getId()) == null) {
                engine.addWordSlot(slot.getId(), 0, 0, false, false);
            }
            if (slot.getWordList() != null) {
                success &= updateWords(engine, slot.getId(), slot.getWordList());
            }
        }
        for (Constraint constraint : this.newGrammar.getConstraints()) {
            if (!constraint.equals(this.currentGrammar.getConstraintByName(constraint.getId()))) {
                for (Object phrase : constraint.getPhrases()) {
                    success &= engine.addPhrase(constraint.getId(), (String) phrase, false);
                }
            }
        }
        final boolean done = success && !this.cancelled;
        this.recognizer.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recognizer.activeRebuild == RebuildTask.this) {
                    recognizer.activeRebuild = null;
                }
                if (done) {
                    recognizer.grammar = newGrammar;
                }
                if (!cancelled) {
                    listener.onComplete(recognizer, done);
                }
            }
        });
    }

    private boolean updateWords(RecognizerEngine engine, String slotId, WordList wordList) {
        WordList$WordIterator iterator = wordList.fullUpdateRequired() ? wordList.getFullIterator() : wordList.getModifiedIterator();
        List removed = new ArrayList();
        while (iterator.hasNext()) {
            if (this.cancelled) {
                iterator.discardChanges();
                return false;
            }
            WordAction action = iterator.next();
            if (action.isAdded()) {
                engine.addWord(slotId, action.getWord(), false);
            } else {
                removed.add(action.getWord());
            }
        }
        if (!removed.isEmpty()) {
            engine.removeWords(removed);
        }
        iterator.acceptChanges();
        return true;
    }
}
