/*
 * Speaks one text through the given Vocalizer as a prompt. Unlike the source audio prompt,
 * synthesis and the speaker sink are created only when the prompt starts. Cancel disconnects the
 * sink, and the stop callback clears it.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sinks.SpeakerPlayerSink;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;

final class SKPrompt$VocalizerPrompt extends SKPrompt
{
    private final Vocalizer vocalizer;
    private final String text;
    PlayerSink playerSink;
    
    SKPrompt$VocalizerPrompt(final Vocalizer vocalizer, final String text) {
        this.vocalizer = vocalizer;
        this.text = text;
    }
    
    @Override
    protected final void onCancel() {
        if (this.playerSink != null) {
            this.playerSink.disconnectAudioSource();
            this.playerSink = null;
        }
    }
    
    @Override
    protected final void onStart() {
        // No TTS listener or context is passed, so completion comes only from the player listener.
        final AudioSource speakString = this.vocalizer.generateTts(this.text, null, null);
        (this.playerSink = new SpeakerPlayerSink(speakString.getAudioType())).connectAudioSource(speakString);
        this.playerSink.startPlaying(new SKPrompt$VocalizerPrompt$1(this));
    }
}
