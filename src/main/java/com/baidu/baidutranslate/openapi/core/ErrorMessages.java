/*
 * Maps the SDK's numeric error codes to Chinese user-facing messages. The messages cover no
 * network, timeouts, server errors, bad response format, bad address or missing file, unplayable
 * audio, missing or outdated client app, missing offline package, and offline translation
 * failures.
 */
package com.baidu.baidutranslate.openapi.core;

/**
 * 错误消息集合
 *
 */
public class ErrorMessages {

    /**
     * 获取错误提示信息
     *
     * @param errorNo
     *            错误码
     * @return 错误提示信息
     */
    public static String getErrorMessage(int errorNo) {
        // Starts empty, so any path that skips the switch still returns a non-null string.
        String msg = "";
        switch (errorNo) {
        case 7340034:
            msg = "无网络";
            break;
        case 7340036:
            msg = "网络连接超时";
            break;
        case 7340040:
            msg = "服务器端出错";
            break;
        case 7340048:
            msg = "服务器端返回数据格式出错";
            break;
        case 7340064:
            msg = "不合法网络地址或本地文件不存在";
            break;
        case 7340096:
            msg = "音频文件不正确，不能播放";
            break;
        case 7341056:
            msg = "没有安装百度翻译客户端";
            break;
        case 7342080:
            msg = "已经安装安装百度翻译客户端, 但是百度翻译客户端版本太低, 不支持当前SDK的版本";
            break;
        case 7344128:
            msg = "已经安装安装百度翻译客户端, 但是没有下载离线翻译包";
            break;
        case 7348224:
            msg = "不支持的离线翻译方向";
            break;
        case 7356416:
            msg = "离线翻译服务启动失败";
            break;
        case 7372800:
            msg = "离线翻译过程出错";
            break;
        // Any code not listed yields an empty string rather than null, so callers can show or
        // concatenate the result without a null check.
        default:
            msg = "";
            break;
        }
        return msg;
    }

}
