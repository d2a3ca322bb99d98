/*
 * Coordinates the translate screen's speech pipeline: it owns the recognition dialog, the shared
 * speech session, the text-to-speech helpers, the translation queue, a location lookup and
 * screen-on handling. Recognized or injected text becomes a ConversationRecord enqueued on the
 * translation controller; results return through TranslateResultHandler, which may speak them.
 * Deferred work runs on MainHandler: messages 3 and 4 re-enter the dialog flow, and noActionCheck
 * releases the screen-on flags after 30 s without activity. onActivityResume handles per-resume
 * work and onDestroy tears everything down, leaving ttsSpeakerHelper null, so nothing that speaks
 * may be called afterwards.
 */
package com.yo.voicetranslate.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.ixnotec.nmdp.speechkit.Prompt;
import com.ixnotec.nmdp.speechkit.SpeechKit;
import com.yo.voicetranslate.R;
import com.yo.voicetranslate.TranslateController;
import com.yo.voicetranslate.TranslateListener;
import com.yo.voicetranslate.provider.ConversationRecord;
import com.yo.voicetranslate.provider.HistoryEntry;
import com.yo.voicetranslate.speech.BaiduTtsSpeaker;
import com.yo.voicetranslate.speech.ByteTable;
import com.yo.voicetranslate.speech.NuanceTtsSpeaker;
import com.yo.voicetranslate.speech.NuanceCloudTtsSpeaker;
import com.yo.voicetranslate.speech.PermissionHelper;
import com.yo.voicetranslate.speech.TtsSpeaker;
import com.yo.voicetranslate.speech.Utility;
import com.yo.voicetranslate.update.UpdatePreferences;

import java.util.HashMap;

public class TranslateMainController {
    /**
     * Static, so one session is shared by every controller instance and by getSpeechKit callers;
     * created lazily and cleared by releaseSpeechKit.
     */
    private static SpeechKit speechKit;
    /**
     * Set true by LocationReceiver for a fix outside the mainland and reset to false when location
     * starts; later session re-initializations pass it along.
     */
    static boolean overseas = false;
    private final static String TAG = "TranslateMainController";

    private static final String YO_APP_KEY = "NMDP_APP_ID_PLACEHOLDER";

    Handler handler;
    private boolean autoStart = false;
    /**
     * Created on the first startShowRecognitionDialog call and reused afterwards; null until then,
     * which isRecognitionShowing and NoActionChecker allow for.
     */
    VoiceRecognitionDialog recognitionDialog = null;
    private RecognitionCallback dialogCallback = null;
    boolean musicInterrupted = false;
    /**
     * Maps each supported language code to its display-name string resource; a code missing here
     * is unsupported and makes applyLanguages throw.
     */
    private HashMap languageResIds = new HashMap();
    /**
     * True once onSystemTranslate runs with initQuery; from then on keepScreenOn does nothing and
     * the flags are released by the no-action check.
     */
    boolean systemTranslating = false;

    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * Guards abandonAudioFocus so focus is abandoned only after checkMusicActive requested it.
     */
    private boolean audioFocusHeld = false;
    /**
     * Set when a system-translate request needs the recognition dialog; onActivityResume consumes
     * it and schedules message 4.
     */
    public boolean pendingRecognitionDialog = false;
    /**
     * screenOnFlagSet records that keepScreenOn set FLAG_KEEP_SCREEN_ON; needKeepScreenOn is armed
     * by decideKeepScreenOn on resume when the screen timeout is short and disarmed once the flag
     * is set.
     */
    private boolean screenOnFlagSet = false;
    private boolean needKeepScreenOn = false;

    private long lastActivityTime;

    Context appContext;

    private LocationClient locationClient = null;
    /**
     * Limits the OCR cache clean-up to the first resume.
     */
    private boolean firstResume = true;
    String fromLanguageCode;
    String toLanguageCode;
    /**
     * Input position copied into every record built here or by DialogCallback.
     */
    int recordType;
    /**
     * Language kept when the record-audio permission was requested; startShowRecognitionDialog
     * uses it when given a null language.
     */
    private String pendingLanguage;

    TranslateMainActivity activity;

    TranslateController translationManager;
    TranslateListener translateCallback;
    private NuanceTtsSpeaker speakerHelper;
    private NuanceCloudTtsSpeaker speechHelper;

