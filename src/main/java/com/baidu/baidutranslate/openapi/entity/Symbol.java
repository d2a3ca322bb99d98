/*
 * Holds the phonetic strings ph_zh, ph_en and ph_am and the dict_means list for one symbol;
 * DictResult drops empty phonetics when it serializes.
 */
package com.baidu.baidutranslate.openapi.entity;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;

import java.util.List;

/**
 * 音标
 */
public class Symbol implements NoProguard {
    public String ph_zh;
    public String ph_en;
    public String ph_am;
    public List<DictMean> dict_means;
}
