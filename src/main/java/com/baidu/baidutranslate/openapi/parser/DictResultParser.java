/*
 * Turns dictionary response JSON into DictResult objects. parseDictResult reads the error fields
 * first; only when both are zero does it choose a layout by the from and to pair. zh to en goes
 * through parseZhToEn, parseSymbols, parseSymbol, parseMeans and parseDictMean. en to zh goes
 * through parseEnToZh, parseSimpleSymbols, parseSimpleSymbol, parseSimpleMeans, parseSimpleMean
 * and parseExchange. The symbol and part list helpers return null for a missing array and drop
 * entries that are not JSON objects. Any JSON or runtime exception makes the whole result null,
 * which the handlers replace with an error result.
 */
package com.baidu.baidutranslate.openapi.parser;

import com.baidu.baidutranslate.openapi.entity.DictMean;
import com.baidu.baidutranslate.openapi.entity.DictResult;
import com.baidu.baidutranslate.openapi.entity.Exchange;
import com.baidu.baidutranslate.openapi.entity.Symbol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 词典json解析类
 */
public class DictResultParser {

    /**
     * Reads one part entry for the zh to en layout. The label comes from part, or from part_name
     * when part is missing or JSON null. Each means item is either an object, of which only
     * word_mean is kept, or a plain value read as a string. For example,
     * [{"word_mean":"apple"},"fruit"] gives ["apple","fruit"]. An object without word_mean adds
     * nothing. A null argument gives null.
     */
    public static DictMean parseDictMean(JSONObject jsonMeans) {
        DictMean dictMean = null;
        if (jsonMeans != null) {
            dictMean = new DictMean();
            if (!jsonMeans.isNull("part")){
                dictMean.part = jsonMeans.optString("part");
            }else if(!jsonMeans.isNull("part_name")){
                dictMean.part = jsonMeans.optString("part_name");
            }

            // A missing or non-array means leaves dictMean.means unset rather than set to an empty
            // list.
            JSONArray jsonMeanArr = jsonMeans.optJSONArray("means");
            if (jsonMeanArr != null) {
                List<String> meanList = new ArrayList<String>();
                for (int j = 0; j < jsonMeanArr.length(); j++) {
                    JSONObject dictSubMean = jsonMeanArr.optJSONObject(j);
                    if (dictSubMean != null) {
                        // 中英的means
                        if (!dictSubMean.isNull("word_mean")) {
                            String str = dictSubMean.optString("word_mean");
                            if (str != null) {
                                meanList.add(str);
                            }
                        }
                    } else {
                        String str = jsonMeanArr.optString(j);
                        if (str != null) {
                            meanList.add(str);
                        }
                    }
                }
                dictMean.means = meanList;
            }
        }
        return dictMean;
    }

