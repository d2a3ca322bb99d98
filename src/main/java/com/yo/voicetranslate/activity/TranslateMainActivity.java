/*
 * Main translate screen: builds the tab pager, action bar and popup menu, and passes lifecycle
 * events, user interaction and results to a TranslateMainController created in onCreate. A system
 * translate request, found by any one of the three extras, goes to the controller from onCreate
 * and from each new intent. Menu actions that need permissions go ahead at once only when the
 * PermissionHelper call returns false. Otherwise onRequestPermissionsResult picks the action by
 * request code once every permission in the result is granted. Two broadcast receivers registered
 * in onCreate are unregistered in onDestroy, which also cancels any copy task and releases the tab
 * adapter before the controller.
 */
package com.yo.voicetranslate.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.baidu.mobstat.StatService;
import com.yo.voicetranslate.R;
import com.yo.voicetranslate.offline.NetworkChangeReceiver;
import com.yo.voicetranslate.ocr.focus.OcrUtility;
import com.yo.voicetranslate.speech.PermissionHelper;
import com.yo.voicetranslate.view.PagerSlidingTabStrip;
import com.yo.voicetranslate.view.TabActionBar;

/**
 * 翻译主页面
 *
 * A system translate request starts it with the extras EXTRA_FROM, EXTRA_TO and EXTRA_QUERY.
 */
public class TranslateMainActivity extends FragmentActivity {
    static String TAG = "TranslateMainActivity";

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_TO = "to";
    public static final String EXTRA_QUERY = "query";

    /**
     * Request code for the language picker; onActivityResult reacts only to this code with
     * RESULT_OK.
     */
    private static final int REQUEST_SELECT_LANGUAGE = 1;

    TranslateMainController controller;
    /**
     * True when started by a system translate request.
     */
    boolean fromExtra = false;
    /**
     * True between onResume and onPause.
     */
    boolean resumed = false;
    /**
     * Page 0, the conversation, shows first.
     */
    boolean conversationMode = true;
    /**
     * startCopyOcrData starts a copy only while this is null; onDestroy cancels it when set.
     */
    CopyOcrDataTask copyTask;