    TtsSpeaker ttsSpeakerHelper;

    StringPair sourceLanguage;
    StringPair targetLanguage;

    /**
     * Posted 30 s ahead by resetNoActionTimer, which removes the earlier post first so only one is
     * pending.
     */
    Runnable noActionCheck = new NoActionChecker(this);


    /**
     * The language map must be filled before loadLanguages, since applyLanguages looks up the
     * stored codes in it; the saved pair is applied without being written back.
     */
    public TranslateMainController(Activity activity, boolean start) {
        this.activity = (TranslateMainActivity) activity;
        appContext = this.activity.getApplicationContext();
        autoStart = start;
        if (autoStart) {
            start();
        }
        if (handler == null) {
            handler = new MainHandler(this);
        }
        initTtsSpeaker();
        initRecognitionCallback();
        initLanguageMap();
        loadLanguages();
    }

    /**
     * Requests full audio focus on the music stream when music is playing or activity.fromExtra is
     * set, marking focus as held; this happens on every call, retries included. Returns true only
     * when music is active and TTS is not speaking: music playing with TTS idle gives true, and
     * startShowRecognitionDialog then retries 800 ms later.
     */
    private boolean checkMusicActive() {
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        boolean musicActive = am.isMusicActive();
        Log.d(TAG, "am.isMusicActive():" + musicActive);
        if (musicActive || activity.fromExtra) {
            Log.d(TAG, "MusicActive");
            if (audioFocusListener == null) {
                audioFocusListener = new AudioFocusListener(this);
            }
            int result = am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            musicInterrupted = true;
            audioFocusHeld = true;
            Log.d(TAG, "requestAudioFocus-result:" + result);
        }
        return musicActive && !ttsSpeakerHelper.isSpeaking();
    }

    /**
     * Creates the result callback if needed and binds it to the singleton translation controller;
     * it re-runs only after either reference was cleared, as onDestroy does.
     */
    private void initTranslationManager() {
        if (translationManager == null || translateCallback == null) {
            if (translateCallback == null) {
                initTranslateCallback();
            }
            translationManager = TranslateController.getInstance(appContext);
            translationManager.setListener(translateCallback);
        }
    }

    private void initTranslateCallback() {
        if (translateCallback == null) {
            translateCallback = new TranslateResultHandler(this);
        }
    }

    /**
     * The synthesizer getter runs on every call, while the speaker singleton is cached once.
     */
    private void initTtsSpeaker() {
        BaiduTtsSpeaker.getSynthesizer(appContext);
        if (ttsSpeakerHelper == null) {
            ttsSpeakerHelper = TtsSpeaker.getInstance(appContext);
        }
    }

    private void clearHistoryIfEnabled() {
        SettingsPreferences preferences = SettingsPreferences.getInstance(appContext);
        if (preferences.isExitClear()) {
            clearHistory();
        }
    }

