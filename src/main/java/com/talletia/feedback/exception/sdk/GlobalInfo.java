package com.talletia.feedback.exception.sdk;

import android.content.Context;

/**
 * What ZTEException.init gathers once: the context, the app and device facts put into each
 * record, and the exception server's base address (init(Context, String) sets it).
 */
public class GlobalInfo {
    public static Context context;
    public static boolean initialized;
    /** 2000-02-01 00:00 GMT in seconds; record times are offsets from it. */
    public static long criterion;
    public static String appid;
    public static String model;
    public static String os_version;
    public static String os_id;
    public static String manufacturer;
    public static String brand;
    public static String device;
    public static String build;
    public static String currentCarrier;
    public static String networkType;
    public static String did;
    public static String versionName;
    public static String versionCode;
    /** Ends with "/"; the records go to URL_BASE + "exception/do?cmd=saveData". */
    public static String URL_BASE = "http://fb.example/feedback/";
}
