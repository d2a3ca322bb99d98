package com.baidu.baidutranslate.openapi.core;

/**
 * debug开关
 */
public class DebugSwitch {
    /**
     * Read on every DebugLogger.debug call; while false, debug neither logs nor walks the stack.
     */
    public static boolean enabled = false;
}
