/*
 * Runnable posted on the timeout's handler that either fires the listener or reposts itself while
 * updates keep coming in.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

/**
 * Fires the timeout, unless it was cancelled; updates marked pending meanwhile put it off by
 * another delay.
 */
final class ContentManager$DelayedTimeout$1 implements Runnable {
    final ContentManager$DelayedTimeout timeout;
    final ContentManager$DelayedTimeout$TimeoutListener listener;

    ContentManager$DelayedTimeout$1(ContentManager$DelayedTimeout timeout, ContentManager$DelayedTimeout$TimeoutListener listener) {
        this.timeout = timeout;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.timeout.cancelled) {
            return;
        }
        // Each pending flag buys one more 10000 ms wait. The flag is cleared first, so only
        // updates marked after this run can delay it again. For example, one update marked during
        // the wait makes the listener fire one wait later.
        if (this.timeout.pending) {
            ContentManager$DelayedTimeout.clearPending(this.timeout);
            // Reposts this same Runnable, so the cancelled and pending checks run again when the
            // next delay ends.
            this.timeout.handler.postDelayed(this, 10000L);
        } else {
            ContentManager$DelayedTimeout.markCancelled(this.timeout);
            this.listener.onTimeout();
        }
    }
}
