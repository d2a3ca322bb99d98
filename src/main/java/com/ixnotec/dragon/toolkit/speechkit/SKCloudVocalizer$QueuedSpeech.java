/*
 * Pairs a TTS spec with the caller's context object, both fixed at construction.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.TtsSpec;

final class SKCloudVocalizer$QueuedSpeech {
    final TtsSpec spec;
    final Object context;

    SKCloudVocalizer$QueuedSpeech(TtsSpec spec, Object context) {
        this.spec = spec;
        this.context = context;
    }
}
