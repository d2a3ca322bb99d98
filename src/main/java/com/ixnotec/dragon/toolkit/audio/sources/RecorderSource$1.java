package com.ixnotec.dragon.toolkit.audio.sources;

final class RecorderSource$1 implements Runnable {
    final RecorderSource source;

    RecorderSource$1(RecorderSource source) {
        this.source = source;
    }

    /**
     * Runs on the worker handler. A start that fails closes the source as an error.
     */
    public final void run() {
        if (!this.source.startRecordingInternal(this.source.audioType)) {
            this.source.handleSourceClosed(false);
        }
    }
}
