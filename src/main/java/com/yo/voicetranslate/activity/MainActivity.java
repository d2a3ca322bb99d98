/*
 * Acts as a router with no layout of its own. On resume it writes default settings and update
 * preferences if their SharedPreferences files do not exist yet. It then starts the help pager on
 * first use, or the translation screen after that, and finishes itself.
 */
package com.yo.voicetranslate.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.yo.voicetranslate.speech.Utility;
import com.yo.voicetranslate.update.UpdatePreferences;

/**
 * 屏幕数据切换管理
 *
 */
public class MainActivity extends Activity{
    /**
     * 选择跳转到哪个界面
     */
    private void routeToStartScreen() {
        Context context = getApplicationContext();
        AppSettings appSettings = AppSettings.getInstance(this);
        // The file checks must happen before applyDefaults and recordAutoUpdate create the files,
        // or later launches could not tell a first run from a repeat.
        boolean hasSettingPrefs = Utility.sharedPrefsExists(context,
                "voicetranslate_settings_preference");
        boolean hasUpdatePrefs = Utility.sharedPrefsExists(context,
                "update_preference");

        if (!hasSettingPrefs) {
            SettingsPreferences.applyDefaults(context);
        }
        if (!hasUpdatePrefs) {
            UpdatePreferences.recordAutoUpdate(context);
        }

        Intent startScreen;
// 判断是否第一次打开应用，若第一次则进入 MainPager（用户使用帮助）
// 若不是第一次则进入 TranslateMainActivity（翻译主页面）
        if (appSettings.isAlreadyUsed())
            startScreen = new Intent(this, TranslateMainActivity.class);
        else {

            startScreen = new Intent(this, MainPager.class);
        }

        startActivity(startScreen);
        // Finishing removes this empty screen from the back stack, so back from the next screen
        // does not return here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MainActivity", "onCreate");

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("MainActivity", "onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Routing runs on resume; because finish follows, it normally runs once per launch.
        routeToStartScreen();
    }

}
