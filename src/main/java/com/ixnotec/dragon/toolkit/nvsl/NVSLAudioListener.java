package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;

/**
 * What the engine asks of and tells a running operation about its audio.
 */
interface NVSLAudioListener {
    void onCanceled();

    /** The next audio, at most maxShorts samples; null when there is no more. */
    AudioChunk onGetAudioChunk(int maxShorts);

    void onSignalUpdate(AudioInfoJni audioInfo);

    void onStartAudioPull(String name);

    void onStopAudioPull(String name);
}
