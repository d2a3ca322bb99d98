package com.ixnotec.dragon.toolkit.util;

import android.util.Log;

/**
 * Logs through android.util.Log. The source is an instance or a Class; its class name, without the
 * package, is the tag.
 */
public final class Logger {
    private Logger() {
    }

    private static String tag(Object source) {
        Class<?> c = source instanceof Class ? (Class<?>) source : source != null ? source.getClass() : Logger.class;
        String name = c.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static void error(Object source, String message) {
        Log.e(tag(source), message);
    }

    public static void error(Object source, String message, Throwable t) {
        Log.e(tag(source), message, t);
    }

    public static void warn(Object source, String message) {
        Log.w(tag(source), message);
    }

    public static void info(Object source, String message) {
        Log.i(tag(source), message);
    }
}
