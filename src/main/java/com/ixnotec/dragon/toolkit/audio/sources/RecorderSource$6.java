/*
 * Forwards a frames-dropped event to the source's notifyFramesDropped, moving it onto the thread
 * whose handler runs this task.
 */
package com.ixnotec.dragon.toolkit.audio.sources;

final class RecorderSource$6 implements Runnable {
    final RecorderSource source;

    RecorderSource$6(RecorderSource source) {
        this.source = source;
    }

    /**
     * Runs on the main handler.
     */
    public final void run() {
        this.source.notifyFramesDropped();
    }
}
