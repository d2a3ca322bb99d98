/*
 * Try-listen button handler; the fragment decides whether to speak now or to ask for storage
 * permission first.
 */
package com.yo.voicetranslate.activity;

import android.view.View;

class TryListenClickListener implements View.OnClickListener {
    final VoiceSpeedControlFragment fragment;

    TryListenClickListener(VoiceSpeedControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.onTryListenClicked();
    }
}
