/*
 * Sends signed translation and dictionary requests by HTTP POST. Each public call builds a fresh
 * map with the SDK version, platform, app id and a millisecond salt, then adds the query and
 * language pair. It then signs the map with an MD5 of app id, query, salt and secret key, and
 * posts it through one of two shared static clients. setAppInfo has to run before any request,
 * because the map and the signature read the app id and secret key from static fields. Responses
 * go straight to the caller's handler, and nothing here parses them.
 */
package com.baidu.baidutranslate.openapi.core;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.http.client.PostRequestHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 文本翻译通信客户端
 *
 */
public class TranslateClient2 {
    /**
     * Set only through setAppInfo and read at build and sign time, so a later setAppInfo changes
     * every request made after it.
     */
    private static String appId;
    private static String secretKey;
    /**
     * One client for the whole process; initialize cancels its pending requests for a context.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Used only by the ViaSecondaryClient methods, which build and sign exactly as their primary
     * counterparts do.
     */
    private static PostRequestHandler secondaryClient = new PostRequestHandler();

    /**
     * The setting that points both services at one server, for example
     * -Dbaidu.translate.server=http://127.0.0.1:8080; unset, each service keeps its own host.
     */
    public static final String SERVER_PROPERTY = "baidu.translate.server";

    private static String serviceUrl(String host, String path) {
        return System.getProperty(SERVER_PROPERTY, host) + path;
    }

    /*
     * 初始化客户端
     *
     * @param context
     */
    public static void initialize(final Context context) {
        // Cancels only the primary client's requests for this context, letting running ones be
        // interrupted; the secondary client and the stored credentials are untouched.
        httpClient.cancelRequests(context, true);
    }

    /**
     * 文字翻译
     *
     * @param context
     *            Android上下文
     * @param query
     *            需要翻译的文本
     * @param originLanguage
     *            原始语言
     * @param targetLanguage
     *            目标语言
     * @param responseHandler
     *            http响应处理类
     */
    public static void translate(final Context context, final String query, final String originLanguage,
                                 final String targetLanguage, final ResponseHandlerInterface responseHandler) {
        // A null query throws here. The text is trimmed before q is stored, so the signed text and
        // the sent text match.
        String text = query.trim();
        final Map<String, String> commonParams = buildCommonParams(context);
        commonParams.put("q", text);
        commonParams.put("from", originLanguage);
        commonParams.put("to", targetLanguage);

        // Must run after q is put, because the signature reads q, appid and salt back out of the
        // map.
        signParams(commonParams);
        RequestParams requestParams = new RequestParams(commonParams);
        httpClient.post(context, serviceUrl("https://api.fanyi.baidu.com", "/api/trans/vip/translate"), requestParams, responseHandler);
    }

    /**
     * Overwrites the shared credentials used by every later request from either client.
     */
    public static void setAppInfo (String APP_ID, String APP_SECRET) {
        appId = APP_ID;
        secretKey = APP_SECRET;
    }

    /**
     * Hashes appid, q, salt and key joined with no separator; for example, id 2015, q apple, salt
     * 1435660288 and key k hash the string 2015apple1435660288k. A missing entry is appended as
     * the text null. from and to are not covered.
     */
    private static void signParams(Map<String, String> comParams) {
        String from = comParams.get("appid");
        String query = comParams.get("q");
        String salt = comParams.get("salt");

        StringBuilder sb = new StringBuilder();
        sb.append(from);
        sb.append(query);
        sb.append(salt);
        sb.append(secretKey);

        // the secret key is left out of the log
        DebugLogger.debug("字符串加密前:" + from + query + salt);
        // md5 returns uppercase hex, so the sign is lowercased under a fixed locale to stay
        // independent of the device language.
        String sign = Md5Utils.md5(sb.toString());
        // If md5 returned null, no sign key is added to the map.
        if (!TextUtils.isEmpty(sign)) {
            comParams.put("sign", sign.toLowerCase(Locale.US));
        }
    }

    /**
     * Returns a new map on each call, so concurrent requests never share parameter state.
     */
    private static Map<String, String> buildCommonParams(Context context) {
        Map<String, String> commonParams = new HashMap<String, String>();
        commonParams.put("version_sdk", "1.1.0");
        commonParams.put("plat", "android");
        commonParams.put("appid", appId);
        // The current time in milliseconds is the salt, so two requests in the same millisecond
        // get the same salt.
        commonParams.put("salt", String.valueOf(System.currentTimeMillis()));
        return commonParams;
    }

    /**
     * Builds the same trimmed, signed parameters as translate, but posts through secondaryClient.
     */
    public static void translateViaSecondaryClient(final Context context, final String query, final String originLanguage,
                                                   final String targetLanguage, final ResponseHandlerInterface responseHandler) {
        String text = query.trim();
        final Map<String, String> commonParams = buildCommonParams(context);
        commonParams.put("q", text);
        commonParams.put("from", originLanguage);
        commonParams.put("to", targetLanguage);

        signParams(commonParams);
        RequestParams requestParams = new RequestParams(commonParams);
        secondaryClient.post(context, serviceUrl("https://api.fanyi.baidu.com", "/api/trans/vip/translate"), requestParams, responseHandler);
    }

    /**
     * translate dict lookup
     *
     * @param context         context
     * @param text            text to query
     * @param originLanguage  origin language
     * @param targetLanguage  target language
     * @param responseHandler call back
     */
    public static void dictLookup(final Context context, final String text, final String originLanguage,
                                  final String targetLanguage, final ResponseHandlerInterface responseHandler) {
        // Unlike translate, the text is not trimmed, so it is signed and sent exactly as given.
        final Map<String, String> commonParams = buildCommonParams(context);
        commonParams.put("q", text);

        // A null or empty language falls back to auto; since the signature leaves out from and to,
        // this choice does not change the sign.
        if (!TextUtils.isEmpty(originLanguage)) {
            commonParams.put("from", originLanguage);
        } else {
            commonParams.put("from", "auto");
        }

        if (!TextUtils.isEmpty(targetLanguage)) {
            commonParams.put("to", targetLanguage);
        } else {
            commonParams.put("to", "auto");
        }

        signParams(commonParams);
        RequestParams requestParams = new RequestParams(commonParams);
        // Dictionary lookups go to a different host than translate unless SERVER_PROPERTY
        // overrides both.
        httpClient.post(context, serviceUrl("https://openapi.baidu.com", "/public/2.0/translate/dict/simple"), requestParams, responseHandler);
    }

    /**
     * translate dict lookup
     *
     * @param context         context
     * @param text            text to query
     * @param originLanguage  origin language
     * @param targetLanguage  target language
     * @param responseHandler call back
     */
    public static void dictLookupViaSecondaryClient(final Context context, final String text, final String originLanguage,
                                                    final String targetLanguage, final ResponseHandlerInterface responseHandler) {
        final Map<String, String> commonParams = buildCommonParams(context);
        commonParams.put("q", text);
        // The languages are put as given, without the auto fallback that dictLookup applies.
        commonParams.put("from", originLanguage);
        commonParams.put("to", targetLanguage);

        signParams(commonParams);
        RequestParams requestParams = new RequestParams(commonParams);
        secondaryClient.post(context, serviceUrl("https://openapi.baidu.com", "/public/2.0/translate/dict/simple"), requestParams, responseHandler);
    }


}
