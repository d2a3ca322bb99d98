/*
 * Whenever Wi-Fi is connected when a broadcast arrives, starts a WifiResumeTask, which moves
 * paused rows back to downloading off the main thread; without Wi-Fi the broadcast only logs.
 */
package com.yo.voicetranslate.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yo.voicetranslate.speech.Utility;

public class NetworkChangeReceiver extends BroadcastReceiver {
    static String TAG = "NetworkChangeReceiver";

    public NetworkChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,"NetworkChangeReceiver");
        boolean isWifiOpen = Utility.isWifiConnected(context);
        if(isWifiOpen)
        {
            Log.d(TAG,"NetworkChangeReceiver-isWifiOpen");
            WifiResumeTask task = new WifiResumeTask(this,context);
            task.execute((Void)null);
        }
    }
}
