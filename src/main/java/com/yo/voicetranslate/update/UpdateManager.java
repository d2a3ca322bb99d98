/*
 * Drives update checks and downloads for one activity, held through a weak reference. checkUpdate
 * starts a CheckUpdateTask, which reads and writes this object's package-visible fields and calls
 * back into the spinner, notification and dialog methods. The dialog's download button leads to
 * startDownload. That method hands the APK to the system DownloadManager and records the
 * download's id and file in UpdatePreferences.
 */
package com.yo.voicetranslate.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.speech.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

public class UpdateManager {
    private HttpURLConnection conn = null;
    private FileOutputStream fos = null;
    private InputStream is = null;
    ProgressDialog progressDialog = null;
    /**
     * Methods here read the activity through get() and check it for null, because the reference
     * can be cleared once the activity is gone.
     */
    WeakReference activityRef;
    /**
     * Selects CheckUpdateTask's silent path: no spinner, a notification instead of a dialog, and
     * the check time saved.
     */
    boolean autoUpdate = false;
    private boolean autoCheck;
    boolean pendingCheck = false;
    private boolean checkStarted = false;
    /**
     * Set by CheckUpdateTask while a request is under way and cleared when its result is handled.
     */
    boolean isChecking = false;
    UpdatePreferences preferences;
    /**
     * Latest check result, whose version name, notes, size and URL feed the notification, the
     * dialog and the download.
     */
    UpdateInfo updateInfo;

    public UpdateManager(Activity activity, boolean fromSystem, UpdateInfo updateInfo) {
        this.activityRef = new WeakReference(activity);
        this.autoCheck = fromSystem;
        this.updateInfo = updateInfo;
    }

    private static String formatSize(long size) {
        // Binary megabytes with one decimal, so 1572864 bytes gives 1.5 MB.
        return String.format("%.1f MB", size / (1024.0 * 1024.0));
    }

    void showProgressDialog(final int msgId) {
        // Any spinner still showing is closed first so only one stays on screen, and a failure to
        // show the new one is ignored.
        dismissProgressDialog();
        Activity activity = (Activity)activityRef.get();
        if(activity != null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(activity.getText(msgId));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER);
            try {
                progressDialog.show();
            } catch (Exception e) {
            }
        }
    }

    private Notification buildNotification() {
        Activity activity = (Activity)activityRef.get();
        if(activity == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClass(activity, UpdateManager.class);
        intent.putExtra("notification",true);
        intent.putExtra("versionName", updateInfo.versionName);
        intent.putExtra("url",updateInfo.downloadUrl);
        intent.putExtra("feature", updateInfo.releaseNotes);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Notification.Builder builder = new Notification.Builder(activity);
        builder.setContentTitle(activity.getResources().getText(R.string.update_new_version_prompt));
        builder.setSmallIcon(R.drawable.download_update);
        CharSequence version = activity.getResources().getText(R.string.update_version)+updateInfo.versionName;
        CharSequence size = activity.getResources().getText(R.string.update_apk_size)+formatSize(updateInfo.apkSize);
        builder.setContentText(new StringBuilder(version).append(" ").append(size).toString());
        // Request code 1 with FLAG_UPDATE_CURRENT keeps one pending intent whose extras are
        // replaced by the latest update details.
        builder.setContentIntent(PendingIntent.getActivity(activity, 1, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        return builder.build();
    }

    
    final void startDownload() {
        Activity activity = (Activity)activityRef.get();
        if(activity == null) {
            return ;
        }
        String serviceString = Context.DOWNLOAD_SERVICE;

        DownloadManager downloadManager;
        downloadManager = (DownloadManager) activity
                .getSystemService(serviceString);

        Uri uri = Uri.parse(updateInfo.downloadUrl);
        Request request = new Request(uri);

        request.setTitle(activity.getResources().getString(R.string.app_name));
        request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);

        // The target is the app data directory plus VoiceTranslate_ and the version name, so
        // version 2.1 gives VoiceTranslate_2.1.apk. Any existing file at that path is deleted
        // before the download is queued.
        File file = new File(new StringBuilder().append(Utility.getDataDir(activity)).append("/VoiceTranslate_").append(updateInfo.versionName).append(".apk").toString());

        if (file.exists()) {
            file.delete();
        }
        request.setDestinationUri(Uri.fromFile(file));

        // The queued download's id and absolute path are saved in UpdatePreferences and read back
        // through getDownloadId and getDownloadFile.
        final long refernece = downloadManager.enqueue(request);
        UpdatePreferences pref = UpdatePreferences.getInstance(activity);
        pref.setDownloadId(refernece);
        pref.setDownloadFile(file.getAbsolutePath());
    }

    public void checkUpdate() {
        CheckUpdateTask task = new CheckUpdateTask(this);
        // Uses the shared thread-pool executor, so the check can run alongside other AsyncTasks
        // instead of waiting on the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(String[])null);
    }

    public boolean isChecking() {
        return isChecking;
    }


    public void showNotification() {
        Activity activity = (Activity)activityRef.get();
        if(activity == null) {
            return ;
        }
        NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = buildNotification();
        // Uses all default sound, vibration and light effects and clears itself when tapped. It
        // posts under id 0, so a later notification replaces this one.
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags|=Notification.FLAG_AUTO_CANCEL;
        notification.tickerText = activity.getResources().getText(R.string.update_new_version_prompt);
        notificationManager.notify(0, notification);
    }

    protected void dismissProgressDialog() {
        // The field is cleared only when the dialog was showing, so a hidden dialog keeps its
        // reference.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Lists the version and release notes; Cancel just closes the dialog, and the download button
     * calls startDownload.
     */
    public void showUpdateDialog() {
        final Activity activity = (Activity)activityRef.get();
        if(activity == null) {
            return;
        }
        CharSequence version = activity.getResources().getString(R.string.update_version)+updateInfo.versionName;
        CharSequence content = activity.getResources().getString(R.string.update_content)+"\n"+updateInfo.releaseNotes;
        new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.update_about))
                .setItems(new CharSequence[] {version,content},null)
                .setNegativeButton(android.R.string.cancel, new DismissClickListener(this))
                .setPositiveButton(R.string.update_download, new DownloadClickListener(this))
                .show();
    }
}
