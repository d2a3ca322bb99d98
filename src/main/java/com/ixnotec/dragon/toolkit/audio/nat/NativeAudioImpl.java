/*
 * Binds the native audio library, which is loaded when the class is first initialized, and manages
 * one native engine handle. initialize creates the engine and release frees it. The player and
 * recorder factories create their native objects against that handle and wrap them in NativePlayer
 * and NativeRecorder. A handle of 0 means "absent or failed" throughout: the factories return null
 * when the engine is not initialized or when native creation fails. The static natives take
 * handles explicitly, so the wrappers call them directly with their own handles.
 */
package com.ixnotec.dragon.toolkit.audio.nat;

class NativeAudioImpl implements NativeAudio {
    /**
     * Native engine handle; 0 until initialize succeeds and again after release.
     */
    private long audioHandle;

    static native long audioCreate();

    static native void audioDestroy(long handle);

    static native int getPlayerStartTime(long handle);

    static native int getRecorderBufferDuration(long handle);

    static native int getRecorderBufferSize(long handle);

    static native long playerCreate(long handle, int sampleRate, int bufferDurationMs);

    static native void playerDestroy(long handle);

    static native boolean playerHasStartTime(long handle);

    static native boolean playerStalled(long handle);

    static native boolean playerStart(long handle);

    static native boolean playerStop(long handle);

    static native int playerWrite(long handle, short[] buffer);

    static native long recorderCreate(long handle, int sampleRate, int bufferDurationMs);

    static native void recorderDestroy(long handle);

    static native int recorderRead(long handle, short[] buffer);

    static native int recorderStart(long handle);

    static native int recorderStop(long handle);

    static {
        // Runs on class initialization, so the natives are bound before any method below can be
        // called; a missing library makes this throw UnsatisfiedLinkError.
        System.loadLibrary("dmt_audio");
    }

    @Override
    public NativeAudio.Player createPlayer(int sampleRate) {
        if (this.audioHandle != 0L) {
            // Requests a 400 ms buffer through the bufferDurationMs argument; a 0 result means
            // native creation failed and falls through to null.
            long playerHandle = playerCreate(this.audioHandle, sampleRate, 400);
            if (playerHandle != 0L) {
                return new NativePlayer(playerHandle, (byte) 0);
            }
        }
        return null;
    }

    @Override
    public NativeAudio.Recorder createRecorder(int sampleRate) {
        NativeAudio.Recorder recorder;
        if (this.audioHandle != 0L) {
            // Uses the same 400 ms buffer duration as the player; a 0 handle yields null.
            long recorderHandle = recorderCreate(this.audioHandle, sampleRate, 400);
            recorder = recorderHandle != 0L ? new NativeRecorder(recorderHandle, (byte) 0) : null;
        } else {
            recorder = null;
        }
        return recorder;
    }

    @Override
    public boolean initialize() {
        // Calling initialize again destroys the previous engine before creating a new one, so only
        // one engine handle is held at a time.
        if (this.audioHandle != 0L) {
            audioDestroy(this.audioHandle);
        }
        this.audioHandle = audioCreate();
        return this.audioHandle != 0L;
    }

    @Override
    public void release() {
        if (this.audioHandle != 0L) {
            audioDestroy(this.audioHandle);
            // Zeroing makes a second release a no-op and makes both factories return null until
            // initialize is called again.
            this.audioHandle = 0L;
        }
    }
}
