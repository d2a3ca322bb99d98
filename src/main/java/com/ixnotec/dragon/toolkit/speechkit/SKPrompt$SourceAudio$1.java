/*
 * Player listener for a source audio prompt. When playback stops, it drops the prompt's sink and
 * completes the prompt, which notifies its completion at most once.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink$Listener;

final class SKPrompt$SourceAudio$1 implements PlayerSink$Listener
{
    final SKPrompt$SourceAudio audio;
    
    SKPrompt$SourceAudio$1(final SKPrompt$SourceAudio audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onStarted(final PlayerSink playerSink) {
    }
    
    @Override
    public final void onStopped(final PlayerSink playerSink) {
        // Cleared so a later cancel finds no sink to disconnect.
        this.audio.playerSink = null;
        this.audio.done();
    }
}
