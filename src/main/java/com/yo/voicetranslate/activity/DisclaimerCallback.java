/*
 * Receives the user's choice from the disclaimer dialog: accept or quit.
 */
package com.yo.voicetranslate.activity;

/**
 * 免责声明对话框的回调
 */
public interface DisclaimerCallback {

    void onAccept();

    void onQuit();
}
