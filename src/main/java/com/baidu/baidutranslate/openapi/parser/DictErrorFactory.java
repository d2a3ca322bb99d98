/*
 * Builds a DictResult that carries only an error: the given code plus the message ErrorMessages
 * returns for it, with no dictionary content.
 */
package com.baidu.baidutranslate.openapi.parser;

import com.baidu.baidutranslate.openapi.core.ErrorMessages;
import com.baidu.baidutranslate.openapi.entity.DictResult;

/**
 * 错误实例工厂，根据错误码返回相应的错误实例。
 */
public class DictErrorFactory {

    public static DictResult createErrorResult(int errorCode) {
        DictResult errorRes = new DictResult();
        errorRes.error_code = errorCode;
        errorRes.error_msg = ErrorMessages.getErrorMessage(errorCode);
        return errorRes;
    }
}
