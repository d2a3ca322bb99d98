/*
 * Keeps running downloads in step with the download_info table. Each start command, table change,
 * connectivity broadcast or shutdown broadcast ends in scheduleUpdate, which posts one message to
 * a dedicated HandlerThread. DownloadUpdateCallback then runs updateLocked while holding the lock
 * on the downloads map. updateLocked reloads rows in states 1, 2 and 3 into DownloadInfo objects
 * and starts threads for ready rows on a three-thread executor. Pauses are written to the table
 * rather than sent to the threads. The service stops itself once a rescan finds nothing active.
 */
package com.yo.voicetranslate.offline;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.speech.AsyncDbHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadService extends Service {
    final static String TAG = DownloadService.class.getSimpleName();

    DownloadObserver observer;

    AsyncDbHandler downloadDb;

    private BroadcastReceiver connectivityReceiver;

    private IntentFilter connectivityFilter;

    private BroadcastReceiver shutdownReceiver;

    /**
     * Maps each url to its DownloadInfo; updateLocked adds and removes entries while holding this
     * map's monitor.
     */
    HashMap downloads = new HashMap();

    boolean destroyed = false;

    /**
     * The newest start id, copied into each update message so that the callback's stopSelfResult
     * succeeds only if no later start has arrived.
     */
    private volatile int startId;

    HandlerThread updateThread;

    private ExecutorService executor = createExecutor();

    private Handler updateHandler;

    public Handler errorHandler = new DownloadErrorHandler(this);

    private Handler.Callback updateCallback = new DownloadUpdateCallback(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "DownloadService onCreate");
        super.onCreate();

        observer = new DownloadObserver(this);
        connectivityReceiver = new MobileNetworkReceiver(this);
        connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(connectivityReceiver, connectivityFilter);

        shutdownReceiver = new ShutdownReceiver(this);
        this.registerReceiver(shutdownReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));

        downloadDb = new AsyncDbHandler(this);
        // notifyForDescendants is true, so changes to any URI under download_info also trigger a
        // rescan.
        getContentResolver().registerContentObserver(DownloadInfo.CONTENT_URI, true, observer);

        // Rescans run on their own thread so table queries stay off the main thread; updateHandler
        // must exist before scheduleUpdate is called.
        updateThread = new HandlerThread("DownloadService-UpdateThread");
        updateThread.start();
        updateHandler = new Handler(updateThread.getLooper(), updateCallback);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "DownloadService onDestroy");
        destroyed = true;
        downloadDb = null;
        updateThread.quit();
        this.unregisterReceiver(connectivityReceiver);
        this.unregisterReceiver(shutdownReceiver);
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "DownloadService onStartCommand");
        this.startId = startId;
        scheduleUpdate();
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    private DownloadInfo addFromCursor(Cursor cursor) {
        DownloadInfo info = new DownloadInfo(this);
        info.readCursor(cursor);
        downloads.put(info.url, info);
        return info;
    }

    /**
     * Called when mobile data is up without Wi-Fi. Each download whose thread has isWifi set and
     * is not unzipping is paused with reason 8, and a single toast is shown if any download was
     * paused.
     */
    void handleNetworkChange(Context context) {
        boolean isChanged = false;
        for (Iterator iterator = downloads.values().iterator(); iterator.hasNext();) {
            DownloadInfo info = (DownloadInfo) iterator.next();
            if (info.task != null && info.task.isWifi && !info.task.isUnzipping) {
                isChanged = true;
                pauseDownload(info.url);
            }
        }

        if (isChanged) {
            Toast.makeText(context, R.string.download_network_change, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Updates every row with this url, synchronously on the caller's thread, unlike pauseDownload,
     * which goes through asyncUpdate.
     */
    private void updateByUrl(Context context, ContentValues content, String url) {
        String where = "url=" + "'" + url + "'";
        context.getContentResolver().update(DownloadInfo.CONTENT_URI, content, where, null);
    }

    /**
     * Only a row in state 1 moves to state 2, and its reason stays unchanged, whereas
     * pauseDownload also sets reason 8.
     */
    private void pauseInfo(Context context, DownloadInfo info) {
        ContentValues content;
        if (info.state == 1) {
            content = new ContentValues();
            content.put("state", 2);
            updateByUrl(context, content, info.url);
        }
    }

    private void updateFromCursor(Cursor cursor, DownloadInfo info) {
        info.readCursor(cursor);
    }

    /**
     * Reason 8 lets WifiResumeTask find this row later (it selects state 2 with reason 8 or 1) and
     * set it back to state 1.
     */
    private synchronized void pauseDownload(String url) {
        ContentValues content = new ContentValues();
        content.put("state", 2);
        content.put("reason", 8);
        Log.d(TAG, "pauseDownload:" + url);
        downloadDb.asyncUpdate(DownloadInfo.CONTENT_URI, content, "url='" + url + "'", null);
    }

    /**
     * Three core threads, a maximum of three, and an unbounded queue: at most three downloads run
     * at once and the rest wait. allowCoreThreadTimeOut lets idle threads end after 5 seconds.
     */
    private static ExecutorService createExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 5L, TimeUnit.SECONDS,
                new LinkedBlockingDeque());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * On shutdown, a download whose thread is not unzipping is paused through pauseInfo. One being
     * unzipped only gets a log line, and a download with no thread is left alone.
     */
    final void handleShutdown(Context context) {
        DownloadInfo info;
        for (Iterator iterator = downloads.values().iterator(); iterator.hasNext();) {
            info = (DownloadInfo) iterator.next();
            if (info != null) {
                if (info.task != null && info.task.isUnzipping)
                    Log.d(TAG, "-resolveShutDownPhone-setUnzipFaielForShutdown");
                else if (info.task != null && !info.task.isUnzipping) {
                    Log.d(TAG, "-resolveShutDownPhone-setPauseForShutdown-state:" + info.state);

                    pauseInfo(context, info);
                }
            }
        }
    }

    /**
     * Removing any pending message 1 first merges bursts: ten table changes in a row leave a
     * single queued rescan, which carries the newest startId.
     */
    final void scheduleUpdate() {
        updateHandler.removeMessages(1);
        updateHandler.obtainMessage(1, startId, -1).sendToTarget();
    }

    /**
     * Runs with the downloads monitor held by DownloadUpdateCallback, and returns whether any
     * download is still active.
     */
    final boolean updateLocked() {
        boolean isActive = false;
        boolean isRunning = false;
        // Starts as every known url. Urls found by the query are removed, so the urls left after
        // the loop belong to rows that have left states 1–3, and those entries are dropped.
        HashSet keys = new HashSet(downloads.keySet());

        Cursor cursor = getContentResolver().query(DownloadInfo.CONTENT_URI,
                DownloadInfo.PROJECTION,
                "state=2 or state=1 or state=3", null,
                null);
        if (cursor != null) {
            Log.d(TAG, "updateLocked-count:" + cursor.getCount());
            try {
                while (cursor.moveToNext()) {
                    String url = cursor.getString(1);
                    // Column 4 is state, following the PROJECTION order.
                    isRunning = cursor.getInt(4) == 3;
                    keys.remove(url);
                    DownloadInfo info = (DownloadInfo) downloads.get(url);
                    if (info != null) {
                        updateFromCursor(cursor, info);
                    } else {
                        info = addFromCursor(cursor);
                    }

                    Log.d(TAG, "updateLocked-filename:" + info.fileName);

                    // A row is active if it is in state 3 or if startDownload found it ready. So a
                    // table holding only state-2 rows returns false, which lets the service stop.
                    isActive |= isRunning | info.startDownload(executor);
                }
            } finally {
                cursor.close();
            }
        }

        for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
            String url = (String) iterator.next();
            downloads.remove(url);
        }

        return isActive;
    }
}
