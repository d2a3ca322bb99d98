/*
 * Maps the outcome of a translation made through OnlineTranslator.translateSync and
 * TranslateClient2.translateViaSecondaryClient into a TransResult for the callback. Parsed results
 * pass through, and a null parse becomes error code 7340040. Failures become 7340036 for a
 * SocketTimeoutException and 7340040 otherwise, so callers see the same codes as on the
 * asynchronous path.
 */
package com.baidu.baidutranslate.openapi;

import com.baidu.http.client.TextHttpResponseHandler;
import com.baidu.baidutranslate.openapi.callback.ITransResultCallback;
import com.baidu.baidutranslate.openapi.core.DebugLogger;
import com.baidu.baidutranslate.openapi.entity.TransResult;
import com.baidu.baidutranslate.openapi.parser.TransResultParser;

import java.net.SocketTimeoutException;

import org.apache.http.Header;

/**
 * 翻译请求处理句柄(同步回调)
 */
class SyncTransHandler extends TextHttpResponseHandler {

    final OnlineTranslator translator;

    /**
     * Must be non-null; it is dereferenced for every outcome.
     */
    final ITransResultCallback callback;

    /**
     * 获取初始化好的翻译请求句柄
     *
     * @param translator
     *            获取翻译服务的翻译对象
     * @param callback
     *            结果回调对象
     */
    SyncTransHandler(OnlineTranslator translator, ITransResultCallback callback) {
        super();
        this.translator = translator;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String content) {
        DebugLogger.debug("OnlineTrans-> response:" + content);
        // A null result here means a null body or text that is not a JSON object.
        TransResult transResult = TransResultParser
                .parseTransResult(content);
        if (transResult != null) {
            callback.onResult(transResult);
        } else {
            callback.onResult(TransResultParser
                    .createErrorResult(7340040));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String content,
                          Throwable throwable) {
        // The status code and error body are not examined; only the exception type chooses the
        // code.
        if (null != throwable && throwable instanceof SocketTimeoutException) {
            callback.onResult(TransResultParser
                    .createErrorResult(7340036));
        } else {
            callback.onResult(TransResultParser
                    .createErrorResult(7340040));
        }
    }
}
