/*
 * Completion that a composite prompt gives each child. It clears the finished child, then either
 * plays the next queued child or completes the composite when none remain.
 */
package com.ixnotec.dragon.toolkit.speechkit;

final class SKPrompt$Composite$1 implements SKPrompt$Completion
{
    final SKPrompt$Composite composite;
    
    SKPrompt$Composite$1(final SKPrompt$Composite composite) {
        this.composite = composite;
    }
    
    @Override
    public final void onComplete(final SKPrompt prompt) {
        this.composite.current = null;
        if (this.composite.prompts.isEmpty()) {
            this.composite.done();
        }
        else {
            this.composite.playNext();
        }
    }
}
