/*
 * Handles the location result requested by initBaiduLocation. A fix judged outside the mainland
 * from its country, province and city sets the static overseas flag and rebuilds the speech
 * session and speakers with it. The client is stopped after every callback, including null and
 * server-error results, so no further updates are handled.
 */
package com.yo.voicetranslate.activity;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.yo.voicetranslate.speech.Utility;

class LocationReceiver implements BDLocationListener {
    final TranslateMainController owner;

    LocationReceiver(TranslateMainController controller) {
        owner = controller;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null && location.getLocType() != BDLocation.TypeServerError) {
            Log.d("TranslateMainController", "onReceiveLocation--type:" + location.getLocType());
            StringBuffer sb = new StringBuffer(256);
            sb.append("\nCountryCode : ");
            sb.append(location.getCountryCode());
            sb.append("\nCountry : ");
            sb.append(location.getCountry());
            sb.append("\nProvince : ");
            sb.append(location.getProvince());
            sb.append("\ncitycode : ");
            sb.append(location.getCityCode());
            sb.append("\ncity : ");
            sb.append(location.getCity());
            Log.d("TranslateMainController", "onReceiveLocation--" + sb.toString());
            if (Utility.isOutsideMainland(location.getCountry(), location.getProvince(), location.getCity())) {
                TranslateMainController.overseas = true;
                // The session is released first because initSpeechKit keeps any existing instance.
                owner.releaseSpeechKit();
                owner.initSpeechKitAndSpeaker(true);
                Log.d("TranslateMainController", "onReceiveLocation--isOverseas");
            }
        }
        owner.stopLocation();
    }
}
