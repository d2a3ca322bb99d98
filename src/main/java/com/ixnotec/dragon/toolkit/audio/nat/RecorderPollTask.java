/*
 * Polls a native recorder on a handler. Each run drains every available chunk into the source,
 * reporting start once on the first chunk. It then reschedules itself after half the buffer
 * duration while the source is still recording.
 */
package com.ixnotec.dragon.toolkit.audio.nat;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;

final class RecorderPollTask implements Runnable {
    final int bufferMs;
    final Handler handler;
    final NativeAudio.Recorder recorder;
    final NativeAudioRecorderSource source;

    RecorderPollTask(NativeAudioRecorderSource source, NativeAudio.Recorder recorder, Handler handler, int bufferMs) {
        this.source = source;
        this.recorder = recorder;
        this.handler = handler;
        this.bufferMs = bufferMs;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Identity check: once stop clears the source's recorder or a restart replaces it, this
        // task exits without rescheduling.
        while (this.recorder == this.source.recorder) {
            AudioChunk chunk = this.source.recorder.read();
            if (chunk != null) {
                if (!this.source.startReported) {
                    this.source.startReported = true;
                    this.source.handleStarted();
                }
                this.source.handleNewAudio(chunk);
            }
            if (chunk == null) {
                if (this.source.recording) {
                    this.handler.postDelayed(this, this.bufferMs / 2);
                    return;
                }
                return;
            }
        }
    }
}
