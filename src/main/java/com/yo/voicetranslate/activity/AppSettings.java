/*
 * Keeps three app-wide boolean flags in one private shared-preferences file: whether the app was
 * used before, whether the disclaimer warning is turned off, and whether network use is allowed.
 * One lazily created instance wraps the preferences. Each setter writes with apply(), so later
 * getters see the value at once while the disk write finishes in the background. Every getter
 * returns false for a key never written.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    private static AppSettings instance;
    private final SharedPreferences preferences;


    private AppSettings(Context context) {
        preferences = context.getSharedPreferences(
                "AndroidVoiceTranslate.Main", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot both create the instance; only the first caller's context
     * opens the preferences, and later contexts are ignored.
     */
    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    public void setAlreadyUsed(boolean alreadyUsed) {
        preferences.edit().putBoolean("is_already_used", alreadyUsed).apply();
    }

    public boolean isAlreadyUsed() {
        return preferences.getBoolean("is_already_used", false);
    }

    /**
     * The key strings are the stored names, so renaming one loses the saved value. True once the
     * disclaimer was accepted with "don't remind" ticked.
     */
    public void setWarningDisabled(boolean disabled) {
        preferences.edit().putBoolean("need_show_zte_proto_warnning", disabled).apply();
    }

    public boolean isWarningDisabled() {
        return preferences.getBoolean("need_show_zte_proto_warnning", false);
    }

    public void setAllowNetwork(boolean accept) {
        preferences.edit().putBoolean("allow_network", accept).apply();
    }

    public boolean isAllowNetwork() {
        return preferences.getBoolean("allow_network", false);
    }
}
