package com.ixnotec.dragon.toolkit.elvis;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.util.WorkerThread;

/**
 * The recognizer over the engine this build has, NullElvisRecognizer. It works on a thread of its
 * own, which ends after release.
 */
final class ElvisRecognizerImpl extends BaseElvisRecognizer {
    /** Set by createHandler, which runs in the base constructor. */
    private WorkerThread workerThread;

    ElvisRecognizerImpl() {
        super(new NullElvisRecognizer(), null);
    }

    @Override
    protected Handler createHandler() {
        this.workerThread = new WorkerThread("com.ixnotec.dragon.toolkit.elvis.ElvisRecognizerImpl");
        this.workerThread.start();
        return this.workerThread.getHandler();
    }

    @Override
    public void release(ElvisRecognizer.ReleaseListener listener) {
        super.release(listener);
        // The thread ends once the release work already posted to it has run.
        this.workerThread.stop();
    }
}
