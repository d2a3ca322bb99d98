/*
 * Mutable key and value pair for a model parameter, filled in through its setters.
 */
package com.baidu.tts.data;

/**
 * 模型参数
 */
public class ModelParams {
    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