    /**
     * Returns null for null content or any exception while parsing; otherwise a non-null
     * DictResult carrying either an error code or the from, to and word data.
     */
    public static DictResult parseDictResult(String content) {
        DictResult dictResult = null;
        if (content != null) {
            try {
                dictResult = new DictResult();
                JSONObject jsonDict = new JSONObject(content);
                // optInt gives 0 for a missing key, so 0 means no error. error_code takes
                // precedence over errno when both are set; for example, error_code 5 with errno 3
                // yields 5.
                int errNo = jsonDict.optInt("errno");
                int errCode = jsonDict.optInt("error_code");
                // The server's text is copied as is for either error key; no ErrorMessages lookup
                // happens here, and a missing error_msg becomes an empty string.
                String errMsg = jsonDict.optString("error_msg");
                if (errCode != 0) {
                    dictResult.error_code = errCode;
                    dictResult.error_msg = errMsg;
                } else if (errNo != 0) {
                    dictResult.error_code = errNo;
                    dictResult.error_msg = errMsg;
                } else {
                    String from = jsonDict.optString("from");
                    String to = jsonDict.optString("to");
                    dictResult.from = from;
                    dictResult.to = to;
                    // If data is absent this stays null, and the layout helpers dereference it
                    // immediately.
                    JSONObject dataObj = jsonDict.optJSONObject("data");
                    // Only these two directions are parsed; any other pair, including an empty
                    // from or to, gets error code 7348224 without error_msg being filled in.
                    if ("zh".equals(from)
                            && "en".equals(to)) {
                        parseZhToEn(dictResult, dataObj);
                    } else if ("en".equals(from)
                            && "zh".equals(to)) {
                        parseEnToZh(dictResult, dataObj);
                    } else {
                        dictResult.error_code = 7348224;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dictResult = null;
            }catch (RuntimeException e) {
                e.printStackTrace();
                dictResult = null;
            }
        }
        return dictResult;
    }

    /**
     * A null array gives null and an empty array gives an empty list; non-object entries are
     * dropped because parseSymbol returns null for them.
     */
    private static List<Symbol> parseSymbols(JSONArray symbolsArr) {
        List<Symbol> symbols = null;
        if (symbolsArr != null) {
            symbols = new ArrayList<Symbol>();
            for (int i = 0; i < symbolsArr.length(); i++) {
                JSONObject symbolObj = symbolsArr.optJSONObject(i);
                Symbol symbol = parseSymbol(symbolObj);
                if (symbol != null) {
                    symbols.add(symbol);
                }
            }
        }
        return symbols;
    }


    /**
     * zh to en layout: word_name plus symbols whose parts use the richer parseDictMean reader;
     * there is no exchange block in this layout.
     */
    private static void parseZhToEn(DictResult dictRes, JSONObject dataObj) {
        dictRes.word_name = dataObj.optString("word_name");
        JSONArray symbolsArr = dataObj.optJSONArray("symbols");
        dictRes.symbols = parseSymbols(symbolsArr);
    }

    /**
     * en to zh part reader. It takes the label only from part, with no part_name fallback. It
     * reads every means item as a string, so an object item is kept as its JSON text rather than
     * unpacked.
     */
    public static DictMean parseSimpleMean(JSONObject jsonMeans) {
        DictMean dictMean = null;
        if (jsonMeans != null) {
            dictMean = new DictMean();
            if (!jsonMeans.isNull("part")) {
                dictMean.part = jsonMeans.optString("part");
            }
            JSONArray jsonMeanArr = jsonMeans.optJSONArray("means");
            if (jsonMeanArr != null) {
                List<String> meanList = new ArrayList<String>();
                for (int j = 0; j < jsonMeanArr.length(); j++) {
                    String str = jsonMeanArr.optString(j);
                    if (str != null) {
                        meanList.add(str);
                    }
                }
                dictMean.means = meanList;
            }
        }
        return dictMean;

    }



    /**
     * Same null and empty rules as parseSymbols, but each entry goes through parseSimpleSymbol.
     */
    private static List<Symbol> parseSimpleSymbols(JSONArray symbolsArr) {
        List<Symbol> symbols = null;
        if (symbolsArr != null) {
            symbols = new ArrayList<Symbol>();
            for (int i = 0; i < symbolsArr.length(); i++) {
                JSONObject symbolObj = symbolsArr.optJSONObject(i);
                Symbol symbol = parseSimpleSymbol(symbolObj);
                if (symbol != null) {
                    symbols.add(symbol);
                }
            }
        }
        return symbols;
    }

    /**
     * The en to zh layout also reads the exchange block; a missing exchange object leaves
     * dictRes.exchange null.
     */
    private static void parseEnToZh(DictResult dictRes, JSONObject dataObj) {
        dictRes.word_name = dataObj.optString("word_name");
        JSONArray symbolsArr = dataObj.optJSONArray("symbols");
        dictRes.symbols = parseSimpleSymbols(symbolsArr);
        JSONObject exchangeObj = dataObj.optJSONObject("exchange");
        dictRes.exchange = parseExchange(exchangeObj);
    }

    /**
     * The ph_zh field is filled from ph_zh, or from word_symbol when ph_zh is missing or JSON
     * null, so both keys end up in one field.
     */
    private static Symbol parseSymbol(JSONObject symbolObj) {
        Symbol symbol = null;
        if (symbolObj != null) {
            symbol = new Symbol();
            if (!symbolObj.isNull("ph_zh")) { // 中文到英文的ph_zh标签
                symbol.ph_zh = symbolObj.optString("ph_zh");
            }else if (!symbolObj.isNull("word_symbol")){
                symbol.ph_zh = symbolObj.optString("word_symbol");
            }

            // A missing parts array leaves dict_means null.
            JSONArray partsArr = symbolObj.optJSONArray("parts");
            List<DictMean> dictMeans = parseMeans(partsArr);
            symbol.dict_means = dictMeans;
        }
        return symbol;
    }

    /**
     * Entries that are not objects reach parseDictMean as null and are skipped.
     */
    private static List<DictMean> parseMeans(JSONArray partsArr) {
        List<DictMean> dictMeans = null;
        if (partsArr != null) {
            dictMeans = new ArrayList<DictMean>();
            for (int i = 0; i < partsArr.length(); i++) {
                JSONObject jsonMeans = partsArr.optJSONObject(i);
                DictMean dictMean = parseDictMean(jsonMeans);
                if (dictMean != null) {
                    dictMeans.add(dictMean);
                }
            }
        }
        return dictMeans;
    }

    /**
     * Reads one en to zh symbol. ph_am and ph_en are each copied only when present, independently
     * of each other, and parts go through the simple readers.
     */
    private static Symbol parseSimpleSymbol(JSONObject symbolObj) {
        Symbol symbol = null;
        if (symbolObj != null) {
            symbol = new Symbol();
            if (!symbolObj.isNull("ph_am")) { // 英文到中文的ph_am标签
                symbol.ph_am = symbolObj.optString("ph_am");
            }
            if (!symbolObj.isNull("ph_en")) { // 英文到中文的ph_en标签
                symbol.ph_en = symbolObj.optString("ph_en");
            }
            JSONArray partsArr = symbolObj.optJSONArray("parts");
            symbol.dict_means = parseSimpleMeans(partsArr);

        }
        return symbol;
    }

    /**
     * Mirrors parseMeans but uses parseSimpleMean for each object entry.
     */
    private static List<DictMean> parseSimpleMeans(JSONArray partsArr) {
        List<DictMean> dictMeans = null;
        if (partsArr != null) {
            dictMeans = new ArrayList<DictMean>();
            for (int i = 0; i < partsArr.length(); i++) {
                JSONObject jsonMeans = partsArr.optJSONObject(i);
                DictMean dictMean = parseSimpleMean(jsonMeans);
                if (dictMean != null) {
                    dictMeans.add(dictMean);
                }
            }
        }
        return dictMeans;
    }

    /**
     * Copies the seven arrays word_er, word_est, word_ing, word_past, word_done, word_pl and
     * word_third into string lists by one rule. A missing key leaves that field as the new
     * Exchange had it; an array becomes a list of each item read as a string. For example,
     * {"word_past":["went"]} sets only word_past, to ["went"]. A null object gives null.
     */
    private static Exchange parseExchange(JSONObject exchangeObj) {
        Exchange exchange = null;
        if (exchangeObj != null) {
            exchange = new Exchange();
            JSONArray wordErArr = exchangeObj.optJSONArray("word_er");
            if (wordErArr != null) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < wordErArr.length(); i++) {
                    String str = wordErArr.optString(i);
                    if (str != null) {
                        list.add(str);
                    }
                }
                exchange.word_er = list;
            }
            JSONArray wordEstArr = exchangeObj.optJSONArray("word_est");
            if (wordEstArr != null) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < wordEstArr.length(); i++) {
                    String str = wordEstArr.optString(i);
                    if (str != null) {
                        list.add(str);
                    }
                }
                exchange.word_est = list;
            }

