/*
 * Models a dictionary lookup result and turns it into a JSON string. toJSONString builds an object
 * with errno, then either error_msg or from, to and a data object. symbolsToJson builds that data
 * object by nesting word_name, symbols, phonetics, parts and means. exchange is never written out.
 */
package com.baidu.baidutranslate.openapi.entity;

import android.text.TextUtils;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictResult implements NoProguard {
    public List<Symbol> symbols;
    public Exchange exchange;

    public String word_name;
    public int error_code;
    public String error_msg;
    public String from;
    public String to;

    private JSONObject toJsonObject() throws JSONException {
        JSONObject result = new JSONObject();

        // For example, error_code 5 with error_msg x gives {"errno":5,"error_msg":"x"}, and no
        // from, to or data keys.
        result.put("errno", error_code);
        if (error_code != 0) {
            result.put("error_msg", error_msg);
        } else {
            result.put("from", from);
            result.put("to", to);

            // A null here means symbolsToJson hit a JSON error, so success output then carries
            // only errno, from and to.
            JSONObject data = symbolsToJson();
            if (data != null) {
                result.put("data", data);
            }
        }

        return result;
    }

    private JSONObject symbolsToJson() {
        JSONObject dictResult = new JSONObject();

        try {
            dictResult.put("word_name", word_name);
            // With null symbols, data holds only word_name and no symbols key; an empty list gives
            // an empty symbols array.
            if (symbols == null) return dictResult;
            JSONArray symbolsArray = new JSONArray();
            for (int i = 0; i < symbols.size(); i++) {
                JSONObject symbol = new JSONObject();
                Symbol symbolEntity = symbols.get(i);
                // Empty or null phonetics are left out rather than written as empty strings.
                if (!TextUtils.isEmpty(symbolEntity.ph_am)) {
                    symbol.put("ph_am", symbolEntity.ph_am);
                }
                if (!TextUtils.isEmpty(symbolEntity.ph_en)) {
                    symbol.put("ph_en", symbolEntity.ph_en);
                }
                if (!TextUtils.isEmpty(symbolEntity.ph_zh)) {
                    symbol.put("ph_zh", symbolEntity.ph_zh);
                }
                List<DictMean> dictMeans = symbolEntity.dict_means;
                // When dict_means is null, the symbol gets no parts key at all.
                if (dictMeans != null) {
                    JSONArray parts = new JSONArray();
                    for (int j = 0; j < dictMeans.size(); j++) {
                        JSONObject part = new JSONObject();
                        DictMean dictMean = dictMeans.get(j);
                        if (!TextUtils.isEmpty(dictMean.part)) {
                            part.put("part", dictMean.part);
                        }
                        // A null means list becomes an empty means array, so every part has a
                        // means key even when its part label is left out.
                        int size = dictMean.means == null ? 0 : dictMean.means.size();
                        JSONArray means = new JSONArray();
                        for (int k = 0; k < size; k++) {
                            means.put(dictMean.means.get(k));
                        }
                        part.put("means", means);
                        parts.put(part);
                    }
                    symbol.put("parts", parts);
                }
                symbolsArray.put(symbol);
            }
            dictResult.put("symbols", symbolsArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return dictResult;
    }

    public String toJSONString() {
        // Returned when building fails, so callers get "{}" rather than an exception or null.
        String result = "{}";
        try {
            result = toJsonObject().toString();
        } catch (Exception e) {
        }
        return result;
    }
}
