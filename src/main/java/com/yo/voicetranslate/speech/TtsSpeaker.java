/*
 * Singleton that routes speech to one of three engines by language code: Baidu for "zh", the local
 * Nuance speaker for "en", and the Nuance cloud speaker for everything else, with the code turned
 * into a locale through languageMap. Before each request it asks for music-stream audio focus if
 * music is already active. It also cancels any utterance still playing, using lastLanguage to find
 * the engine that is playing it. Focus is given back through releaseFocus, or in speakWithView's
 * no-network path.
 */
package com.yo.voicetranslate.speech;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.yo.voicetranslate.R;

import java.util.HashMap;

public class TtsSpeaker {
    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile TtsSpeaker instance;
    /**
     * Whatever context the first getInstance caller passed; every later call reuses it.
     */
    private Context context;
    private boolean enabled = true;
    /**
     * Raw HashMap from the app's codes to cloud engine locales, e.g. "kor" to "ko_KR", so lookups
     * are cast to String.
     */
    private HashMap languageMap;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private boolean focusRequested = false;
    /**
     * Language of the last dispatched request, null until then; cancel uses it to choose which
     * engine to stop.
     */
    private String lastLanguage = null;

    private TtsSpeaker(Context context) {
        this.context = context;
        BaiduTtsSpeaker.getSynthesizer(context);
        initLanguageMap();
    }

    /**
     * The outer check keeps the common path free of the lock, and the inner check stops two racing
     * threads from each building an instance. Contexts passed after the first call are ignored.
     */
    public static TtsSpeaker getInstance(Context context) {
        if (instance == null) {
            synchronized (TtsSpeaker.class) {
                if (instance == null) {
                    instance = new TtsSpeaker(context);
                }
            }
        }
        return instance;
    }

    private void initLanguageMap() {
        if (languageMap == null) {
            languageMap = new HashMap();
            languageMap.put("zh", "zh_CN");
            languageMap.put("en", "en_US");
            languageMap.put("yue", "zh_HK");
            languageMap.put("jp", "jp_JP");
            languageMap.put("kor", "ko_KR");
            languageMap.put("spa", "es_ES");
            languageMap.put("th", "th_TH");
            languageMap.put("fra", "fr_FR");
            languageMap.put("de", "de_DE");
            languageMap.put("ru", "ru_RU");
        }
    }

