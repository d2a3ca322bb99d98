/*
 * Speaks BaiduTtsSpeaker.currentText, trying cached audio first whenever Wi-Fi is off and
 * otherwise the synthesizer. It reports to the UI only through BaiduTtsSpeaker.uiHandler messages:
 * 1 starts the animation and 3 says a network is needed.
 */
package com.yo.voicetranslate.speech;

import android.os.Message;
import android.util.Log;

class SpeakFallbackRunnable implements Runnable {
    @Override
    public void run() {
        boolean vocalized = false;
        if (!Utility.isWifiConnected(BaiduTtsSpeaker.context)) {
            vocalized = BaiduTtsSpeaker.playCachedAudio(BaiduTtsSpeaker.currentText);
            if (vocalized) {
                // The send below relies on getUiHandler having set the static uiHandler when it
                // was still null.
                if (BaiduTtsSpeaker.uiHandler == null) BaiduTtsSpeaker.getUiHandler();
                BaiduTtsSpeaker.uiHandler.sendEmptyMessage(1);
            }
        }

        if (!vocalized) {
            if (Utility.isNetworkConnected(BaiduTtsSpeaker.context)) {
                BaiduTtsSpeaker.applySynthParams();
                int result = 0;
                try {
                    result = BaiduTtsSpeaker.synthesizer.speak(BaiduTtsSpeaker.currentText);
                } catch (Exception e) {
                    // A thrown exception becomes a nonzero result, so it takes the same logging
                    // path as a synthesizer error code.
                    result = -1;
                    e.printStackTrace();
                }
                // Unlike SpeakRunnable, any nonzero code counts as failure, and success also
                // starts the animation.
                if (result != 0) {
                    Log.d(BaiduTtsSpeaker.TAG, "speak error:" + result);
                } else {
                    BaiduTtsSpeaker.playing = true;
                    if (BaiduTtsSpeaker.uiHandler == null) BaiduTtsSpeaker.getUiHandler();
                    BaiduTtsSpeaker.uiHandler.sendEmptyMessage(1);
                }
            } else {
                if (BaiduTtsSpeaker.uiHandler == null) BaiduTtsSpeaker.getUiHandler();
                // 3: network needed
                Message msg = BaiduTtsSpeaker.uiHandler.obtainMessage(3);
                BaiduTtsSpeaker.uiHandler.sendMessage(msg);
            }
        }
    }
}
