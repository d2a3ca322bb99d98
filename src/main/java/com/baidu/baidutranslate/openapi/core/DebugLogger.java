/*
 * Writes debug lines to the Android log only while DebugSwitch.enabled is true. Each line is
 * tagged with the caller's simple class name and prefixed with its method and line number.
 */
package com.baidu.baidutranslate.openapi.core;

import android.util.Log;

public class DebugLogger {
    private static String callerClassName = null;
    private static String callerMethodAndLine = null;

    private static void captureCallerInfo() {
        // Frame 0 is this method and frame 1 is debug, so index 2 is whoever called debug; calling
        // captureCallerInfo from anywhere else would record the wrong frame.
        StackTraceElement caller = new Throwable().fillInStackTrace()
                .getStackTrace()[2];
        String className = "" + caller.getClassName();
        // Keeps only the text after the last dot, so com.x.Foo becomes Foo; a name without a dot
        // stays whole, because lastIndexOf gives -1.
        className = className.substring(className.lastIndexOf(".") + 1);
        callerClassName = className;
        callerMethodAndLine = "" + caller.getMethodName() + "->"
                + caller.getLineNumber() + ": ";
    }

    public static void debug(String msg) {
        if (DebugSwitch.enabled) {
            captureCallerInfo();
            String message = callerClassName + "->" + callerMethodAndLine + msg;
            Log.d(callerClassName, message);
        }
    }
}
