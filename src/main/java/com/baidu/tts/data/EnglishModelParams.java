package com.baidu.tts.data;

/**
 * 英文模型参数
 */
public class EnglishModelParams extends ModelParams {
}
