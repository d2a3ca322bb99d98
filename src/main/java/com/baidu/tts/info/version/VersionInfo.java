/*
 * Eager singleton whose getVersion returns a fixed string, the same on every call.
 */
package com.baidu.tts.info.version;

/**
 * SDK 版本
 */
public class VersionInfo {
    private static final VersionInfo INSTANCE = new VersionInfo();

    public static VersionInfo getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "1.0";
    }
}
