/*
 * Base class for prompts that run once and report completion. begin stores the completion and
 * calls the subclass's onStart, and subclasses call done when they finish. abort drops the
 * completion before onCancel, so a cancelled prompt reports nothing.
 */
package com.ixnotec.dragon.toolkit.speechkit;

public abstract class SKPrompt
{
    private SKPrompt$Completion completion;
    
    SKPrompt() {
    }
    
    final void abort() {
        this.completion = null;
        this.onCancel();
    }
    
    final void begin(final SKPrompt$Completion completion) {
        final SKPrompt$Completion previous = this.completion;
        this.completion = completion;
        // The completion is set first because some subclasses call done() inside onStart, for
        // example an empty composite or a missing vibrator.
        this.onStart();
    }
    
    protected final void done() {
        if (completion != null) {
            final SKPrompt$Completion current = completion;
            // Cleared before notifying, so later done() calls do nothing.
            completion = null;
            current.onComplete(this);
        }
    }
    
    protected abstract void onCancel();
    
    protected abstract void onStart();
}
