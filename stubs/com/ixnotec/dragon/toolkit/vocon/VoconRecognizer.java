// Stand-in for the VoCon grammar recognition engine, which can't be had. It has no grammar: it
// takes the audio of a recognition until the source ends, hears speech where the audio is louder
// than a whisper, and reports a result without choices, out of grammar when it heard speech. The
// listener is told on the thread that started the recognition; cancel() ends a recognition
// without telling it.
package com.ixnotec.dragon.toolkit.vocon;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoconRecognizer {
    private static final int SPEECH_LEVEL = 300;
    private Sink active;

    public interface Listener {
        void onResult(VoconRecognizer recognizer, VoconResult result);
    }

    private final class Sink extends AudioSink {
        final Handler handler = new Handler();
        final Listener listener;
        boolean speech;

        Sink(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void chunksAvailable(AudioSource source) {
            AbstractAudioChunk chunk;
            while ((chunk = source.getAudioChunkForSink(this)) != null) {
                long sum = 0;
                short[] samples = ((AudioChunk) chunk).audioShorts;
                for (short s : samples) {
                    sum += Math.abs(s);
                }
                this.speech |= samples.length > 0 && sum / samples.length > SPEECH_LEVEL;
            }
        }

        @Override
        public void framesDropped(AudioSource source) {
        }

        @Override
        public void sourceClosed(AudioSource source) {
            chunksAvailable(source);
            finish();
        }

        void finish() {
            disconnectAudioSource();
            if (active != this) {
                return;
            }
            active = null;
            final JSONObject raw = new JSONObject();
            try {
                raw.put("_speech", this.speech).put("_outOfGrammar", this.speech).put("_choices", new JSONArray());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(VoconRecognizer.this, new VoconResult(raw));
                }
            });
        }
    }

    public void startRecognition(AudioSource source, Listener listener) {
        cancel();
        this.active = new Sink(listener);
        this.active.connectAudioSource(source);
    }

    public void cancel() {
        if (this.active != null) {
            Sink sink = this.active;
            this.active = null;
            sink.disconnectAudioSource();
        }
    }
}
