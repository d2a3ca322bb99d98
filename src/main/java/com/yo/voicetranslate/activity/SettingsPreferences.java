/*
 * Process-wide settings store backed by one private SharedPreferences file. A single lazily
 * created instance wraps the file; each setter writes one key with apply, so the disk write is
 * asynchronous, and each getter reads with a fixed default when the key is absent. applyDefaults
 * overwrites most user settings with starting values, and the language getters pass stored tags
 * through a small mapping to shorter codes.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPreferences {
    /**
     * Created on the first getInstance call; later calls ignore their Context argument.
     */
    private static SettingsPreferences instance;

    private final SharedPreferences prefs;

    private SettingsPreferences(Context context) {
        prefs = context.getSharedPreferences("voicetranslate_settings_preference", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads racing on first use cannot create two instances.
     */
    public synchronized static SettingsPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsPreferences(context);
        }

        return instance;
    }

    /**
     * Writes each default unconditionally, so calling it again resets user choices; speak speed,
     * speaker and volume are not touched.
     */
    public static void applyDefaults(Context context) {
        SettingsPreferences settings = SettingsPreferences.getInstance(context);
        settings.setAutoSpeakOutput(true);
        settings.setBlockOffensiveWords(false);
        settings.setExitClear(false);
        settings.setCrossApplication(false);
        settings.setOfflineDownloadLocation(com.yo.voicetranslate.speech.Utility.getDataDir(context));
        settings.setOfflineDownloadTag(0);
        settings.setLeftLanguageTag("zh");
        settings.setRightLanguageTag("en");
    }

    // Maps some stored locale tags to short language codes
    private String normalizeLocale(String str) {
        // Unmatched tags pass through unchanged, for example "zh" stays "zh" while "ko_KR" becomes
        // "kor".
        String result = str;
        if (str.equals("ja_JP")) {
            result = "jp";
        } else if (str.equals("es_ES")) {
            result = "spa";
        } else if (str.equals("ko_KR")) {
            result = "kor";
        } else if (str.equals("th_TH")) {
            result = "th";
        }

        return result;
    }

    public void setSpeakSpeed(int speed) {
        prefs.edit().putInt("speak_speed", speed).apply();
    }

    public void setOfflineDownloadLocation(String downloadLocation) {
        prefs.edit().putString("offlinedownload_location", downloadLocation).apply();
    }

    public void setAutoSpeakOutput(boolean autoSpeakOutput) {
        prefs.edit().putBoolean("auto_speak_output", autoSpeakOutput).apply();
    }

    public boolean isAutoSpeakOutput() {
        return prefs.getBoolean("auto_speak_output", true);
    }
    public void setOfflineDownloadTag(int tag) {
        prefs.edit().putInt("offlinedownload_tag", tag).apply();
    }

    public void setLeftLanguageTag(String tag) {
        prefs.edit().putString("leftlanguage_tag", tag).apply();
    }

    public void setBlockOffensiveWords(boolean block) {
        prefs.edit().putBoolean("block_offensive_words", block).apply();
    }

    public boolean isExitClear() {
        return prefs.getBoolean("exit_clear", false);
    }

    public int getSpeakSpeed() {
        // Values below 10 read as 90, so a stored 5 returns 90 while 10 is returned as is; there
        // is no upper bound.
        int speed = prefs.getInt("speak_speed", 90);
        if (speed < 10)
        speed = 90;
        return speed;
    }

    public void setRightLanguageTag(String tag) {
        prefs.edit().putString("rightlanguage_tag", tag).apply();
    }

    public void setExitClear(boolean b) {
        prefs.edit().putBoolean("exit_clear", b).apply();
    }

    public int getSpeaker() {
        // This key and "Volume" are capitalized, unlike the other keys; an absent speaker reads as
        // 0 and an absent volume as 5.
        return prefs.getInt("Speaker", 0);
    }

    public void setCrossApplication(boolean cross) {
        prefs.edit().putBoolean("cross_application", cross).apply();
    }

    public int getVolume() {
        return prefs.getInt("Volume", 5);
    }

    public String getLeftLanguage() {
        // The default "zh" is used only when the key is absent, and it passes through the mapping
        // unchanged.
        return normalizeLocale(prefs.getString("leftlanguage_tag", "zh"));
    }

    public String getRightLanguage() {
        return normalizeLocale(prefs.getString("rightlanguage_tag", "en"));
    }
}
