/*
 * Static helpers for the app: connectivity and Wi-Fi checks, day counts between "yyyy-MM-dd
 * HH:mm:ss" strings, API-level and device-product tests that gate system bar coloring, input
 * method cleanup, and paths for cached audio under external storage. It also picks language pairs
 * from the saved settings and looks up the package version. It keeps no state apart from constants
 * and the public device model strings.
 */
package com.yo.voicetranslate.speech;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.activity.SettingsPreferences;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility {

    /**
     * Read from external storage once, when the class loads; getDataDir fills %s with the package
     * name.
     */
    public final static String externalDataDirFormat = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/%s";

    /**
     * Built the same way as externalDataDirFormat, so it yields the same path.
     */
    public final static String externalDataDirFormatAlt = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/%s";

    public final static String[] languageCodes =
            {
                    "auto", "zh", "en", "yue", "wyw",
                    "jp", "kor", "fra", "spa", "th",
                    "ara", "ru", "pt"
            };

    /**
     * Compared with Build.PRODUCT: isSpecialDeviceA checks all six, isSpecialDeviceB only the last
     * three. They are public and non-final, so changing one elsewhere changes both checks.
     */
    public static String deviceModel1 = "P852A01";

    public static String deviceModel2 = "P894A02";

    public static String deviceModel3 = "P839A01";

    public static String deviceModel4 = "P852A10";

    public static String deviceModel5 = "P996A03";

    public static String deviceModel6 = "P853A01";

    /**
     * Whole days between two timestamps in either order: the millisecond difference is divided by
     * 86,400,000, truncated and made positive, so 47 hours apart gives 1. An unparseable string is
     * logged and gives 0.
     */
    public static long daysBetween(String smdate, String bdate) {
        long between_days = 0L;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date lsmdate = null;
        try {
            lsmdate = sdf.parse(smdate);
            Date lbdate = sdf.parse(bdate);
            long time1 = lsmdate.getTime();
            long time2 = lbdate.getTime();
            // 1000 * 3600 * 24 is 86,400,000, well inside int range, so the int product does not
            // overflow before it is widened to long.
            between_days = (time2 - time1) / (1000 * 3600 * 24);
            between_days = Math.abs(between_days);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return between_days;
    }

    /**
     * Uses the same pattern daysBetween parses, so its output can be passed straight back in.
     */
    public static String currentTimestamp() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    public static int getBackgroundWhiteColor(Context context) {
        return context.getResources().getColor(R.color.background_white);
    }

    public static int getNavigationColor(Context context) {
        return context.getResources().getColor(R.color.navigation_color);
    }

    /**
     * Error types 0 to 5 map to string resources; any other type leaves id at -1 and gives null.
     */
    public static String getSpeechErrorMessage(Context context, int errorType) {
        int id = -1;
        switch (errorType) {
            case 1:
                id = R.string.nuance_speech_error_server_connection;
                break;
            case 2:
                id = R.string.nuance_speech_error_server_retry;
                break;
            case 3:
                id = R.string.nuance_speech_error_recognize;
                break;
            case 4:
                id = R.string.nuance_speech_error_vocalizer;
                break;
            case 5:
                id = R.string.nuance_speech_error_cancel;
                break;
            case 0:
                id = R.string.nuance_speech_error_unknown;
                break;
        }
        String msg = null;
        if (id > 0) {
            msg = context.getResources().getText(id).toString();
        }
        return msg;
    }

    /**
     * True only on API 19 and 20, the KitKat range below Lollipop.
     */
    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * A null context or no active network gives false; otherwise the active network must be both
     * available and connected.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectMgr.getActiveNetworkInfo();
            if (info == null) {
                Log.d("Utility", "isDataConnectionOpen--info = null");
                return false;
            }
            int type = info.getType();
            Log.d("Utility", "isDataConnectionOpen--info.getType():" + type
                    + "--info.isAvailable():" + info.isAvailable());
            if (info.isAvailable() && info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Checks only availability and the mobile type, not isConnected.
     */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info == null) {
            return false;
        } else if (info.isAvailable() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Colors the bars only on API 21 and later and only on the three isSpecialDeviceB products.
     * Translucent flags are cleared first because the given colors are not drawn while they are
     * set.
     */
    public static void setSystemBarColors(Activity activity,
                                          int statusBarColor, int navigationColor) {
        Window window = activity.getWindow();
        if (!Utility.isKitKat() && Utility.isLollipopOrLater()
                && Utility.isSpecialDeviceB()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(navigationColor);
        }
    }

    /**
     * Putting the constant first lets equals handle a null Build.PRODUCT, giving false.
     */
    public static boolean isSpecialDeviceA() {
        boolean isSpecialDevice = deviceModel1.equals(Build.PRODUCT)
                || deviceModel2.equals(Build.PRODUCT)
                || deviceModel3.equals(Build.PRODUCT)
                || deviceModel4.equals(Build.PRODUCT)
                || deviceModel5.equals(Build.PRODUCT)
                || deviceModel6.equals(Build.PRODUCT);
        return isSpecialDevice;
    }

    /**
     * The vendor permission dialog (android.intent.action.APP_PERMISSION_DIALOG) exists only on
     * the vendor's own devices.
     */
    public static boolean supportsPermissionDialog() {
        return isSpecialDeviceA();
    }

    /**
     * The fourth to sixth model strings only, a subset of isSpecialDeviceA.
     */
    public static boolean isSpecialDeviceB() {
        boolean isSpecialDevice = deviceModel4.equals(Build.PRODUCT)
                || deviceModel5.equals(Build.PRODUCT)
                || deviceModel6.equals(Build.PRODUCT);
        return isSpecialDevice;
    }

    /**
     * Probes each audio source from 1 up to, but not including, getAudioSourceMax by calling the
     * hidden AudioSystem.isSourceActive through reflection. It returns true at the first active
     * source. A probe that throws is logged and skipped, and false is returned when no source is
     * active.
     */
    public static boolean isAudioSourceActive() {
        boolean isActive = true;
        for (int ii = 1; ii < MediaRecorder.getAudioSourceMax(); ii++) {
            try {
                Class<?> audioSystemClass =
                        Class.forName("android.media.AudioSystem");
                Method isSourceActive =
                        audioSystemClass.getMethod("isSourceActive", Integer.TYPE);
                isActive = (Boolean) isSourceActive
                        .invoke(audioSystemClass, ii);
                if (isActive)
                    return isActive;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        isActive = false;
        return isActive;
    }

    /**
     * Same test as isMobileNetwork, for the Wi-Fi type: available and of type TYPE_WIFI, without
     * isConnected.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info == null) {
            return false;
        } else if (info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Clears the input method manager's hidden view fields through reflection when they hold a
     * view of this context, so the manager no longer references it. The loop stops at the first
     * field holding another context's view. A missing field is logged and skipped.
     */
    public static void clearInputMethodViews(Context context) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                String[] clearFields = {"mCurRootView", "mServedView", "mNextServedView"};
                for (String field : clearFields) {
                    try {
                        Field f = imm.getClass().getDeclaredField(field);
                        if (!f.isAccessible()) {
                            f.setAccessible(true);
                        }
                        Object obj = f.get(imm);
                        if (obj != null && obj instanceof View) {
                            View view = (View) obj;
                            if (view.getContext() == context) {
                                f.set(imm, null);
                            } else {
                                break;
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Hides only when v has focus and the input method is active; HIDE_NOT_ALWAYS leaves a
     * keyboard that was shown with SHOW_FORCED.
     */
    public static void hideKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (v.isFocused() && imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * For package "a.b" this gives <external storage>/Android/data/a.b.
     */
    public static String getDataDir(Context context) {
        String packageName = context.getApplicationInfo().packageName;
        return String.format(externalDataDirFormat, packageName);
    }

    /**
     * Deletes direct children only. Non-empty subdirectories remain because File.delete fails on
     * them, failures are not reported, and dir itself is kept.
     */
    public static void clearDirectory(File dir) {
        if (dir.exists()) {
            File[] childFiles = dir.listFiles();
            if (childFiles != null && childFiles.length > 0) {
                for (int ii = 0; ii < childFiles.length; ii++) {
                    childFiles[ii].delete();
                }
            }
        }
    }

    /**
     * Scales by display density and truncates, e.g. 10 dp at density 1.5 gives 15, and 3 dp gives
     * 4 (4.5 truncated).
     */
    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) px;
    }

    /**
     * Judge whether the named shared preferences file exists in the app's shared_prefs directory.
     */
    public static boolean sharedPrefsExists(Context context, String fileName) {
        // Builds <dataDir>/shared_prefs/<fileName>.xml, where SharedPreferences keeps a file of
        // that name, so fileName is given without ".xml".
        String sharedPrefsFile = context.getApplicationInfo().dataDir + "/shared_prefs/" + fileName + ".xml";
        File file = new File(sharedPrefsFile);
        boolean result = file.exists();

        if (!result) {
            Log.d("Utility", fileName + " is NOT exist!!!!!");
        }

        return result;
    }

    /**
     * Cache path for a sentence, e.g. "hello" gives <data dir>/audio/hello.wav, with the sentence
     * used as the file name.
     */
    public static String getAudioFilePath(Context context, String sentence) {
        StringBuilder audioFilePath = new StringBuilder(getDataDir(context))
                .append("/audio").append(File.separator).append(sentence).append(".wav");
        return audioFilePath.toString();
    }

    /**
     * If either saved language is "zh": a "jp" on either side gives "zh_jp", else a "kor" gives
     * "zh_kor", else "zh_en". Without "zh" the result is also "zh_en". E.g. left "kor" with right
     * "zh" gives "zh_kor".
     */
    public static String getSpeechLanguagePair(Context context) {
        SettingsPreferences prefs = SettingsPreferences.getInstance(context.getApplicationContext());
        String leftLang = prefs.getLeftLanguage();
        String rightLang = prefs.getRightLanguage();
        String langPair = null;
        if (leftLang.equalsIgnoreCase("zh")
                || rightLang.equalsIgnoreCase("zh")) {
            if (leftLang.equalsIgnoreCase("jp")
                    || rightLang.equalsIgnoreCase("jp")) {
                langPair = "zh_jp";
            } else if (leftLang.equalsIgnoreCase("kor")
                    || rightLang.equalsIgnoreCase("kor")) {
                langPair = "zh_kor";
            } else {
                langPair = "zh_en";
            }
        } else {
            langPair = "zh_en";
        }
        return langPair;
    }

    /**
     * Target locale of a pair, with null for any other pair including "zh_en".
     */
    public static String getTranslatedLanguage(String langPair) {
        if (langPair.equalsIgnoreCase("zh_jp")) {
            return "jp_JP";
        } else if (langPair.equalsIgnoreCase("zh_kor")) {
            return "ko_KR";
        }
        return null;
    }

    /**
     * A null language counts as supported; otherwise only zh, en and yue, in any case, are
     * supported.
     */
    public static boolean isSupportedLanguage(String language) {
        boolean isSupported = true;
        if (language != null && !language.equalsIgnoreCase("zh")
                && !language.equalsIgnoreCase("en")) {
            if (language.equalsIgnoreCase("yue")) {
                isSupported = true;
            } else {
                isSupported = false;
            }
        }
        return isSupported;
    }

    public static int getVersionCode(Context context) {
        PackageInfo pInfo = getPackageInfo(context);
        return pInfo.versionCode;
    }

    /**
     * Returns "" for a null or empty versionName, or when the lookup throws, which includes a null
     * PackageInfo.
     */
    public static String getVersionName(Context context) {

        String version = "";
        try {
            final PackageInfo packageInfo = getPackageInfo(context);
            version = packageInfo.versionName;
            if (TextUtils.isEmpty(version)) {
                version = "";
            }

        } catch (Exception e) {
            Log.e("Utility", "Exception", e);
            return version;
        }

        return version;
    }

    /**
     * Queries this app's own package with no flags; a NameNotFoundException is logged and null is
     * returned.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        Context ctx = context.getApplicationContext();
        try {
            info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * A null or empty vendorCountry or language gives false, and any other country gives true. For
     * the country literal tested here, only the two language literals or the provider literal give
     * true; provider is not checked for emptiness.
     */
    public static boolean isOutsideMainland(String vendorCountry, String provider, String language) {
        boolean result = false;
        if (!TextUtils.isEmpty(vendorCountry) && !TextUtils.isEmpty(language)) {
            if ("中国".equalsIgnoreCase(vendorCountry)) {
                if ("香港".equalsIgnoreCase(language) || "澳门".equalsIgnoreCase(language)
                        || "台湾".equals(provider)) {
                    result = true;
                }
            } else {
                result = true;
            }
        }
        return result;
    }
}
