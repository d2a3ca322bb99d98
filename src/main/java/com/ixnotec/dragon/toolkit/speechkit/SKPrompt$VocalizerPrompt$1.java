/*
 * Player listener for a vocalizer prompt. When the synthesized speech stops, it drops the sink, so
 * cancel has nothing left to disconnect, and completes the prompt.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink$Listener;

final class SKPrompt$VocalizerPrompt$1 implements PlayerSink$Listener
{
    final SKPrompt$VocalizerPrompt prompt;
    
    SKPrompt$VocalizerPrompt$1(final SKPrompt$VocalizerPrompt prompt) {
        this.prompt = prompt;
    }
    
    @Override
    public final void onStarted(final PlayerSink playerSink) {
    }
    
    @Override
    public final void onStopped(final PlayerSink playerSink) {
        this.prompt.playerSink = null;
        this.prompt.done();
    }
}
