package com.baidu.tts.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One named thread, so requests are spoken in order, and a bounded queue, so the rejection handler
 * fires once queueCapacity requests wait.
 */
public class TtsThreadPoolExecutor extends ThreadPoolExecutor {
    public TtsThreadPoolExecutor(int queueCapacity, final String threadName,
                                 RejectedExecutionHandler handler) {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(queueCapacity),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, threadName);
                    }
                }, handler);
    }
}
