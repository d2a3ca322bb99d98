package com.baidu.baidutranslate.openapi.annotation;

/**
 * 标记接口：实现它的类在混淆时保留类名和成员名
 */
public interface NoProguard {
}
