/*
 * Turns the HTTP client's text responses for a dictionary query into one DictResult per response
 * event, handed to the stored callback. A successful response is logged and parsed by
 * DictResultParser, and a body it cannot parse becomes error 7340048. A failed request becomes
 * 7340036 for a socket timeout and 7340040 otherwise, both built by DictErrorFactory.
 */
package com.baidu.baidutranslate.openapi;

import com.baidu.http.client.TextHttpResponseHandler;
import com.baidu.baidutranslate.openapi.callback.IDictResultCallback;
import com.baidu.baidutranslate.openapi.core.DebugLogger;
import com.baidu.baidutranslate.openapi.entity.DictResult;
import com.baidu.baidutranslate.openapi.parser.DictErrorFactory;
import com.baidu.baidutranslate.openapi.parser.DictResultParser;

import java.net.SocketTimeoutException;

import org.apache.http.Header;

/**
 * 词典请求处理句柄(同步回调)
 */
class SyncDictHandler extends TextHttpResponseHandler {

    final OnlineTranslator translator;

    /**
     * Must be non-null: every path of both handler methods calls onResult on it with no null
     * check.
     */
    final IDictResultCallback callback;

    SyncDictHandler(OnlineTranslator translator, IDictResultCallback callback) {
        super();
        this.translator = translator;
        this.callback = callback;
    }

    /**
     * Same mapping as AsyncDictHandler: parsed results are forwarded, server errors included, and a
     * null parse becomes 7340048.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String content) {
        DebugLogger.debug("OnlineTrans-> response:" + content);
        DictResult dictResult = DictResultParser.parseDictResult(content);
        if (dictResult != null) {
            callback.onResult(dictResult);
        } else {
            callback.onResult(DictErrorFactory
                    .createErrorResult(7340048));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String content,
                          Throwable throwable) {
        // Logging and the stack trace come before the callback here, so they appear even if the
        // callback throws.
        DebugLogger.debug("OnlineTrans-> onFailure:" + statusCode);
        if (throwable != null) {
            throwable.printStackTrace();
        }
        if (null != throwable && throwable instanceof SocketTimeoutException) {
            callback.onResult(DictErrorFactory
                    .createErrorResult(7340036));
        } else {
            // Covers HTTP error statuses and every non-timeout exception alike, so the callback
            // cannot tell these apart by code.
            callback.onResult(DictErrorFactory
                    .createErrorResult(7340040));
        }
    }
}
