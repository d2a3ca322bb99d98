/*
 * Runs on the main handler to finish a recording: it clears the started flag, closes the source
 * once, and reports the outcome to the listener once.
 */
package com.ixnotec.dragon.toolkit.audio.sources;

final class RecorderSource$5 implements Runnable {
    final RecorderSource source;
    final boolean stopped;

    RecorderSource$5(RecorderSource source, boolean stopped) {
        this.source = source;
        this.stopped = stopped;
    }

    public final void run() {
        if(((RecorderSource)this.source).started) {
            ((RecorderSource)this.source).started = false;
        }

        // The closed flag makes the sink notification and the thread shutdown happen only on the
        // first close, even if several close runnables get posted.
        if(!((RecorderSource)this.source).closed) {
            ((RecorderSource)this.source).closed = true;
            this.source.notifySourceClosed();
            // Only a thread the source created for itself is ever stored here, so the thread
            // behind a caller's worker handler is never stopped.
            if(((RecorderSource)this.source).workerThread != null) {
                ((RecorderSource)this.source).workerThread.stop();
                ((RecorderSource)this.source).workerThread = null;
            }
        }

        if(((RecorderSource)this.source).listener != null) {
            // True reports onStopped and false reports onError; the listener is then cleared, so
            // it hears at most one outcome per start.
            if(this.stopped) {
                ((RecorderSource)this.source).listener.onStopped(this.source);
            } else {
                ((RecorderSource)this.source).listener.onError(this.source);
            }

            ((RecorderSource)this.source).listener = null;
        }

    }
}
