package com.ixnotec.dragon.toolkit.audio.sources;

final class RecorderSource$2 implements Runnable {
    final RecorderSource source;

    RecorderSource$2(RecorderSource source) {
        this.source = source;
    }

    /**
     * Runs on the worker handler, after the start that was posted before it.
     */
    public final void run() {
        this.source.stopRecordingInternal();
    }
}
