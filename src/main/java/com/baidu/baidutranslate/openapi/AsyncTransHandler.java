/*
 * Turns the HTTP outcome of a text translation into a TransResult for the caller's
 * ITransResultCallback. TransResultParser reads the decoded body; if that gives null, the callback
 * gets error code 7340040. That is the same code used for non-timeout transport failures, so the
 * two cases reach the caller alike. A SocketTimeoutException maps to 7340036.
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
 * 翻译请求处理句柄(异步回调)
 */
class AsyncTransHandler extends TextHttpResponseHandler {
    final OnlineTranslator translator;

    /**
     * Called without a null check in both callbacks, so it must be non-null.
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
    AsyncTransHandler(OnlineTranslator translator, ITransResultCallback callback) {
        super();
        this.translator = translator;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String content) {
        DebugLogger.debug("OnlineTrans-> response:" + content);
        // Null here means a null body or text that is not a JSON object; a server error_code comes
        // back as a non-null result and is delivered unchanged.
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
        // statusCode and the body are ignored; only a timeout is told apart from every other
        // failure.
        if (null != throwable && throwable instanceof SocketTimeoutException) {
            callback.onResult(TransResultParser
                    .createErrorResult(7340036));
        } else {
            callback.onResult(TransResultParser
                    .createErrorResult(7340040));
        }
    }
}
