/*
 * Recorder that needs no audio device: it accepts only PCM_16k and, once startRecordingInternal
 * succeeds, emits silent chunks on a 100 ms timer until it is asked to stop.
 */
package com.ixnotec.dragon.toolkit.audio.sources;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioType;

public class RecorderSourceImpersonator extends RecorderSource {
    boolean active;
    boolean stopRequested;

    public RecorderSourceImpersonator(AudioType audioType) {
        // Passing a handler for the constructing thread means the base never creates a worker
        // thread, so start and stop work run on this thread.
        super(audioType, new Handler());
    }

    protected boolean isCodecSupported(AudioType audioType) {
        return audioType.equals(AudioType.PCM_16k);
    }

    protected boolean startRecordingInternal(AudioType audioType) {
        boolean success = false;
        if(audioType.equals(AudioType.PCM_16k)) {
            this.active = true;
            this.stopRequested = false;
            final Handler ht = new Handler();
            ht.postDelayed(new RecorderSourceImpersonator$1(this, ht), 100L);
            success = true;
        }

        return success;
    }

    protected void stopRecordingInternal() {
        this.stopRequested = true;
    }

    /**
     * Reports the timer's own flag rather than the base's closed flag, so it turns false as soon
     * as the stop tick runs.
     */
    public boolean isActive() {
        return this.active;
    }
}
