/*
 * Runs one update check off the main thread for an UpdateManager and reports the outcome. The
 * background step fetches an UpdateInfo with UpdateApiClient and stores it on the manager. The
 * main-thread step then clears the spinner and isChecking and acts on retState. For automatic
 * checks a found update becomes a notification and the check time is saved; for manual checks it
 * becomes a dialog, and other states become toasts.
 */
package com.yo.voicetranslate.update;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.speech.Utility;
import com.yo.voicetranslate.activity.VoiceTranslateSettings;

class CheckUpdateTask extends AsyncTask<String, Integer, String> {
    final UpdateManager manager;
    /**
     * Manual checks, where autoUpdate is false, show the checking spinner at construction, so the
     * task has to be created on the main thread.
     */
    public CheckUpdateTask(UpdateManager manager) {
        this.manager = manager;
        if(!manager.autoUpdate) {
            manager.showProgressDialog(R.string.check_update);
        }
    }

    /**
     * Stores the result on manager.updateInfo rather than returning it, and always returns null.
     * If the activity is already gone, no request is made and updateInfo keeps its earlier value.
     */
    protected String fetchUpdateInfo(String... params) {
        Activity activity = (Activity)manager.activityRef.get();
        if(activity != null) {
            manager.isChecking = true;
            UpdateApiClient apiClient = new UpdateApiClient(activity.getApplicationContext());
            manager.updateInfo = apiClient.getUpdateInfo();
            Log.d("CheckUpdateActivity", "doInBackground--apkInfo.retState = "+manager.updateInfo.retState+"--isChecking:"+manager.isChecking);
        }
        return null;
    }

    /**
     * The referenced activity must be a VoiceTranslateSettings, because it is cast without a
     * check.
     */
    protected void handleUpdateResult(String result) {
        super.onPostExecute(result);
        VoiceTranslateSettings settings = (VoiceTranslateSettings)manager.activityRef.get();
        // The spinner is dismissed only while the activity still exists and is not destroyed.
        if (manager.progressDialog != null && manager.progressDialog.isShowing() && settings != null
                && !settings.isDestroyed()) {
            manager.progressDialog.dismiss();
            manager.progressDialog = null;
        }
        manager.isChecking = false;
        Log.d("CheckUpdateActivity", "isChecking:" + manager.isChecking);
        if(manager.autoUpdate) {
            if(manager.updateInfo.retState == 1) {
                manager.showNotification();
            }
            manager.preferences.setAutoUpdate(manager.autoUpdate);
            manager.preferences.setLastUpdateDate(Utility.currentTimestamp());
        }else {
            Log.d("CheckUpdateActivity", "checkUpdateTask--apkInfo.retState = "+manager.updateInfo.retState);
            // retState 1 means a newer version exists; the dialog appears only while the settings
            // screen is resumed.
            if(manager.updateInfo.retState == 1) {
                if(settings != null && settings.resumed) {
                    manager.showUpdateDialog();
                }
            }else {
                Activity activity = (Activity)manager.activityRef.get();
                if(activity != null) {
                    // Codes 0, -3, -2 and -1 map to no update, network error, server error and
                    // unknown error, as set by UpdateApiClient.
                    if(manager.updateInfo.retState == 0) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.no_update_version),Toast.LENGTH_SHORT).show();
                    }else if(manager.updateInfo.retState == -3) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.status_network_error),Toast.LENGTH_SHORT).show();
                    }else  if(manager.updateInfo.retState == -2) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.update_error_server),Toast.LENGTH_SHORT).show();
                    }else if(manager.updateInfo.retState == -1) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.update_error_unknown),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchUpdateInfo(params);
    }
    @Override
    protected void onPostExecute(String result) {
        handleUpdateResult(result);
    }
}
