package com.yo.voicetranslate.speech;

import java.util.HashMap;

/**
 * The app's language codes as the recognition engines name them (the locale tags TtsSpeaker uses).
 */
public class LanguageCodes {
    private static final HashMap<String, String> codes = new HashMap<String, String>();

    static {
        codes.put("zh", "zh_CN");
        codes.put("en", "en_US");
        codes.put("yue", "zh_HK");
        codes.put("jp", "ja_JP");
        codes.put("kor", "ko_KR");
        codes.put("spa", "es_ES");
        codes.put("th", "th_TH");
        codes.put("fra", "fr_FR");
        codes.put("de", "de_DE");
        codes.put("ru", "ru_RU");
    }

    /**
     * An unknown code is returned as it is.
     */
    public static String getLanguageCode(String appCode) {
        String code = codes.get(appCode);
        return code != null ? code : appCode;
    }
}
