package com.baidu.baidutranslate.openapi.callback;

import com.baidu.baidutranslate.openapi.entity.DictResult;

/**
 * 词典查询结果回调
 */
public interface IDictResultCallback {
    /**
     * Called once per request with the result, or with error_code set on failure.
     */
    void onResult(DictResult result);
}
