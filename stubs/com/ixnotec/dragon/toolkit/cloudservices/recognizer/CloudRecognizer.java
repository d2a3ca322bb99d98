// Stand-in for the cloud speech recognition client, which can't be had (see CloudServices). It
// takes the audio of a recognition until the source ends and answers as the server would, in a
// task posted to the thread that started it: what was said is the system property
// speech.utterance (set by a run or a test, as for the speech SDK stand-ins), given as one choice
// {"trans": text, "score": 100} under "choices". A released session, no audio or an empty
// utterance give onError. cancel() drops the recognition without telling the listener.
package com.ixnotec.dragon.toolkit.cloudservices.recognizer;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.data.Data$Dictionary;
import com.ixnotec.dragon.toolkit.data.Data$Sequence;

public class CloudRecognizer {
    public static final String UTTERANCE_PROPERTY = "speech.utterance";
    private final CloudServices services;
    private AudioSink active;

    public interface Listener {
        void onResult(CloudRecognitionResult result);

        void onError(CloudRecognitionError error);
    }

    public CloudRecognizer(CloudServices services) {
        this.services = services;
    }

    public void startRecognition(RecogSpec spec, AudioSource source, final Listener listener) {
        cancel();
        final Handler handler = new Handler();
        this.active = new AudioSink() {
            private int chunks;

            @Override
            public void chunksAvailable(AudioSource source) {
                while (source.getAudioChunkForSink(this) != null) {
                    this.chunks++;
                }
            }

            @Override
            public void framesDropped(AudioSource source) {
            }

            @Override
            public void sourceClosed(AudioSource source) {
                chunksAvailable(source);
                disconnectAudioSource();
                if (active != this) {
                    return;
                }
                active = null;
                final int heard = this.chunks;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String text = System.getProperty(UTTERANCE_PROPERTY, "").trim();
                        if (services.isReleased() || heard == 0 || text.length() == 0) {
                            listener.onError(new CloudRecognitionError(services.isReleased() ? "Session released" : heard == 0 ? "No audio" : "No speech"));
                            return;
                        }
                        Data$Dictionary choice = new Data$Dictionary();
                        choice.put("trans", text);
                        choice.put("score", 100);
                        Data$Sequence choices = new Data$Sequence();
                        choices.add(choice);
                        Data$Dictionary result = new Data$Dictionary();
                        result.put("choices", choices);
                        listener.onResult(new CloudRecognitionResult(result));
                    }
                });
            }
        };
        this.active.connectAudioSource(source);
    }

    public void cancel() {
        if (this.active != null) {
            AudioSink sink = this.active;
            this.active = null;
            sink.disconnectAudioSource();
        }
    }
}
