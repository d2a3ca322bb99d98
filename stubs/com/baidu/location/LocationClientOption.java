// Stand-in for the location SDK's request options; the stand-in client keeps them only.
package com.baidu.location;

/**
 * Stores each option in a private field that nothing reads, and its LocationMode offers only
 * Battery_Saving, unlike the SDK's.
 */
public class LocationClientOption {
    private LocationMode mode;
    private boolean needAddress;
    private boolean ignoreKillProcess;
    private boolean ignoreCacheException;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        ignoreKillProcess = ignore;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        ignoreCacheException = ignore;
    }

    public enum LocationMode {
        Battery_Saving
    }
}