    /**
     * Set after a language change and read through isNeedRefresh.
     */
    private boolean needRefresh = false;
    private TabPagerAdapter tabAdapter;
    private PopupMenu popupMenu;
    private ScreenOffReceiver screenOffReceiver;
    private NetworkChangeReceiver networkChangeReceiver;
    private ProgressDialog ocrLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.translate_main);
        // Must come before the controller and the onSystemTranslate call at the end of this
        // method, which both use the same intent.
        fromExtra = isSystemTranslate(getIntent());
        // Started at once only when the disclaimer is not to be shown; otherwise its accept starts
        // it.
        controller = new TranslateMainController(this, AppSettings.getInstance(this).isWarningDisabled());

        ViewPager pager = findViewById(R.id.pager);
        tabAdapter = new TabPagerAdapter(this);
        pager.setAdapter(tabAdapter);
        PagerSlidingTabStrip tabs = findViewById(R.id.tabs);
        // Page changes go to TabPageListener through the strip, which is bound to the pager here.
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new TabPageListener(this));

        TabActionBar actionBar = findViewById(R.id.main_action_bar);
        actionBar.setTitle(getString(R.string.app_name));
        getMenuInflater().inflate(R.menu.translate_main, actionBar.getMenu());
        actionBar.setOnMenuItemSelectListener(new ToolbarMenuListener(this));
        // Anchored to the action bar and shown only by the action_more item.
        popupMenu = new PopupMenu(this, actionBar);
        popupMenu.inflate(R.menu.popup_main);
        popupMenu.setOnMenuItemClickListener(new PopupMenuListener(this));

        new DisclaimerDialog().showDisclaimer(this, new MainActivityCallbacks(this));

        screenOffReceiver = new ScreenOffReceiver(this);
        // Each receiver registered here is unregistered in onDestroy, so the activity does not
        // leak it.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs last, after the controller and the views exist.
        if (fromExtra) {
            onSystemTranslate(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls see the newest request. fromExtra is only ever set to true here,
        // so an intent without the extras leaves an earlier true in place.
        setIntent(intent);
        if (isSystemTranslate(intent)) {
            fromExtra = true;
            onSystemTranslate(intent);
        }
    }

    private static boolean isSystemTranslate(Intent intent) {
        return intent.hasExtra(EXTRA_FROM) || intent.hasExtra(EXTRA_TO) || intent.hasExtra(EXTRA_QUERY);
    }

    private void onSystemTranslate(Intent intent) {
        // A missing extra reaches the controller as null, since getStringExtra returns null for an
        // absent key.
        controller.onSystemTranslate(true, intent.getStringExtra(EXTRA_FROM),
                intent.getStringExtra(EXTRA_TO), intent.getStringExtra(EXTRA_QUERY));
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        StatService.onResume(this);
        controller.onActivityResume();
    }

    @Override
    protected void onPause() {
        // The flag is cleared and recognition stopped before super.onPause.
        resumed = false;
        controller.stopRecognition();
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Receivers go first, then the running copy and its dialog, and the controller last.
        unregisterReceiver(screenOffReceiver);
        unregisterReceiver(networkChangeReceiver);
        if (copyTask != null) {
            copyTask.cancel(true);
        }
        dismissOcrLoadingDialog();
        tabAdapter.release();
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key press restarts the controller's no-action timer.
        controller.resetNoActionTimer();
    }

    /**
     * A changed language pair reloads the controller's languages, and the text tab rereads them on
     * its next resume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_LANGUAGE && resultCode == RESULT_OK) {
            controller.reloadSettings();
            setNeedRefresh(true);
        }
    }

    /**
     * Continues the action that waited for the permissions; nothing happens when one was denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result is an interrupted request: nothing was granted.
        if (grantResults.length == 0) {
            return;
        }
        // A single denied permission drops the waiting action.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Each code resumes one action: 100 the recognition dialog, 102 phrasebook loading, 103
        // location, 104 the OCR data copy.
        if (requestCode == 100) {
            controller.startShowRecognitionDialog(null, false);
        } else if (requestCode == 102) {
            new SentenceDbLoadTask(this).execute();
        } else if (requestCode == 103) {
            controller.initBaiduLocation();
        } else if (requestCode == 104) {
            startCopyOcrData();
        }
    }

    /**
     * Handles the items of the action bar and of its popup menu.
     */
    boolean handleMenuItem(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_language) {
            // The picker's result comes back through onActivityResult with
            // REQUEST_SELECT_LANGUAGE.
            startActivityForResult(new Intent(this, SelectLanguageActivity.class), REQUEST_SELECT_LANGUAGE);
        } else if (id == R.id.action_photo) {
            // A true return means a permission request is pending; the copy then waits for code
            // 104 in onRequestPermissionsResult.
            if (!PermissionHelper.requestStorageAndCamera(this)) {
                startCopyOcrData();
            }
        } else if (id == R.id.action_more) {
            popupMenu.show();
        } else if (id == R.id.action_phrasebook) {
            if (!PermissionHelper.requestStorageOnly(this)) {
                new SentenceDbLoadTask(this).execute();
            }
        } else if (id == R.id.action_favorites) {
            startActivity(new Intent(this, MyFavoriteTranslationActivity.class));
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, VoiceTranslateSettings.class));
        } else if (id == R.id.action_clear_history) {
            // The message follows the current tab: the conversation or the text history.
            new ConfirmDialog().showConfirmDialog(this, R.string.menu_clear_history,
                    conversationMode ? R.string.clear_conversation_confirm : R.string.clear_text_confirm,
                    new ModeSwitchListener(this));
        } else {
            // An unknown id returns false; every handled id returns true.
            return false;
        }
        return true;
    }

    /**
     * Opens the crop screen at once when the OCR data is already in place; otherwise copies it
     * first.
     */
    private void startCopyOcrData() {
        if (OcrUtility.hasTrainedData(this)) {
            openCropActivity();
        } else if (copyTask == null) {
            copyTask = new CopyOcrDataTask(this);
            copyTask.execute();
        }
    }

    void enableConversationMode() {
        conversationMode = true;
    }

    void disableConversationMode() {
        conversationMode = false;
    }

    /**
     * Opens the camera through the crop screen, which starts it when given no image.
     */
    void openCropActivity() {
        startActivity(new Intent(this, CropActivity.class));
    }

    void openExpressionList() {
        startActivity(new Intent(this, ExpressionList.class));
    }

    void showOcrLoadingDialog() {
        // Created once and reused. It is not cancelable, so Back cannot close it while the copy
        // runs.
        if (ocrLoadingDialog == null) {
            ocrLoadingDialog = new ProgressDialog(this);
            ocrLoadingDialog.setMessage(getString(R.string.ocr_loading));
            ocrLoadingDialog.setCancelable(false);
        }
        ocrLoadingDialog.show();
    }

    void dismissOcrLoadingDialog() {
        // Does nothing when the dialog was never made or is already hidden, so onDestroy can call
        // it without checks.
        if (ocrLoadingDialog != null && ocrLoadingDialog.isShowing()) {
            ocrLoadingDialog.dismiss();
        }
    }

    boolean isNeedRefresh() {
        return needRefresh;
    }

    void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
