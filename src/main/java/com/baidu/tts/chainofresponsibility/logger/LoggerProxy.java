/*
 * Passes debug messages straight to Android's Log.d with the given tag.
 */
package com.baidu.tts.chainofresponsibility.logger;

import android.util.Log;

/**
 * 日志
 */
public class LoggerProxy {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
