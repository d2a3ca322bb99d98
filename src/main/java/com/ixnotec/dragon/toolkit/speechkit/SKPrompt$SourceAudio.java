/*
 * Plays an existing audio source on the speaker as a prompt. The sink is created and connected in
 * the constructor and started by onStart. It is released either by the stop callback or by cancel.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sinks.SpeakerPlayerSink;

public class SKPrompt$SourceAudio extends SKPrompt
{
    private final AudioSource source;
    PlayerSink playerSink;
    
    public SKPrompt$SourceAudio(final AudioSource source) {
        this.source = source;
        this.playerSink = new SpeakerPlayerSink(this.source.getAudioType());
        this.playerSink.connectAudioSource(this.source);
    }
    
    @Override
    protected void onCancel() {
        if (this.playerSink != null) {
            this.playerSink.disconnectAudioSource();
            this.playerSink = null;
        }
    }
    
    @Override
    protected void onStart() {
        // Requires playerSink to be non-null, which holds from construction until the sink stops
        // or the prompt is cancelled.
        this.playerSink.startPlaying(new SKPrompt$SourceAudio$1(this));
    }
}
