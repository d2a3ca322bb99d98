/*
 * Runs the controller's delayed recognition steps on the thread that created the handler; message
 * 3 comes from startShowRecognitionDialog after 800 ms, message 4 from onActivityResume after 500
 * ms.
 */
package com.yo.voicetranslate.activity;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final TranslateMainController owner;

    MainHandler(TranslateMainController controller) {
        owner = controller;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 3: // retry, ignoring an active recording
                owner.startShowRecognitionDialog(owner.fromLanguageCode,
                        true);
                break;
            case 4: // show after the network and permission checks
                owner.showYoVoiceRecognitionDialog(owner.fromLanguageCode);
                break;
        }
        super.handleMessage(message);
    }
}
