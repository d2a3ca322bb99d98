// Stand-in for the cloud TTS client, which can't be had. A transaction is answered in a task
// posted to the asking thread, as the server's reply would be: the speech TextAudio works out of
// the text is sent in 100 ms chunks of the spec's audio type (for SPEEX, wideband Speex frames
// that jspeex's encoder makes), then onSuccess. A released session, a command other than
// NVC_TTS_CMD, settings without tts_voice or tts_language, or no text give onError. cancel()
// drops the transaction under way without telling the listener.
package com.ixnotec.dragon.toolkit.cloudservices.vocalizer;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.vocalizer.GeneratedAudioSource;
import com.ixnotec.dragon.toolkit.vocalizer.TextAudio;

public class CloudVocalizer {
    private final CloudServices services;
    private Handler handler;
    private Runnable transaction;
    private GeneratedAudioSource source;

    public CloudVocalizer(CloudServices services) {
        this.services = services;
    }

    public AudioSource generateTts(final TtsSpec spec, final CloudVocalizer$Listener listener) {
        final GeneratedAudioSource output = new GeneratedAudioSource(spec.getAudioType());
        this.source = output;
        this.handler = new Handler();
        this.transaction = new Runnable() {
            @Override
            public void run() {
                if (CloudVocalizer.this.transaction == this) {
                    CloudVocalizer.this.transaction = null;
                }
                listener.onProcessingStarted();
                String error = check(spec);
                if (error != null) {
                    output.close();
                    listener.onError(new TransactionError(error));
                    return;
                }
                output.addSpeech(TextAudio.synthesize(TextAudio.textOf(spec.getParamValue()), spec.getAudioType().frequency, 100));
                output.close();
                listener.onSuccess();
            }
        };
        this.handler.post(this.transaction);
        return output;
    }

    private String check(TtsSpec spec) {
        if (this.services.isReleased()) {
            return "Session released";
        }
        if (!"NVC_TTS_CMD".equals(spec.getCommand())) {
            return "Unknown command " + spec.getCommand();
        }
        Data$Dictionary settings = spec.getSettings();
        if (settings == null || (settings.getString("tts_voice") == null && settings.getString("tts_language") == null)) {
            return "No voice or language";
        }
        String text = TextAudio.textOf(spec.getParamValue());
        if (text == null || text.trim().length() == 0) {
            return "No text in " + spec.getParamName();
        }
        return null;
    }

    public void cancel() {
        if (this.transaction != null) {
            this.handler.removeCallbacks(this.transaction);
            this.transaction = null;
        }
        if (this.source != null) {
            this.source.close();
            this.source = null;
        }
    }
}