    /**
     * Releases the cloud speaker and the static session and nulls both so the next initSpeechKit
     * builds a fresh session; an IllegalStateException is logged and swallowed.
     */
    final void releaseSpeechKit() {
        try {
            if (speechHelper != null) {
                speechHelper.destroy();
                speechHelper = null;
            }
            if (speechKit != null) {
                speechKit.release();
                speechKit = null;
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            Log.d(TAG, "releaseNuanceSpeechkit--IllegalStateException");
        }
    }

    private void releaseSpeaker() {
        if (speakerHelper != null) {
            speakerHelper.destroy();
        }
    }

    /**
     * Returns early when PermissionHelper.needsSettings reports true. Otherwise it compares the
     * stored last-check date with today: a difference of 0 days or less does nothing, and a
     * positive one starts UpdateCheckTask when connected. That task stores today's date, so once a
     * check finishes later calls the same day do nothing.
     */
    private void checkAutoUpdate() {
        if (PermissionHelper.needsSettings(activity)) {
            Log.d(TAG, "startCheckUpdate-return for checkAndRequestStorage");
            return;
        }
        UpdatePreferences preferences = UpdatePreferences.getInstance(activity);
        String last = preferences.getLastUpdateDate();
        String today = Utility.currentTimestamp();
        long diff = Utility.daysBetween(last, today);
        Log.d("VoiceTranslate", "Check Auto Update TI= " + diff);
        if (diff <= 0) {
            Log.d("VoiceTranslate", "No excute auto update");
        } else if (Utility.isNetworkConnected(activity)) {
            new UpdateCheckTask(this).execute();
        }
    }

    /**
     * Lazily builds the shared session with the current overseas flag and returns the static
     * instance.
     */
    public static SpeechKit getSpeechKit(Context context) {
        Log.d(TAG, "getSpeechKit");
        if (speechKit == null) {
            initSpeechKit(context, overseas);
        }
        return speechKit;
    }

    /**
     * Initializes the shared SpeechKit session if none exists yet.
     *
     * @param isOverseas whether the device is currently located overseas
     */
    private static void initSpeechKit(Context context, boolean isOverseas) {
        // An existing session is kept as is, so LocationReceiver and resetSpeechKit call
        // releaseSpeechKit before re-initializing.
        if (null == speechKit) {
            if(isOverseas){
                // The session connects on port 443, and the start and end sounds become the
                // default recognizer prompts.
                speechKit = SpeechKit.initialize(context, YO_APP_KEY, "dqd.nmdp.nuancemobility.net", 443, false, ByteTable.SPEECH_APP_KEY);
                Prompt startPrompt = speechKit.defineAudioPrompt(R.raw.bdspeech_recognition_start);
                Prompt endPrompt = speechKit.defineAudioPrompt(R.raw.bdspeech_speech_end);
                speechKit.setDefaultRecognizerPrompts(startPrompt, endPrompt, null, null);
            }else{
                speechKit = SpeechKit.initialize(context, YO_APP_KEY, "dqd.nmdp.nuancemobility.net", 443, false, ByteTable.SPEECH_APP_KEY);
                Prompt start = speechKit.defineAudioPrompt(R.raw.bdspeech_recognition_start);
                Prompt end = speechKit.defineAudioPrompt(R.raw.bdspeech_speech_end);
                speechKit.setDefaultRecognizerPrompts(start, end, null, null);
            }
        }
    }

    /**
     * Counts one statistics event per language, then queues the text for translation with id -1
     * and the current recordType, like DialogCallback.
     */
    private void saveRecord(String fromLang, String toLang, String content) {
        StatService.onEvent(activity, fromLang, fromLang, 1);
        StatService.onEvent(activity, toLang, toLang, 1);
        ConversationRecord record = new ConversationRecord();
        record.content = content;
        record.fromLang = fromLang;
        record.toLang = toLang;
        record.inputPosition = recordType;
        record.id = -1L;

        initTranslationManager();
        translationManager.enqueue(record);
    }

    /**
     * Builds display-name and code pairs from languageResIds and copies the codes into
     * fromLanguageCode and toLanguageCode, which recognition and DialogCallback read. A code
     * missing from the map unboxes null and throws NullPointerException, so onSystemTranslate
     * checks isLanguagePairSupported first. Only saveSettings true writes the pair to preferences.
     */
    private void applyLanguages(String left, String right, boolean saveSettings) {
        sourceLanguage = new StringPair(activity.getString(((Integer) languageResIds.get(left)).intValue()), left);
        targetLanguage = new StringPair(activity.getString(((Integer) languageResIds.get(right)).intValue()), right);
        fromLanguageCode = sourceLanguage.second;
        toLanguageCode = targetLanguage.second;
        if (saveSettings) {
            SettingsPreferences preferences = SettingsPreferences.getInstance(activity.getApplicationContext());
            preferences.setLeftLanguageTag(left);
            preferences.setRightLanguageTag(right);
        }
    }

    /**
     * Both codes must be in the map, and "yue" may only pair with "zh" in either direction: "yue"
     * to "zh" passes, "yue" to "en" fails, "en" to "de" passes.
     */
    private boolean isLanguagePairSupported(String fromLang, String toLang) {
        return languageResIds.containsKey(fromLang)
                && languageResIds.containsKey(toLang)
                && (!"yue".equalsIgnoreCase(fromLang) || "zh".equalsIgnoreCase(toLang))
                && (!"yue".equalsIgnoreCase(toLang) || "zh".equalsIgnoreCase(fromLang));
    }

    /**
     * Used on Android 6 and later. When requestRecordAudio returns true the language is parked in
     * pendingLanguage and nothing starts now; otherwise the dialog starts at once without forcing
     * past an active recording.
     */
    private void startRecognitionIfAllowed(String lang) {
        if (PermissionHelper.requestRecordAudio(activity)) {
            pendingLanguage = lang;
        } else {
            startShowRecognitionDialog(lang, false);
        }
    }

    /**
     * Creates the session only if none exists, then caches both speaker helpers; used at start,
     * after a location change, on settings reload and after a reset.
     */
    void initSpeechKitAndSpeaker(boolean isOverseas) {
        Log.d(TAG, "initNuanceSpeechKit");
        initSpeechKit(activity.getApplication().getApplicationContext(), isOverseas);
        assureSpeakerHelpers();
    }

    /**
     * The cache directory is cleared only with write-storage permission, and the deletion runs off
     * the UI thread.
     */
    private void clearOcrCache() {
        if (PermissionHelper.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new ClearOcrCacheTask(this).execute(new Void[]{null});
        }
    }

    private void initStatistics() {
        StatService.setAppKey("BAIDU_STAT_APP_KEY_PLACEHOLDER");
        StatService.setOn(activity, 1);
    }

    /**
     * Reads the system screen-off timeout in milliseconds, -1 when unreadable. Only a positive
     * timeout up to 60000 arms needKeepScreenOn: 30000 arms it, 120000 and -1 do not. The value is
     * never disarmed here, only by keepScreenOn.
     */
    private void decideKeepScreenOn() {
        int time = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
        if (time > 0 && time <= 60000L) {
            needKeepScreenOn = true;
            Log.d(TAG, "decideKeepScreenOn-needKeepscreenOn:" + needKeepScreenOn);
        }
        Log.d(TAG, "onResume-" + time);
    }

    /**
     * Clears the keep-on flag when keepScreenOn or onSystemTranslate set it; otherwise the window
     * is left unchanged.
     */
    final void clearScreenOn() {
        if (screenOnFlagSet || systemTranslating) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            screenOnFlagSet = false;
            Log.d(TAG, "clearScreenOn");
        }
    }

