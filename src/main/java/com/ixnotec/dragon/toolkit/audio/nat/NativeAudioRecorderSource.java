/*
 * Records 16 kHz 16-bit PCM from a native recorder. Start creates and starts the recorder, then
 * schedules a RecorderPollTask on the calling thread's looper, which reads chunks and forwards
 * them to the source. Stop synchronously drains the chunks still available, forwards them, then
 * stops and releases the recorder and reports the source closed. The recorder field also
 * identifies the active session to the poll task: once it is cleared or replaced, that task's loop
 * ends.
 */
package com.ixnotec.dragon.toolkit.audio.nat;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.AudioType$Encoding;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.util.Logger;

final class NativeAudioRecorderSource extends RecorderSource {
    private final NativeAudio nativeAudio;
    /**
     * Active native recorder, or null; RecorderPollTask compares its own recorder against this to
     * know whether it is still current.
     */
    NativeAudio.Recorder recorder;
    boolean recording;
    /**
     * Set by RecorderPollTask on the first chunk it reads, so handleStarted is reported once.
     */
    boolean startReported;

    NativeAudioRecorderSource(AudioType sourceType, NativeAudio nativeAudio, Handler handler) {
        super(sourceType, handler);
        this.nativeAudio = nativeAudio;
    }

    @Override // com.ixnotec.dragon.toolkit.audio.sources.RecorderSource
    protected final boolean isCodecSupported(AudioType codecType) {
        return codecType.encoding == AudioType$Encoding.PCM_16 && codecType.frequency == 16000;
    }

    @Override // com.ixnotec.dragon.toolkit.audio.sources.RecorderSource
    protected final boolean startRecordingInternal(AudioType recordType) {
        if (this.recorder != null) {
            Logger.error(this, "Recorder already active");
            return false;
        }
        this.recorder = this.nativeAudio.createRecorder(recordType.frequency);
        if (this.recorder == null) {
            return false;
        }
        // Read before start to set the polling interval: with a 200 ms buffer, the first poll
        // comes after 100 ms.
        int bufferMs = this.recorder.getBufferSizeMs();
        Handler handler = new Handler();
        if (!this.recorder.start()) {
            Logger.error(this, "Recorder failed to start");
            this.recorder.release();
            this.recorder = null;
            return false;
        }
        // The handler belongs to this thread's looper, so the delayed task cannot run before
        // recording is set just below.
        handler.postDelayed(new RecorderPollTask(this, this.recorder, handler, bufferMs), bufferMs / 2);
        this.recording = true;
        return true;
    }

    @Override // com.ixnotec.dragon.toolkit.audio.sources.RecorderSource
    protected final void stopRecordingInternal() {
        AudioChunk chunk;
        if (this.recording) {
            // Drains audio the recorder still holds before stopping, so the tail of the recording
            // reaches the source; read returns null when nothing is left.
            do {
                chunk = this.recorder.read();
                if (chunk != null) {
                    handleNewAudio(chunk);
                }
            } while (chunk != null);
            this.recorder.stop();
            this.recorder.release();
            this.recorder = null;
            this.recording = false;
            handleSourceClosed();
        }
    }
}
