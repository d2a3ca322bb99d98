/*
 * Timer tick that delivers one chunk of 320 zero-valued samples. It then either posts itself again
 * 100 ms later on the same handler or, once a stop has been requested, clears the flags and closes
 * the source.
 */
package com.ixnotec.dragon.toolkit.audio.sources;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

final class RecorderSourceImpersonator$1 implements Runnable {
    final RecorderSourceImpersonator impersonator;
    final Handler handler;

    RecorderSourceImpersonator$1(RecorderSourceImpersonator impersonator, Handler handler) {
        this.impersonator = impersonator;
        this.handler = handler;
    }

    public final void run() {
        AudioChunk chunk = new AudioChunk(AudioType.PCM_16k, new short[320]);
        this.impersonator.handleNewAudio(chunk);
        // Stop is checked only after delivering, so one more chunk goes out after
        // stopRecordingInternal is called.
        if(!this.impersonator.stopRequested) {
            this.handler.postDelayed(this, 100L);
        } else {
            ((RecorderSourceImpersonator)this.impersonator).stopRequested = false;
            ((RecorderSourceImpersonator)this.impersonator).active = false;
            // The no-argument form reports a requested stop, so the listener gets onStopped.
            this.impersonator.handleSourceClosed();
        }

    }
}
