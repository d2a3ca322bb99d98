/*
 * Holds one part label and its list of meaning strings; DictResult copies both into JSON when it
 * serializes symbols.
 */
package com.baidu.baidutranslate.openapi.entity;

import com.baidu.baidutranslate.openapi.annotation.NoProguard;

import java.util.List;

/**
 * 释义
 */
public class DictMean implements NoProguard {
    public List<String> means;
    public String part;
}
