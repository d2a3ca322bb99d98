/*
 * Fetches update information off the UI thread, then on the UI thread offers the update dialog
 * when retState is 1 and the activity is resumed.
 */
package com.yo.voicetranslate.activity;

import android.os.AsyncTask;

import com.yo.voicetranslate.speech.Utility;
import com.yo.voicetranslate.update.UpdateApiClient;
import com.yo.voicetranslate.update.UpdateInfo;
import com.yo.voicetranslate.update.UpdateManager;
import com.yo.voicetranslate.update.UpdatePreferences;

class UpdateCheckTask extends AsyncTask<Void, Void, UpdateInfo> {
    final TranslateMainController owner;

    UpdateCheckTask(TranslateMainController controller) {
        owner = controller;
    }

    @Override
    protected UpdateInfo doInBackground(Void... params) {
        return new UpdateApiClient(owner.activity.getApplicationContext()).getUpdateInfo();
    }

    @Override
    protected void onPostExecute(UpdateInfo updateInfo) {
        if (updateInfo.retState == 1) {
            UpdateManager manager = new UpdateManager(owner.activity, true,updateInfo);
            if (owner.activity.resumed) {
                manager.showUpdateDialog();
            }
        }

        // The check date is stored whatever the result, so checkAutoUpdate skips further checks
        // until a later day.
        UpdatePreferences preferences = UpdatePreferences
                .getInstance(owner.activity);
        preferences.setAutoUpdate(true);
        preferences.setLastUpdateDate(Utility.currentTimestamp());
    }
}
