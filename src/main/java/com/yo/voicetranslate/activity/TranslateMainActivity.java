package com.yo.voicetranslate.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.yo.voicetranslate.R;

/**
 * 翻译主页面
 */
public class TranslateMainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.translate_main);
    }
}
