/*
 * Result of one update check; the other fields are set only when retState is 1.
 */
package com.yo.voicetranslate.update;

public class UpdateInfo {
    public int retState;
    public String versionName;
    public String releaseNotes;
    public Long apkSize;
    public String downloadUrl;
}
