/*
 * Audio focus listener that TtsSpeaker registers while music plays; it keeps its owner and ignores
 * every focus change.
 */
package com.yo.voicetranslate.speech;

import android.media.AudioManager;

class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    final TtsSpeaker owner;

    FocusChangeListener(TtsSpeaker owner) {
        this.owner = owner;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
