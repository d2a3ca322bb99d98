/*
 * Owns the native audio engine and a worker thread, and hands out player sinks and recorder
 * sources bound to that engine. Each sink and source receives the worker's handler. Native
 * initialization is posted to the worker rather than run in the constructor, and its outcome is
 * only logged. Created sinks and sources are tracked through weak references, so release can stop
 * the live ones without keeping them reachable. Release stops them first, then queues the native
 * release on the worker, and then stops the worker thread.
 */
package com.ixnotec.dragon.toolkit.audio.nat;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.WorkerThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NativeAudioManager {
    /**
     * Handler of the worker thread; native initialize and release are posted here, and every sink
     * and source gets it.
     */
    private final Handler handler;
    final NativeAudio nativeAudio;
    /**
     * Weak references to sinks handed out; entries whose sink was collected are purged on the next
     * createPlayerSink.
     */
    private final ArrayList playerSinkRefs;
    private final List recorderSourceRefs;
    private final WorkerThread workerThread = new WorkerThread("com.ixnotec.dragon.toolkit.audio.nat.NativeAudioManager");

    public NativeAudioManager() {
        this.nativeAudio = new NativeAudioImpl();
        this.recorderSourceRefs = new ArrayList();
        this.playerSinkRefs = new ArrayList();
        this.workerThread.start();
        this.handler = this.workerThread.getHandler();
        // The constructor returns before this runs, so the engine may not be ready yet; if
        // initialization fails, later player and recorder creation returns null.
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                if (!NativeAudioManager.this.nativeAudio.initialize()) {
                    Logger.error(NativeAudioManager.this, "Failed to initialize native library");
                } else {
                    Logger.info(NativeAudioManager.this, "Succesfully initialized native library");
                }
            }
        });
    }

    public PlayerSink createPlayerSink(AudioType outputType) {
        NativeAudioPlayerSink sink = new NativeAudioPlayerSink(outputType, this.nativeAudio, this.handler);
        // Purges cleared references before adding the new one. Decrementing i after remove
        // re-checks the element that shifted into that index. For example, with [cleared, B]:
        // index 0 is removed, i becomes -1 and then 0, and B is checked next.
        for (int i = 0; i < this.playerSinkRefs.size(); i++) {
            PlayerSink s = (PlayerSink) ((WeakReference) this.playerSinkRefs.get(i)).get();
            if (s == null) {
                this.playerSinkRefs.remove(i);
                i--;
            }
        }
        this.playerSinkRefs.add(new WeakReference(sink));
        return sink;
    }

    public RecorderSource createRecorderSource(AudioType sourceType) {
        NativeAudioRecorderSource source = new NativeAudioRecorderSource(AudioType.PCM_16k, this.nativeAudio, this.handler);
        // Same purge of collected entries as in createPlayerSink.
        for (int i = 0; i < this.recorderSourceRefs.size(); i++) {
            RecorderSource s = (RecorderSource) ((WeakReference) this.recorderSourceRefs.get(i)).get();
            if (s == null) {
                this.recorderSourceRefs.remove(i);
                i--;
            }
        }
        this.recorderSourceRefs.add(new WeakReference(source));
        return source;
    }

    /**
     * Stops sources before sinks, then frees the native engine on the worker thread, and then
     * stops that thread.
     */
    public void release() {
        Iterator it = this.recorderSourceRefs.iterator();
        while (it.hasNext()) {
            RecorderSource s = (RecorderSource) ((WeakReference) it.next()).get();
            if (s != null) {
                s.stopRecording();
            }
        }
        Iterator it2 = this.playerSinkRefs.iterator();
        while (it2.hasNext()) {
            PlayerSink s2 = (PlayerSink) ((WeakReference) it2.next()).get();
            if (s2 != null) {
                s2.stopPlaying();
            }
        }
        // Posted so that the native release runs on the worker thread, queued behind tasks already
        // posted there.
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                NativeAudioManager.this.nativeAudio.release();
            }
        });
        this.workerThread.stop();
    }
}