    /**
     * Starts only a created client that is not running, so a second call does nothing.
     */
    private void startLocation() {
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
    }

    /**
     * Unregisters only when initBaiduLocation registered the listener; locationClient is non-null
     * then, because registration follows its creation.
     */
    private void destroyLocationClient() {
        if (locationListenerRegistered) {
            Log.d(TAG, "destroyLocationClient-unRegisterLocationListener");
            locationClient.unRegisterLocationListener(locationListener);
        }
        stopLocation();
    }

    /**
     * Makes initBaiduLocation run once per controller.
     */
    private boolean locationInited = false;

    /**
     * Called by LocationReceiver after its callback, so the client stops after the first result it
     * delivers.
     */
    final void stopLocation() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    /**
     * Fetches the cloud and local speaker singletons only when the fields are null, so repeated
     * calls keep the existing instances.
     */
    private void assureSpeakerHelpers() {
        Log.d(TAG, "assureNuanceSpeaker");
        if (speechHelper == null) {
            speechHelper = NuanceCloudTtsSpeaker.getInstance(activity.getApplicationContext());
        }
        if (speakerHelper == null) {
            speakerHelper = NuanceTtsSpeaker.getInstance(appContext);
        }
    }

    /**
     * Defines the supported language codes; isLanguagePairSupported and applyLanguages depend on
     * exactly these keys.
     */
    private void initLanguageMap() {
        languageResIds.put("zh", R.string.chinese_m);
        languageResIds.put("en", R.string.english_m);
        languageResIds.put("yue", R.string.yue_m);
        languageResIds.put("jp", R.string.japanese_m);
        languageResIds.put("kor", R.string.korean_m);
        languageResIds.put("spa", R.string.spanish_m);
        languageResIds.put("th", R.string.thai_m);
        languageResIds.put("fra", R.string.french_m);
        languageResIds.put("de", R.string.german_m);
        languageResIds.put("ru", R.string.russian_m);
    }

    private void initRecognitionCallback() {
        dialogCallback = new DialogCallback(this);
    }

