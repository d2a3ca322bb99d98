/*
 * Tells the source's listener that recording started, or does nothing when no listener is set; the
 * listener is read when the task runs, not when it is posted.
 */
package com.ixnotec.dragon.toolkit.audio.sources;

final class RecorderSource$3 implements Runnable {
    final RecorderSource source;

    RecorderSource$3(RecorderSource source) {
        this.source = source;
    }

    /**
     * Runs on the main handler.
     */
    public final void run() {
        if (this.source.listener != null) {
            this.source.listener.onStarted(this.source);
        }
    }
}
