/*
 * Runs once the vibration time has passed. It drops the handler and task, so cancel has nothing to
 * remove, then completes the prompt.
 */
package com.ixnotec.dragon.toolkit.speechkit;

final class SKPrompt$Vibrate$1 implements Runnable
{
    final SKPrompt$Vibrate vibrate;
    
    SKPrompt$Vibrate$1(final SKPrompt$Vibrate vibrate) {
        this.vibrate = vibrate;
    }
    
    @Override
    public final void run() {
        this.vibrate.handler = null;
        this.vibrate.stopTask = null;
        this.vibrate.done();
    }
}
