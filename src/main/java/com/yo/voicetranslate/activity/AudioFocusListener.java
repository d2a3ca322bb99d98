package com.yo.voicetranslate.activity;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final TranslateMainController owner;

    AudioFocusListener(TranslateMainController controller) {
        owner = controller;
    }

    /**
     * Focus changes are ignored; focus stays requested until abandonAudioFocus.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
