/*
 * Translates records on one background thread. enqueue adds a record and, if no worker is running,
 * creates the client when needed and starts one. run takes records from the blocking queue until
 * the thread is interrupted or is no longer the current worker. Only a successful translation is
 * written to the provider and reported as a success.
 */
package com.yo.voicetranslate;

import android.content.Context;
import android.util.Log;

import com.baidu.baidutranslate.openapi.TranslateClient;
import com.baidu.baidutranslate.openapi.callback.ITransResultCallback;
import com.baidu.baidutranslate.openapi.entity.TransResult;
import com.yo.voicetranslate.provider.ConversationRecord;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Translates the queued conversation records one at a time on a worker thread, stores each
 * translated record as a conversation row and tells the listener.
 */
public class TranslateController implements Runnable {
    private static final String TAG = "TranslateController";
    private static TranslateController instance;

    private final Context context;
    private final LinkedBlockingQueue<ConversationRecord> queue = new LinkedBlockingQueue<ConversationRecord>();
    /**
     * These three are written by callers and read on the worker thread, so they are volatile.
     */
    private volatile TranslateClient client;
    private volatile TranslateListener listener;
    private volatile Thread worker;

    private TranslateController(Context context) {
        this.context = context;
    }

    public static synchronized TranslateController getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an activity.
            instance = new TranslateController(context.getApplicationContext());
        }
        return instance;
    }

    public void setListener(TranslateListener listener) {
        this.listener = listener;
    }

    public synchronized void enqueue(ConversationRecord record) {
        // The record is added before the worker check, so a worker started just below finds it.
        queue.add(record);
        if (worker == null) {
            if (client == null) {
                // The client is created only once and reused until release frees it.
                client = new TranslateClient(context, "YOUR_BAIDU_APP_ID", "YOUR_BAIDU_SECRET_KEY");
            }
            worker = new Thread(this, TAG);
            worker.start();
        }
    }

    /**
     * Drops the records not yet sent.
     */
    public void clearQueue() {
        // A record the worker has already taken still goes through.
        queue.clear();
    }

    /**
     * Stops the worker, drops the queue and the listener and frees the client.
     */
    public synchronized void release() {
        queue.clear();
        listener = null;
        if (worker != null) {
            worker.interrupt();
            // Clearing worker also ends run's loop when the interrupt arrives outside take().
            worker = null;
        }
        if (client != null) {
            client.onDestroy();
            client = null;
        }
    }

    @Override
    public void run() {
        // A worker left from before release sees that worker no longer points to it and stops,
        // while one started by a later enqueue keeps running.
        Thread self = Thread.currentThread();
        try {
            while (worker == self) {
                translate(queue.take());
            }
        } catch (InterruptedException e) {
            Log.d(TAG, "worker stopped");
        }
    }

    private void translate(final ConversationRecord record) {
        // These are read into locals, so a release during this call cannot turn them null halfway
        // through.
        TranslateClient current = client;
        TranslateListener l = listener;
        if (current == null) {
            // After release the record is dropped, and the listener hears nothing.
            return;
        }
        if (l != null) {
            l.onTranslateStart();
        }
        current.translateSync(record.content, record.fromLang, record.toLang, new ITransResultCallback() {
            public void onResult(TransResult result) {
                TranslateListener l = listener;
                // error_code 0 is success; any other code goes to onTranslateFailed with
                // error_msg.
                if (result.error_code == 0) {
                    record.result = result.trans_result;
                    record.updateTime = System.currentTimeMillis();
                    context.getContentResolver().insert(ConversationRecord.CONVERSATION_URI, record.toContentValues());
                    if (l != null) {
                        // Only this path reports success, so the flag is always true here.
                        l.onTranslateSuccess(true, record.result, record.toLang);
                    }
                } else if (l != null) {
                    l.onTranslateFailed(result.error_msg);
                }
            }
        });
    }
}
