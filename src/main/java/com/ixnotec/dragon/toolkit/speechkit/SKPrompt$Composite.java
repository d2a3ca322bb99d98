/*
 * Plays a list of child prompts one after another as a single prompt. Children are added to the
 * list and taken from its front as each begins. The child in progress is held in current so that
 * cancel can abort it.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.LinkedList;

public class SKPrompt$Composite extends SKPrompt
{
    SKPrompt current;
    final LinkedList prompts;
    
    public SKPrompt$Composite() {
        this.prompts = new LinkedList();
    }
    
    final void playNext() {
        // remove() throws on an empty list, so both callers check for emptiness first.
        this.current = (SKPrompt) prompts.remove();
        this.current.begin(new SKPrompt$Composite$1(this));
    }
    
    public void addPrompt(final SKPrompt skPrompt) {
        this.prompts.add(skPrompt);
    }
    
    @Override
    protected void onCancel() {
        this.prompts.clear();
        if (this.current != null) {
            // abort drops the child's completion, so a later done() from the child never calls
            // back into this composite.
            this.current.abort();
            this.current = null;
        }
    }
    
    @Override
    protected void onStart() {
        if (this.prompts.isEmpty()) {
            Logger.warn(this, "Composite prompt is empty");
            this.done();
        }
        else {
            this.playNext();
        }
    }
}
