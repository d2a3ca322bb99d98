/*
 * Builds one exception record when it is created: the kind and text passed in, the time taken
 * right then, and the app and device facts read from GlobalInfo. Each value goes in under one of
 * three section names, "exception", "app" and "device".
 */
package com.talletia.feedback.exception.sdk.jsonstr;

import com.talletia.feedback.exception.sdk.GlobalInfo;
import com.talletia.feedback.exception.sdk.Log;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine;
import com.talletia.feedback.exception.sdk.util.Util;

import org.json.JSONException;

/**
 * One exception record: kind "0" for a caught exception, "1" for a crash, its text, when it
 * happened and the app and device it happened on.
 */
public class ExceptionPayload extends Payload {

    /**
     * Kind and text are stored as given; nothing checks them.
     */
    public ExceptionPayload(String kind, String text) {
        super(ConstantDefine.RecordType.EXCEPTION);
        try {
            setString(kind, "exception", "kind");
            setString(text, "exception", "content");
            // The time is the moment the record is built, not the moment it is sent.
            setString(Util.offsetTime(), "exception", "time");
            // GlobalInfo is read as it is at this moment, so a field that has not been filled yet
            // goes in as it stands.
            setString(GlobalInfo.appid, "app", "appid");
            setString(GlobalInfo.versionName, "app", "version_name");
            setString(GlobalInfo.versionCode, "app", "version_code");
            setString(GlobalInfo.model, "device", "model");
            setString(GlobalInfo.manufacturer, "device", "manufacturer");
            setString(GlobalInfo.brand, "device", "brand");
            setString(GlobalInfo.device, "device", "device");
            setString(GlobalInfo.os_version, "device", "os_version");
            setString(GlobalInfo.os_id, "device", "os_id");
            setString(GlobalInfo.build, "device", "build");
            setString(GlobalInfo.currentCarrier, "device", "carrier");
            setString(GlobalInfo.networkType, "device", "network_type");
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
    }
}
