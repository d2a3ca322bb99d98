/*
 * Runs on the given Looper and turns the what codes sent by the speak runnables into UI work: 1
 * starts the speaker animation, 2 stops it, and 3 shows the needs-network toast and then stops it.
 * Other codes are ignored.
 */
package com.yo.voicetranslate.speech;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yo.voicetranslate.R;

class SpeakHandler extends Handler {

    SpeakHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // start ticking
                BaiduTtsSpeaker.startAnimation();
                break;
            case 2: // revert icon
                BaiduTtsSpeaker.stopAnimation();
                break;
            case 3: // network needed
                Toast.makeText(BaiduTtsSpeaker.context, R.string.speaker_need_network, Toast.LENGTH_SHORT).show();
                BaiduTtsSpeaker.stopAnimation();
                break;
        }
    }
}
