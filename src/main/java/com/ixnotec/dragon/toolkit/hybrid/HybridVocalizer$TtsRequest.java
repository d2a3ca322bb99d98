/*
 * Holds one hybrid TTS request: what to say, the buffering pipe its audio goes to, and the
 * listener told how it ended.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.audio.pipes.BufferingPipe;

final class HybridVocalizer$TtsRequest {
    final HybridTtsSpec spec;
    final BufferingPipe pipe;
    final HybridVocalizer$Listener listener;

    HybridVocalizer$TtsRequest(HybridTtsSpec spec, BufferingPipe pipe, HybridVocalizer$Listener listener) {
        this.spec = spec;
        this.pipe = pipe;
        this.listener = listener;
    }
}
