/*
 * Turns the HTTP outcome of a dictionary lookup into a DictResult for the caller's
 * IDictResultCallback. The base class decodes success bodies to text, and DictResultParser reads
 * them; if parsing gives null, the callback gets an error result with code 7340048. On transport
 * failure, a SocketTimeoutException gives code 7340036 and any other failure gives 7340040, both
 * built by DictErrorFactory.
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
 * 词典请求处理句柄(异步回调)
 */
class AsyncDictHandler extends TextHttpResponseHandler {

    final OnlineTranslator translator;

    /**
     * Receives every outcome, success or error, through onResult; it is called without a null
     * check, so it must be non-null.
     */
    final IDictResultCallback callback;

    /**
     * 获取初始化好的词典请求句柄
     *
     * @param translator
     *            获取翻译服务的翻译对象
     * @param callback
     *            结果回调对象
     */
    AsyncDictHandler(OnlineTranslator translator, IDictResultCallback callback) {
        super();
        this.translator = translator;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String content) {
        DebugLogger.debug("OnlineTrans-> response:" + content);
        // parseDictResult returns null only for a null body or an exception while parsing;
        // server-side errors come back as a non-null result with error_code set, and they pass
        // straight through to the callback.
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
        // Only timeouts get their own code; statusCode and the response body are not inspected, so
        // HTTP error statuses and other I/O errors all map to 7340040.
        if (null != throwable && throwable instanceof SocketTimeoutException) {
            callback.onResult(DictErrorFactory
                    .createErrorResult(7340036));
        } else {
            callback.onResult(DictErrorFactory
                    .createErrorResult(7340040));
        }
        // The stack trace is printed after the callback has already been notified.
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }
}
