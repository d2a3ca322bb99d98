/*
 * Shows the first-run walkthrough: three inflated pages in a ViewPager, the last holding the
 * agreement checkbox, the agreement text and a Next button. setupProtocolPage disables Next while
 * the box is unchecked and hands box changes to MainPagerCheckListener and taps on the text to
 * MainPagerClickListener. showInfoDialog reads the agreement asset into a scrollable dialog.
 * Pressing Next records in AppSettings that the app has been used, so MainActivity sends later
 * launches to TranslateMainActivity, then opens that screen and finishes.
 */
package com.yo.voicetranslate.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.yo.voicetranslate.R;
import com.yo.voicetranslate.speech.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 第一次使用时显示的界面，用户使用方法提示，用户使用协议的提示，
 * 状态保存在AppSettings中
 */
public class MainPager extends Activity implements View.OnClickListener {

    private ViewPager pager;
    private ImageView firstPageDot;
    private ImageView secondPageDot;
    private ImageView thirdPageDot;
    /**
     * Kept so that Next can dismiss an open agreement dialog before the activity finishes.
     */
    private AlertDialog protocolDialog;
    Button nextButton;

    private CheckBox acceptCheckBox;

    /**
     * 高版本设置导航栏的颜色
     */
    private void applyStatusBarTint() {
        // Called only on KitKat. It tints the system bars and pads the pager by their insets so
        // page content is not drawn under them.
        SystemBarTintManager t = new SystemBarTintManager(this);
        t.setStatusBarTintEnabled(true);
        t.setNavigationBarTintEnabled(true);
        t.setTintColor(getResources().getColor(R.color.background_start));
        SystemBarTintManager.SystemBarConfig config = t.getConfig();
        View v = findViewById(R.id.whatsnew_viewpager);
        // Passing false leaves the action bar height out of the top inset.
        v.setPadding(0,
                config.getPixelInsetTop(false),
                config.getPixelInsetRight(),
                config.getPixelInsetBottom());
    }

    /**
     * 显示用户信息对话框
     * @param context
     */
    void showInfoDialog(Context context) {
        AssetManager asm = context.getAssets();
        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        try {
            is = asm.open("zteProto.txt");
            // The asset is decoded as one stream with the platform default charset and read
            // in chunks of 14 K characters.
            InputStreamReader reader = new InputStreamReader(is);
            // read returns -1 at end of stream, which ends the loop. On an IOException the trace
            // is printed and the dialog shows whatever text was read, possibly none.
            char[] buf = new char[14 * 1024];
            int len = 0;
            while ((len = reader.read(buf)) > 0) {
                sb.append(buf, 0, len);
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        TextView content = new TextView(context);
        content.setLayoutParams(new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        // A plain TextView does not scroll by itself; the movement method lets a long agreement be
        // scrolled inside the dialog.
        content.setMovementMethod(new ScrollingMovementMethod());
        content.setText(sb.toString());
        content.setTextColor(getResources().getColor(R.color.text_primary_color));
        content.setTextSize(16);
        protocolDialog = new AlertDialog.Builder(context).create();
        protocolDialog.setTitle(R.string.voicetranslate_info_dialog_title);
        // Leaves 20 pixels of spacing on the left and right of the text and none above or below.
        protocolDialog.setView(content, 20, 0, 20, 0);
        protocolDialog.show();
    }

    /**
     * 初始化用户协议控件
     * @param page
     */
    private void setupProtocolPage(View page) {
        acceptCheckBox = page.findViewById(R.id.accept);
        nextButton = page.findViewById(R.id.next);
        TextView protocol = page.findViewById(R.id.protocol);

        nextButton.setOnClickListener(this);
        // Next starts enabled only if the checkbox is already checked.
        if (!acceptCheckBox.isChecked())
            nextButton.setEnabled(false);
        acceptCheckBox.setOnCheckedChangeListener(new MainPagerCheckListener(
                this));

        String agree = getResources().getString(R.string.agree);
        String protocolString = getResources().getString(R.string.voicetranslate_info_dialog_mesurl);
        SpannableString span = new SpannableString(agree + protocolString);
        // Only the agreement part is underlined. If agree had 8 characters and the agreement
        // string 10, the span would cover indices 8 to 18, end excluded.
        span.setSpan(new UnderlineSpan(), agree.length(), agree.length() + protocolString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocol.setText(span);
        protocol.setOnClickListener(new MainPagerClickListener(this));
    }


    @Override
    public void onClick(View v) {
        // Only the Next button is handled; any other id is ignored.
        switch (v.getId()) {

            case R.id.next:
                if (protocolDialog != null && protocolDialog.isShowing()) {
                    protocolDialog.dismiss();
                }
                // The flag is saved before finishing so the next launch skips this pager.
                AppSettings.getInstance(this).setAlreadyUsed(true);
                startActivity(new Intent(this, TranslateMainActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Utility.setSystemBarColors(this, getResources().getColor(R.color.background_start),
                Utility.getNavigationColor(this));
        setContentView(R.layout.main_pager);

        pager = findViewById(R.id.whatsnew_viewpager);
        firstPageDot = findViewById(R.id.page0);
        secondPageDot = findViewById(R.id.page1);
        thirdPageDot = findViewById(R.id.page2);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, so each page's root layout parameters from XML are not applied
        // here.
        View first = inflater.inflate(R.layout.whats_news_vt_pagerone, null);
        View second = inflater.inflate(R.layout.whats_news_vt_pagertwo, null);
        View third = inflater.inflate(R.layout.whats_news_vt_pagerthree, null);

        // The agreement controls sit on the third page and are wired before the page is handed to
        // the adapter.
        setupProtocolPage(third);
        //将三个页面加载到集合中
        ArrayList<View> pageViews = new ArrayList<View>();
        pageViews.add(first);
        pageViews.add(second);
        pageViews.add(third);

        // One title per page, in the same order as pageViews.
        ArrayList<String> pageTitles = new ArrayList<String>();
        pageTitles.add("tab1");
        pageTitles.add("tab2");
        pageTitles.add("tab3");



        ListPagerAdapter adapter = new ListPagerAdapter(pageViews,
                pageTitles);
        pager.setAdapter(adapter);
        if (Utility.isKitKat()) {
            applyStatusBarTint();
        }
    }
}
