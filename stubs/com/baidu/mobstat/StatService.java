// Stand-in for the usage statistics SDK (its library and server can't be had here): every call
// is accepted and nothing is sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void setAppKey(String appKey) {
    }

    public static void setOn(Context context, int exceptionLog) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
