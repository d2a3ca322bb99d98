package com.ixnotec.dragon.toolkit.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named background thread with a Looper. Work is posted to it through getHandler(); stop() lets
 * the work already posted finish, then ends the thread.
 */
public class WorkerThread {
    private final HandlerThread thread;
    private Handler handler;

    public WorkerThread(String name) {
        this.thread = new HandlerThread(name);
    }

    public void start() {
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
    }

    public void stop() {
        this.thread.quitSafely();
    }

    public Handler getHandler() {
        return this.handler;
    }
}