    /**
     * Does nothing unless focus was requested. It clears the flag first so repeated calls abandon
     * focus once, and it drops the listener so the next request makes a new one.
     */
    private void abandonFocus() {
        if (focusRequested) {
            focusRequested = false;
            if (focusListener != null) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int result = audioManager.abandonAudioFocus(focusListener);
                focusListener = null;
                Log.d("TtsSpeakerHelper", "abandonFocus-result:" + result);
            }
        }
    }

    /**
     * Requests lasting music-stream focus only when music is active, reusing any existing
     * listener. focusRequested is set whatever the request returns, so abandonFocus will still run
     * later.
     */
    private boolean requestFocusIfMusicActive() {
        boolean musicActive = false;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        musicActive = am.isMusicActive();
        Log.d("TtsSpeakerHelper", "am.isMusicActive():" + musicActive);
        if (musicActive) {
            Log.d("TtsSpeakerHelper", "MusicActive");
            if (focusListener == null) {
                focusListener = new FocusChangeListener(this);
            }
            int result = am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            focusRequested = true;
            Log.d("TtsSpeakerHelper", "requestAudioFocus-result:" + result);
        }
        return musicActive;
    }

    /**
     * null gives -1, "zh" in any case gives 1, exactly "en" gives 2, and anything else gives 3;
     * e.g. "EN" gives 3 because the English test is case-sensitive.
     */
    public int getEngineCode(String language) {
        Log.d("TtsSpeakerHelper", "speakWithEngine-:" + language);
        if (language == null) return -1;
        if (language.equalsIgnoreCase("zh")) {
            return 1;
        } else if ("en".equals(language)) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Null content or language only logs; nothing is spoken and focus is not requested.
     */
    public void speak(String content, String language) {
        if (language != null && content != null) {
            requestFocusIfMusicActive();

            // The previous engine is stopped before dispatch so the new utterance does not play
            // over the old one.
            if (isSpeaking()) {
                Log.d("TtsSpeakerHelper", "speakTranslateResult1-cancel");
                cancel();
            }
            int engineType = getEngineCode(language);
            if (engineType == 1) {
                BaiduTtsSpeaker.getSynthesizer(context.getApplicationContext());
                BaiduTtsSpeaker.speakText(content, true);
            } else if (engineType == 2) {
                NuanceTtsSpeaker.getInstance(context).speak(content, language);
            } else if (engineType == 3) {
                // The cloud engine gets the mapped locale, e.g. "fra" becomes "fr_FR".
                NuanceCloudTtsSpeaker.getInstance(context).speak(content, (String) languageMap.get(language));
            }
            // Set after dispatch so the next cancel targets this engine.
            lastLanguage = language;
        } else {
            Log.d("TtsSpeakerHelper", "speakTranslateResult--content:"
                    + content + "--lang:" + language);
        }
    }

    /**
     * Same routing as speak but with a view to animate. There is no null check here; a null
     * language gets code -1, takes no branch and leaves lastLanguage null.
     */
    public void speakWithView(String content, String language,
                              ImageView view, int usage, String speakerId) {
        requestFocusIfMusicActive();
        if (isSpeaking()) {
            Log.d("TtsSpeakerHelper", "speakTranslateResult2-cancel");
            cancel();
        }
        int engineType = getEngineCode(language);
        if (engineType == 1) {
            BaiduTtsSpeaker.getSynthesizer(context.getApplicationContext());
            BaiduTtsSpeaker.speakWithIcon(content, view, usage, speakerId);
        } else if (engineType == 2) {
            NuanceTtsSpeaker.getInstance(context).speakWithAnimation(content, language, view, usage);
        } else if (engineType == 3) {
            // Only the cloud path checks connectivity. Without a network it shows the toast, gives
            // back the focus taken above and returns without touching lastLanguage.
            if (!Utility.isNetworkConnected(context.getApplicationContext())) {
                Toast.makeText(context.getApplicationContext(), R.string.speaker_need_network, Toast.LENGTH_SHORT).show();
                abandonFocus();
                return;
            }
            // Falls back to the raw code when there is no mapping, e.g. "pt" is passed on as "pt".
            String lang = (String) languageMap.get(language);
            if (lang == null) {
                lang = language;
            }
            NuanceCloudTtsSpeaker.getInstance(context).speakWithIcon(content, lang, view, usage);
        }
        lastLanguage = language;
    }

    /**
     * True if any of the three engines reports playback.
     */
    public boolean isSpeaking() {
        return (BaiduTtsSpeaker.isPlaying() ||
                NuanceCloudTtsSpeaker.getInstance(context).isPlaying() ||
                NuanceTtsSpeaker.getInstance(context).isSpeaking());
    }

    public void releaseFocus() {
        abandonFocus();
    }

    /**
     * Only "zh" (any case) and "en" are local; null gives -1 and so false.
     */
    public boolean isLocalEngine(String language) {
        int engineType = getEngineCode(language);
        return (engineType == 1 || engineType == 2);
    }

    /**
     * Stops only the engine of the last request; before any request lastLanguage is null and
     * nothing happens.
     */
    public void cancel() {
        if (lastLanguage != null) {
            int engineType = getEngineCode(lastLanguage);
            if (engineType == 1) {
                BaiduTtsSpeaker.stopPlayback();
            } else if (engineType == 2) {
                NuanceTtsSpeaker.getInstance(context).resetAudio();
            } else if (engineType == 3) {
                NuanceCloudTtsSpeaker.getInstance(context).cancel();
            }
        }
    }

}
