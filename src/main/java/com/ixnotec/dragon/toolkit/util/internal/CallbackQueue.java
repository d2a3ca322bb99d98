package com.ixnotec.dragon.toolkit.util.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs callbacks on the thread that created the queue (the main thread when that one has no
 * Looper).
 */
public class CallbackQueue {
    private final Handler handler;

    public CallbackQueue() {
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void post(Runnable callback) {
        this.handler.post(callback);
    }
}
