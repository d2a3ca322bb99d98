/*
 * Carries a text translation result: the languages, the query, the translated text, an error code
 * and message, and an optional dictionary result. Fields are public with plain accessors, and
 * toJSONString hands the whole object to TransResultParser.toJson.
 */
package com.baidu.baidutranslate.openapi.entity;

import com.baidu.baidutranslate.openapi.parser.TransResultParser;
import com.baidu.baidutranslate.openapi.annotation.NoProguard;

/**
 * 文本翻译结果实体
 * 
 */
public class TransResult implements NoProguard {
    public String from;
    public String to;
    public String query;
    public String trans_result;
    public int error_code;
    public String error_msg;
    /**
     * Has no getter or setter, so the field is the only way to read or set the dictionary result.
     */
    public DictResult dict_result;

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getFrom() {
        return from;
    }

    public String getQuery() {
        return query;
    }

    public String getTo() {
        return to;
    }

    public String getTrans_result() {
        return trans_result;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setTrans_result(String trans_result) {
        this.trans_result = trans_result;
    }

    public String toJSONString() {
        // Passes this object unchanged, so the output reflects the field values at the moment of
        // the call.
        return TransResultParser.toJson(this);
    }
}
