package com.yo.voicetranslate.update;

import android.content.Context;

import com.yo.voicetranslate.speech.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's identity in the update request: the server compares versionCode with the releases it
 * holds for pkgName.
 */
class DeviceInfo extends JSONObject {
    DeviceInfo(Context context) throws JSONException {
        put("pkgName", context.getPackageName());
        put("versionCode", Utility.getVersionCode(context));
        put("version", Utility.getVersionName(context));
    }
}
