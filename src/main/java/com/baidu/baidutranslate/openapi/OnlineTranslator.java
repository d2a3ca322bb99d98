package com.baidu.baidutranslate.openapi;

import android.content.Context;

import com.baidu.baidutranslate.openapi.callback.IDictResultCallback;
import com.baidu.baidutranslate.openapi.callback.ITransResultCallback;
import com.baidu.baidutranslate.openapi.core.TranslateClient2;

/**
 * 在线翻译类
 *
 */
public class OnlineTranslator {

    private Context context;

    /**
     * 构造方法
     *
     * @param context
     *            上下文
     * @param appId
     *            appId
     * @param privateKey
     *            密钥
     */
    public OnlineTranslator(Context context, String appId, String privateKey) {
        this.context = context;
        // setAppInfo is static, so these credentials go to TranslateClient2 as a whole rather than
        // to this object.
        TranslateClient2.setAppInfo(appId, privateKey);
    }

    public void destroy() {
        try {
            TranslateClient2.initialize(context);
        } catch (Exception e) {
        }
    }

    /**
     * 单词释义（异步请求）
     *
     * @param query
     *            请求query
     * @param from
     *            请求query的语言
     * @param to
     *            译文语言
     * @param dictHandler
     *            结果回调句柄
     */
    public void dict(String query, String from, String to,
                     IDictResultCallback dictHandler) {
        // Each call wraps the caller's callback in a new handler. This object never stores the
        // callback.
        TranslateClient2.dictLookup(context, query, from, to,
                new AsyncDictHandler(this, dictHandler));
    }

    /**
     * 文本翻译(异步请求)
     *
     * @param query
     *            请求query
     * @param from
     *            请求query的语言
     * @param to
     *            译文语言
     * @param transHandler
     *            结果回调句柄
     */
    public void translate(String query, String from, String to,
                          ITransResultCallback transHandler) {
        TranslateClient2.translate(context, query, from, to,
                new AsyncTransHandler(this, transHandler));
    }

    /**
     * 单词释义(同步请求)
     *
     * @param query
     *            请求query
     * @param from
     *            请求query的语言
     * @param to
     *            译文语言
     * @param dictHandler
     *            结果回调句柄
     */
    public void dictSync(String query, String from, String to,
                         IDictResultCallback dictHandler) {
        // The Sync variants pair the ViaSecondaryClient entry points with SyncDictHandler and
        // SyncTransHandler. Their result codes match those of the async handlers.
        TranslateClient2.dictLookupViaSecondaryClient(context, query,
                from, to, new SyncDictHandler(this, dictHandler));
    }

    /**
     * 文本翻译(同步请求)
     *
     * @param query
     *            请求query
     * @param from
     *            请求query的语言
     * @param to
     *            译文语言
     * @param transHandler
     *            结果回调句柄
     */
    public void translateSync(String query, String from, String to,
                              ITransResultCallback transHandler) {
        TranslateClient2.translateViaSecondaryClient(context, query, from, to,
                new SyncTransHandler(this, transHandler));
    }
}
