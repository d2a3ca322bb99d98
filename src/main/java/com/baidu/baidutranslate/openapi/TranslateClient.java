/*
 * Public entry point for text translation and dictionary lookups. The constructor builds an
 * OnlineTranslator, which registers the app id and key with TranslateClient2. Each of the four
 * query methods trims the query and logs the request, then checks the network. If NetworkUtil
 * reports a connection, the call goes to the translator's asynchronous or synchronous method. If
 * not, error code 7340034 goes to the callback and no request is made. Either way the result
 * reaches the caller only through the callback.
 */
package com.baidu.baidutranslate.openapi;

import android.content.Context;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;
import com.baidu.baidutranslate.openapi.callback.IDictResultCallback;
import com.baidu.baidutranslate.openapi.callback.ITransResultCallback;
import com.baidu.baidutranslate.openapi.core.DebugSwitch;
import com.baidu.baidutranslate.openapi.core.DebugLogger;
import com.baidu.baidutranslate.openapi.core.NetworkUtil;
import com.baidu.baidutranslate.openapi.parser.DictErrorFactory;
import com.baidu.baidutranslate.openapi.parser.TransResultParser;

/**
 * 翻译在线接口客户端，定义翻译和词典翻译功能。
 */
public class TranslateClient implements NoProguard{

    /**
     * Built once in the constructor and used by all four query methods and by onDestroy.
     */
    private OnlineTranslator translator;

    /**
     * Used for the network check before each request and handed to the translator for the request
     * itself.
     */
    private Context context;

    /**
     * 是否打印出日志。
     * @param enabled 如果须要打印，值true，否则为false。
     */
    public static void enableLog(boolean enabled) {
        // A static field, so the setting is shared by every client in the process rather than held
        // per instance.
        DebugSwitch.enabled = enabled;
    }

    /**
     * 构造方法，初始化TranslateClient对象
     *
     * @param context
     *            上下文
     * @param appId
     *            应用的ID
     * @param secretKey
     *            应用的密钥
     */
    public TranslateClient(Context context, String appId, String secretKey) {
        this.context = context;
        // Building the translator is what passes appId and secretKey to the static
        // TranslateClient2.setAppInfo, so the credentials take effect here.
        translator = new OnlineTranslator(context, appId, secretKey);
    }

    /**
     * 词典查询（同步请求）。
     * @param query
     *            请求翻译query
     * @param from
     *            待翻译语言
     * @param to
     *            译文语言
     * @param iDictResultCallback
     *            单词详细释义。结果回调的对象
     */
    public void dictSync(String query, String from, String to,
                     IDictResultCallback iDictResultCallback) {
        // trim throws NullPointerException for a null query before any network check; leading and
        // trailing whitespace is dropped, e.g. " apple " is sent as "apple".
        query = query.trim();
        DebugLogger.debug("query:" + query + " from:" + from
                + " to:" + to);
        // 检测网络状况。
        if (NetworkUtil.isNetworkAvailable(context)) {
            // The synchronous dictionary path goes through OnlineTranslator.dictSync, which uses
            // TranslateClient2.dictLookupViaSecondaryClient.
            translator.dictSync(query, from, to, iDictResultCallback);
        } else {
            // With no network and a null callback the call ends with no effect.
            if (iDictResultCallback != null) {
                // Offline errors for dictionary calls are built by DictErrorFactory, so dictionary
                // callbacks always receive a DictResult.
                iDictResultCallback.onResult(DictErrorFactory.createErrorResult(7340034));
            }
        }
    }

    /**
     * 释放TranslateClient工具类占用的资源
     */
    public void onDestroy(){
        if (translator != null){
            // Cleanup is delegated to the translator, whose destroy swallows any exception it
            // raises.
            translator.destroy();
        }
    }

    /**
     * 文本翻译（异步请求）。
     *
     * @param query
     *            请求翻译query。多条query存在换行时(\n),会原样返回换行。
     * @param from
     *            待翻译语言
     * @param to
     *            译文语言
     * @param iTransResultCallback
     *            翻译结果回调函数
     */
    public void translate(String query, String from, String to,
                        ITransResultCallback iTransResultCallback) {
        // Same trimming as the other methods; inner newlines stay, so a multi-line query is still
        // sent line by line.
        query = query.trim();
        DebugLogger.debug("query:" + query + " from:" + from
                + " to:" + to);
        // 检测网络状况。
        if (NetworkUtil.isNetworkAvailable(context)) {
            translator.translate(query, from, to,
                    iTransResultCallback);
        } else {
            if (iTransResultCallback != null) {
                // Translation errors use TransResultParser.createErrorResult so the result type
                // matches ITransResultCallback.
                iTransResultCallback.onResult(TransResultParser.createErrorResult(7340034));
            }
        }
    }

    /**
     * 词典查询（异步请求）。
     * @param query
     *            请求翻译query
     * @param from
     *            待翻译语言
     * @param to
     *            译文语言
     * @param iDictResultCallback
     *            词典查询结果回调函数。
     */
    public void dict(String query, String from, String to,
                     IDictResultCallback iDictResultCallback) {
        query = query.trim();
        DebugLogger.debug("query:" + query + " from:" + from
                + " to:" + to);
        // 检测网络状况。
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Goes through TranslateClient2.dictLookup with an AsyncDictHandler wrapping the
            // callback.
            translator.dict(query, from, to, iDictResultCallback);
        } else {
            if (iDictResultCallback != null) {
                iDictResultCallback.onResult(DictErrorFactory.createErrorResult(7340034));
            }
        }
    }

    /**
     * 文本翻译（同步请求）。
     *
     * @param query
     *            请求翻译query。多条query存在换行时(\n),会原样返回换行。
     * @param from
     *            待翻译语言
     * @param to
     *            译文语言
     * @param iTransResultCallback
     *            翻译结果回调函数。
     */
    public void translateSync(String query, String from, String to,
                          ITransResultCallback iTransResultCallback) {
        query = query.trim();
        DebugLogger.debug("query:" + query + " from:" + from
                + " to:" + to);
        // 检测网络状况。
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Uses translateViaSecondaryClient with SyncTransHandler; this method still returns
            // nothing, so the result arrives only through the callback.
            translator.translateSync(query, from, to,
                    iTransResultCallback);
        } else {
            if (iTransResultCallback != null) {
                // Same offline code 7340034 as the other three methods.
                iTransResultCallback.onResult(TransResultParser.createErrorResult(7340034));
            }
        }
    }

}
