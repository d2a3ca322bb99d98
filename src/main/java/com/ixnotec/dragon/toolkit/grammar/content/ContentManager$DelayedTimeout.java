/*
 * Posts its task 10000 ms after construction on a Handler bound to the constructing thread, so
 * that thread needs a Looper. cancel removes the posted task. onContentUpdate marks an existing
 * timer pending instead of starting a second one.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.os.Handler;

/**
 * Runs its listener after a delay on the creating thread's handler.
 */
final class ContentManager$DelayedTimeout {
    final Handler handler;
    boolean pending;
    boolean cancelled;
    final Runnable timeoutTask;

    ContentManager$DelayedTimeout(final ContentManager$DelayedTimeout$TimeoutListener listener) {
        this.handler = new Handler();
        this.timeoutTask = new ContentManager$DelayedTimeout$1(this, listener);
        handler.postDelayed(timeoutTask, 10000L);
    }

    /**
     * Stores false and returns that same value.
     */
    static boolean clearPending(ContentManager$DelayedTimeout timeout) {
        timeout.pending = false;
        return false;
    }

    /**
     * Stores true and returns that same value.
     */
    static boolean markCancelled(ContentManager$DelayedTimeout timeout) {
        timeout.cancelled = true;
        return true;
    }

    final void markPending() {
        this.pending = true;
    }

    final void cancel() {
        this.cancelled = true;
        this.handler.removeCallbacks(this.timeoutTask);
    }
}