            JSONArray wordIngArr = exchangeObj.optJSONArray("word_ing");
            if (wordIngArr != null) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < wordIngArr.length(); i++) {
                    String str = wordIngArr.optString(i);
                    if (str != null) {
                        list.add(str);
                    }
                }
                exchange.word_ing = list;
            }

            JSONArray wordPastArr = exchangeObj.optJSONArray("word_past");
            if (wordPastArr != null) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < wordPastArr.length(); i++) {
                    String str = wordPastArr.optString(i);
                    if (str != null) {
                        list.add(str);
                    }
                }
                exchange.word_past = list;
            }

            JSONArray worDoneArr = exchangeObj.optJSONArray("word_done");
            if (worDoneArr != null) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < worDoneArr.length(); i++) {
                    String str = worDoneArr.optString(i);
                    if (str != null) {
                        list.add(str);
                    }

                }
                exchange.word_done = list;
            }

            JSONArray plArr = exchangeObj.optJSONArray("word_pl");
            if (plArr != null) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < plArr.length(); i++) {
                    String str = plArr.optString(i);
                    if (str != null) {
                        list.add(str);
                    }
                }
                exchange.word_pl = list;
            }

            JSONArray thirdArr = exchangeObj.optJSONArray("word_third");
            if (thirdArr != null) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < thirdArr.length(); i++) {
                    String str = thirdArr.optString(i);
                    if (str != null) {
                        list.add(str);
                    }
                }
                exchange.word_third = list;
            }
        }
        return exchange;
    }
}