    /**
     * The held flag is cleared first, so focus is abandoned once per request and repeated
     * stopRecognition calls do nothing.
     */
    private void abandonAudioFocus() {
        if (audioFocusHeld) {
            audioFocusHeld = false;
            if (audioFocusListener != null) {
                AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                int r = am.abandonAudioFocus(audioFocusListener);
                Log.d(TAG, "abandonFocus-result:" + r);
            }
        }
    }

    /**
     * Prepares translation, the speech session with overseas false before any location is known,
     * the update check and statistics. Location starts only when fromExtra is not set and
     * requestLocation returns false.
     */
    public void start() {
        initTranslationManager();
        initSpeechKitAndSpeaker(false);
        checkAutoUpdate();
        initStatistics();

        if (!activity.fromExtra && !PermissionHelper.requestLocation(activity)) {
            initBaiduLocation();
        }
    }

    /**
     * Deletes one history row by appending its id to HISTORY_URI.
     */
    public void deleteRecord(long id) {
        Uri uri = ContentUris.withAppendedId(HistoryEntry.HISTORY_URI, id);
        activity.getContentResolver().delete(uri, null, null);
    }

    /**
     * Same statistics and enqueue path as saveRecord, for a record the caller has already built,
     * such as in DialogCallback.
     */
    public void addRecord(ConversationRecord record) {
        initTranslationManager();
        StatService.onEvent(activity, record.fromLang, record.fromLang, 1);
        StatService.onEvent(activity, record.toLang, record.toLang, 1);
        translationManager.enqueue(record);
    }

    /**
     * Without a network connection only a toast is shown. On Android 6 and later the record-audio
     * permission path runs first; earlier versions start recognition directly. MainHandler message
     * 4 arrives here with fromLanguageCode.
     */
    public void showYoVoiceRecognitionDialog(String lang) {
        boolean isNetworkConnected = Utility.isNetworkConnected(appContext);
        if (!isNetworkConnected) {
            Toast.makeText(activity, R.string.network_connection_disabled, Toast.LENGTH_SHORT).show();
        } else {
            Log.d(TAG, "showYoVoiceRecognitionDialog");
            if (Utility.isMarshmallowOrLater()) {
                startRecognitionIfAllowed(lang);
            } else {
                startShowRecognitionDialog(lang, false);
            }
        }
    }

    /**
     * Sets the codes and input position used for records built from later recognition results;
     * sourceLanguage and targetLanguage are not updated.
     */
    public void setLanguageCodes(String fromLang, String toLang, int recordPosition) {
        fromLanguageCode = fromLang;
        toLanguageCode = toLang;
        recordType = recordPosition;
    }

    /**
     * Local-engine languages need storage and phone permission first; when requestStorageAndPhone
     * returns true nothing is spoken now. Otherwise the text is spoken with the speaker view
     * passed along.
     */
    public void showTranslationItem(String text, String lang, ImageView speaker, int loadType) {

        if (ttsSpeakerHelper.isLocalEngine(lang) && PermissionHelper.requestStorageAndPhone(activity)) {
            return;
        }
        ttsSpeakerHelper.speakWithView(text, lang, speaker, loadType, "Conversation");
    }

    /**
     * Busy audio defers the start by posting message 3 after 800 ms: playing music with TTS idle
     * always defers, and an active recording defers only when notIgnoreActive is false.
     * MainHandler retries with true, so a recording blocks one round at most while music can keep
     * deferring every 800 ms.
     */
    public void startShowRecognitionDialog(String lang, boolean notIgnoreActive) {
        boolean musicActive = checkMusicActive();
        boolean audioSourceActive = Utility.isAudioSourceActive();
        Log.d(TAG, "startShowRecognitionDialog--isAudioRecording:" + audioSourceActive + "--force:" + notIgnoreActive);

        if (musicActive || (audioSourceActive && !notIgnoreActive)) {
            Log.d(TAG, "startShowRecognitionDialog-sendEmptyMessageDelayed");
            handler.sendEmptyMessageDelayed(3, 800);
        } else {
            // The dialog is built once with the first language; later calls reuse it and pass
            // their language to startRecognition.
            if (recognitionDialog == null) {
                recognitionDialog = new VoiceRecognitionDialog(activity, lang);
                recognitionDialog.setCallback(dialogCallback);
                recognitionDialog.setSpeechKit(speechKit);
            }

            // Sets the screen-on flag for the session if decideKeepScreenOn armed it.
            if (!screenOnFlagSet) {
                keepScreenOn();
            }
            // Stops any playing TTS before listening; an IllegalStateException from it rebuilds
            // the speech session through resetSpeechKit.
            try {
                ttsSpeakerHelper.cancel();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                Log.d(TAG, "showYoVoiceRecognitionDialog-cancelSpeak-IllegalStateException");
                resetSpeechKit();
            }
            // A null lang falls back to the language parked by startRecognitionIfAllowed; when
            // both are null nothing starts.
            String actualLang = lang == null ? pendingLanguage : lang;
            if (actualLang == null) {
                Log.d(TAG, "lang == null return");

            } else {
                // The session is set again because resetSpeechKit above or LocationReceiver may
                // have replaced the static instance.
                recognitionDialog.setSpeechKit(speechKit);
                recognitionDialog.startRecognition(actualLang);
            }
        }
    }

