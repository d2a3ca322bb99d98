// Stand-in for the local TTS engine behind Vocalizer.createVocalizer (a native engine with its
// voice data), which can't be had. Each request is generated in a task posted to the asking
// thread: the speech TextAudio works out of the text goes into the request's source in 100 ms
// chunks, and the listener is told as a real engine would tell it. cancelTts ends the requests not
// yet generated and posts their failure.
package com.ixnotec.dragon.toolkit.vocalizer;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.List;

final class LocalVocalizer extends Vocalizer {
    private final List<Request> pending = new ArrayList<Request>();
    private boolean loaded;
    private int speed = 100;

    LocalVocalizer(FileManager fileManager) {
    }

    private final class Request implements Runnable {
        final String text;
        final Vocalizer$TtsListener listener;
        final Object context;
        final GeneratedAudioSource source = new GeneratedAudioSource(AudioType.PCM_16k);
        final Handler handler = new Handler();

        Request(String text, Vocalizer$TtsListener listener, Object context) {
            this.text = text;
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void run() {
            LocalVocalizer.this.pending.remove(this);
            boolean ok = LocalVocalizer.this.loaded && this.text != null && this.text.trim().length() > 0;
            if (this.listener != null) {
                this.listener.ttsGenerationStarted(this.text, this.context, LocalVocalizer.this);
            }
            if (ok) {
                if (this.listener != null) {
                    this.listener.ttsStreamingStarted(this.text, this.context, LocalVocalizer.this);
                }
                this.source.addSpeech(TextAudio.synthesize(this.text, AudioType.PCM_16k.frequency, LocalVocalizer.this.speed));
            } else {
                Logger.error(LocalVocalizer.this, LocalVocalizer.this.loaded ? "Nothing to speak" : "Vocalizer not loaded");
            }
            this.source.close();
            if (this.listener != null) {
                if (ok) {
                    this.listener.ttsStreamingFinished(this.text, this.context, LocalVocalizer.this);
                }
                this.listener.ttsGenerationFinished(this.text, this.context, LocalVocalizer.this, ok);
            }
        }

        void cancel() {
            this.handler.removeCallbacks(this);
            this.source.close();
            if (this.listener != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Request.this.listener.ttsGenerationFinished(Request.this.text, Request.this.context, LocalVocalizer.this, false);
                    }
                });
            }
        }
    }

    @Override
    public void load(VocalizerConfig config) {
        this.speed = config.speed;
        this.loaded = true;
    }

    @Override
    public void release() {
        cancelTts();
        this.loaded = false;
    }

    @Override
    public void cancelTts() {
        List<Request> cancelled = new ArrayList<Request>(this.pending);
        this.pending.clear();
        for (Request request : cancelled) {
            request.cancel();
        }
    }

    @Override
    public AudioSource generateTts(String text, Vocalizer$TtsListener listener, Object context) {
        Request request = new Request(text, listener, context);
        this.pending.add(request);
        request.handler.post(request);
        return request.source;
    }

    @Override
    public AudioSource generateTts(Data$Dictionary spec, Vocalizer$TtsListener listener, Object context) {
        return generateTts(TextAudio.textOf(spec), listener, context);
    }

    @Override
    public AudioType getAudioType() {
        return AudioType.PCM_16k;
    }
}
