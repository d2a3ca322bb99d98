package com.baidu.tts.answer.auth;

/**
 * 鉴权结果：引擎只在鉴权通过时给出
 */
public class AuthInfo {
}