    /**
     * With initQuery the window shows over the lock screen and stays on, system-translate mode
     * starts and the 30 s timer begins. Missing codes or an empty query set
     * pendingRecognitionDialog so the next resume opens recognition; a valid pair becomes the
     * saved default and a query is translated at once. Example: "en", "zh", "hello" saves en/zh
     * and enqueues the text, while "yue" to "en" only shows the unsupported toast.
     */
    public void onSystemTranslate(boolean initQuery, String fromLang, String toLang, String query) {
        Log.d(TAG, "onSystemTranslate-from:" + fromLang + "--to:" + toLang + "--source:" + query);
        if (initQuery) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            systemTranslating = true;
            resetNoActionTimer();

        }
        boolean needTranslate = !TextUtils.isEmpty(fromLang) && !TextUtils.isEmpty(toLang);
        if (!needTranslate) {
            pendingRecognitionDialog = true;
        } else {
            try {
                if (!isLanguagePairSupported(fromLang, toLang)) {
                    Toast.makeText(activity, R.string.language_not_support, Toast.LENGTH_SHORT).show();
                } else {
                    applyLanguages(fromLang, toLang, true);
                    boolean noQuery = TextUtils.isEmpty(query);
                    if (noQuery) {
                        pendingRecognitionDialog = true;
                    } else {
                        saveRecord(fromLang, toLang, query);
                    }
                }
            } catch (Exception ex) {
                // Any failure while applying the pair reverts to the saved pair.
                ex.printStackTrace();
                loadLanguages();
            }
        }
    }

    /**
     * Re-checks the screen timeout on each resume. A pending request opens recognition 500 ms
     * later through message 4, which goes through the network and permission checks. The OCR cache
     * is cleared only on the first resume.
     */
    public void onActivityResume() {
        decideKeepScreenOn();
        if (pendingRecognitionDialog) {
            pendingRecognitionDialog = false;
            Log.d(TAG, "onActivityResume-SHOW_RECOGNITION_DIALOG_WITH_CHECK");
            handler.sendEmptyMessageDelayed(4, 500);
        }
        if (firstResume) {
            firstResume = false;
            clearOcrCache();
        }
    }

    /**
     * Does nothing unless the screen is being held on; each call moves the no-action check to 30 s
     * from now.
     */
    public void resetNoActionTimer() {
        if (systemTranslating || screenOnFlagSet) {
            lastActivityTime = System.currentTimeMillis();
            handler.removeCallbacks(noActionCheck);
            handler.postDelayed(noActionCheck, 30000L);
        }
    }

    /**
     * Sets the flag once per arming: needKeepScreenOn is cleared here and armed again on a later
     * resume. Skipped in system-translate mode, whose flags come from onSystemTranslate.
     */
    public void keepScreenOn() {
        if (!systemTranslating && needKeepScreenOn) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            screenOnFlagSet = true;
            needKeepScreenOn = false;
            resetNoActionTimer();
            Log.d(TAG, "keepScreenOn");
        }
    }

    /**
     * Applies the stored left and right codes without saving them back; a stored code absent from
     * languageResIds makes applyLanguages throw.
     */
    public void loadLanguages() {
        SettingsPreferences preferences = SettingsPreferences.getInstance(activity.getApplicationContext());
        String left_tag = preferences.getLeftLanguage();
        String right_tag = preferences.getRightLanguage();
        applyLanguages(left_tag, right_tag, false);
    }

    /**
     * One listener instance, so destroyLocationClient unregisters the same object that was
     * registered.
     */
    private BDLocationListener locationListener = new LocationReceiver(this);
    private boolean locationListenerRegistered = false;

    /**
     * Builds, configures and starts the client once; later calls only log. Address details are
     * requested because LocationReceiver reads country, province and city, and overseas is reset
     * to false before the lookup so only a new result can set it.
     */
    public void initBaiduLocation() {
        if (locationInited) {
            Log.d(TAG, "initBaiduLocation-isLocationInited:" + locationInited);
        } else {
            locationClient = new LocationClient(activity.getApplicationContext()); // 声明LocationClient类
            if (!locationListenerRegistered) {
                locationListenerRegistered = true;
                Log.d(TAG, "initBaiduLocation-registerLocationListener");
                locationClient.registerLocationListener(locationListener); // 注册监听函数
            }
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
            option.setIsNeedAddress(true);
            option.setIgnoreKillProcess(false);
            option.SetIgnoreCacheException(false);
            locationClient.setLocOption(option);
            overseas = false;
            startLocation(); // 调用LocationClient的start()方法，便可发起定位请求
            locationInited = true;
        }
    }

    /**
     * Dismisses a showing dialog, stops TTS (rebuilding the session on IllegalStateException),
     * then releases the TTS focus and any audio focus taken in checkMusicActive.
     */
    public void stopRecognition() {
        if (recognitionDialog != null && recognitionDialog.isDialogShowing()) {
            recognitionDialog.dismissDialog(true);
        }
        try {
            ttsSpeakerHelper.cancel();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            Log.d(TAG, "showYoVoiceRecognitionDialog-cancelSpeak-IllegalStateException");
            resetSpeechKit();
        }
        ttsSpeakerHelper.releaseFocus();
        abandonAudioFocus();
    }

    /**
     * Makes sure the session and speakers exist with the current overseas flag, then re-reads the
     * language pair from preferences.
     */
    public void reloadSettings() {
        initSpeechKitAndSpeaker(overseas);
        loadLanguages();
    }

    public StringPair getSourceLanguage() {
        return sourceLanguage;
    }

    public StringPair getTargetLanguage() {
        return targetLanguage;
    }

    /**
     * Removes all conversation rows, starts a background sweep of cached audio that keeps
     * favorites, and drops queued translations.
     */
    public void clearHistory() {
        ContentResolver resolver = activity.getContentResolver();
        resolver.delete(ConversationRecord.CONVERSATION_URI, null, null);

        AsyncTask<Void, Void, Void> task = new ClearAudioCacheTask(this, activity);
        task.execute();

        if (translationManager != null) {
            translationManager.clearQueue();
        }
    }

    /**
     * Deletes every history row, whereas clearHistory removes conversations.
     */
    public void clearRecords() {
        ContentResolver resolver = activity.getContentResolver();
        resolver.delete(HistoryEntry.HISTORY_URI, null, null);
    }

    /**
     * Pending messages and the no-action check are removed first so none run during teardown. The
     * translation controller is released and both references nulled, so initTranslationManager
     * would rebuild them. History is cleared only when the exit-clear setting is on, then the
     * location listener is unregistered and the client stopped.
     */
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        releaseSpeaker();
        releaseSpeechKit();

        ttsSpeakerHelper = null;
        if (translationManager != null) {
            translationManager.release();
            translationManager = null;
            translateCallback = null;
        }
        VoiceRecognitionDialog.releaseClient();
        BaiduTtsSpeaker.release();
        clearHistoryIfEnabled();
        destroyLocationClient();
    }

    /**
     * Recovery path for an IllegalStateException from TTS cancel: drops the session and cloud
     * speaker, then rebuilds them with the current overseas flag.
     */
    public void resetSpeechKit() {
        Log.d(TAG, "resoveNuanceIllegalBug");
        releaseSpeechKit();
        initSpeechKitAndSpeaker(overseas);
    }

    /**
     * False before the dialog exists.
     */
    public boolean isRecognitionShowing() {
        return recognitionDialog != null ? recognitionDialog.isDialogShowing() : false;
    }

}
