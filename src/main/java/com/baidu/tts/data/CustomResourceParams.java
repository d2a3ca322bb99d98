/*
 * Mutable holder for a custom resource path, set through setPath.
 */
package com.baidu.tts.data;

/**
 * 自定义资源参数
 */
public class CustomResourceParams {
    private String path;

    public void setPath(String path) {
        this.path = path;
    }
}
