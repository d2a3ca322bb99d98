package com.ixnotec.dragon.toolkit.util.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks one at a time, in the order they were posted, on one background thread. stop() lets
 * the tasks already posted finish and refuses new ones.
 */
public class TaskQueue {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TaskQueue");
            t.setDaemon(true);
            return t;
        }
    });

    public void post(Runnable task) {
        this.executor.execute(task);
    }

    public void enqueue(Runnable task) {
        post(task);
    }

    public void stop() {
        this.executor.shutdown();
    }
}
