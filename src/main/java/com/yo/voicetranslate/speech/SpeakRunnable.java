/*
 * Speaks BaiduTtsSpeaker.currentText. With wifiOnly set and no Wi-Fi, it first plays cached audio.
 * When nothing was played, it calls the synthesizer if any network is up; otherwise it sends what
 * 3 to uiHandler so the user is told a network is needed.
 */
package com.yo.voicetranslate.speech;

import android.os.Message;
import android.util.Log;

class SpeakRunnable implements Runnable {
    private final boolean wifiOnly;

    SpeakRunnable(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    @Override
    public void run() {
        boolean vocalized = false;
        // When wifiOnly is false the cache is never tried, so every call goes to the synthesizer.
        if (wifiOnly) {
            // Without Wi-Fi, try the cached audio first
            if (!Utility.isWifiConnected(BaiduTtsSpeaker.context)) {
                vocalized = BaiduTtsSpeaker.playCachedAudio(BaiduTtsSpeaker.currentText);
            } else {
                vocalized = false;
            }
        }
        if (!vocalized) {
            if (Utility.isNetworkConnected(BaiduTtsSpeaker.context)) {
                BaiduTtsSpeaker.applySynthParams();
                try {
                    int result = BaiduTtsSpeaker.synthesizer.speak(BaiduTtsSpeaker.currentText);
                    // Only negative codes count as failure here; zero and positive codes both mark
                    // playing.
                    if (result < 0)
                        Log.d(BaiduTtsSpeaker.TAG, "mSpeaker.speak-result:" + result);
                    else
                        BaiduTtsSpeaker.playing = true;
                } catch (Exception e) {
                    e.printStackTrace();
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
