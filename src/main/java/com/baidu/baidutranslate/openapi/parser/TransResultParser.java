/*
 * Converts between translation JSON and TransResult. createErrorResult builds error results for
 * failures detected on the client, with messages from ErrorMessages. parseTransResult reads server
 * responses and returns null for unreadable input, so the handlers can substitute an error result.
 * toJson writes a result back to a JSON string and fills in a blank error message from the same
 * lookup.
 */
package com.baidu.baidutranslate.openapi.parser;

import android.text.TextUtils;

import com.baidu.baidutranslate.openapi.core.ErrorMessages;
import com.baidu.baidutranslate.openapi.entity.TransResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransResultParser {

    /**
     * The message here comes from ErrorMessages, never from a server response.
     */
    public static TransResult createErrorResult(int errorCode) {
        TransResult errorRes = new TransResult();
        errorRes.error_code = errorCode;
        errorRes.error_msg = ErrorMessages.getErrorMessage(errorCode);
        return errorRes;
    }

    /**
     * Null content gives null, and so does text that is not a JSON object; only JSONException is
     * caught here.
     */
    public static TransResult parseTransResult(String content) {
        TransResult transResult = null;
        if (content != null) {
            transResult = new TransResult();
            try {
                JSONObject transJasonObj = new JSONObject(content);
                int errorCode = transJasonObj.optInt("error_code");
                // On a server error the server's message is kept, and from, to and query are also
                // copied into the result.
                if (errorCode != 0) {
                    transResult.error_code = errorCode;
                    transResult.error_msg = transJasonObj.optString("error_msg");
                    transResult.from = transJasonObj.optString("from");
                    transResult.to = transJasonObj.optString("to");
                    transResult.query = transJasonObj.optString("query");
                } else {
                    transResult.from = transJasonObj.optString("from");
                    transResult.to = transJasonObj.optString("to");
                    JSONArray transListObj = transJasonObj
                            .optJSONArray("trans_result");
                    // Each object's src and dst are joined with newlines, so
                    // [{src:"a",dst:"A"},{src:"b",dst:"B"}] yields query "a", newline, "b" and
                    // trans_result "A", newline, "B". This is how a multi-line query comes back
                    // line by line.
                    if (transListObj != null) {
                        StringBuilder queryBuilder = new StringBuilder();
                        StringBuilder resultBuilder = new StringBuilder();
                        for (int i = 0; i < transListObj.length(); i++) {
                            JSONObject jsonTmp = transListObj.optJSONObject(i);
                            if (jsonTmp != null) {
                                if (i != 0) {
                                    resultBuilder.append('\n');
                                    queryBuilder.append('\n');
                                }
                                queryBuilder.append(jsonTmp.optString("src"));
                                resultBuilder.append(jsonTmp.optString("dst"));
                            }
                        }
                        transResult.query = queryBuilder.toString();
                        transResult.trans_result = resultBuilder.toString();
                    } else {
                        // Without an array, the flat query and trans_result strings are used;
                        // optString gives empty strings when they are absent.
                        transResult.query = transJasonObj.optString("query");
                        transResult.trans_result = transJasonObj.optString("trans_result");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                transResult = null;
            }
        }
        return transResult;
    }

    /**
     * Null in gives null out. from, to and query are written, though org.json drops a key whose
     * value is null. When error_code is non-zero, error_code and error_msg take the place of
     * trans_result. A blank error_msg is looked up and stored back into transRes, so the argument
     * changes as a side effect. If a put throws, the keys added so far are still returned.
     */
    public static String toJson(TransResult transRes){
        String json = null;
        if (transRes != null){
            JSONObject jasonTrans = new JSONObject();
            try {
                jasonTrans.put("from", transRes.from);
                jasonTrans.put("to", transRes.to);
                jasonTrans.put("query", transRes.query);
                if (transRes.error_code != 0){
                    jasonTrans.put("error_code", transRes.error_code);
                    if (TextUtils.isEmpty(transRes.error_msg)){
                        transRes.error_msg = ErrorMessages.getErrorMessage(transRes.error_code);
                    }
                    jasonTrans.put("error_msg", transRes.error_msg);
                }else {
                    jasonTrans.put("trans_result", transRes.trans_result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            json = jasonTrans.toString();
        }
        return json;

    }
}
