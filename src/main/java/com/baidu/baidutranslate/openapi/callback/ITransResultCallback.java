package com.baidu.baidutranslate.openapi.callback;

import com.baidu.baidutranslate.openapi.entity.TransResult;

/**
 * 文本翻译结果回调
 */
public interface ITransResultCallback {
    /**
     * Called once per request with the result, or with error_code set on failure.
     */
    void onResult(TransResult result);
}
