/*
 * Finishes the activity when the screen turns off, but only if its fromExtra flag is set; other
 * broadcasts are ignored.
 */
package com.yo.voicetranslate.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenOffReceiver extends BroadcastReceiver {
	final TranslateMainActivity activity;

    ScreenOffReceiver(TranslateMainActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {

        // The action match ignores case.
        if(Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(intent.getAction()) && activity.fromExtra){
        	activity.finish();
        }

    }
}
