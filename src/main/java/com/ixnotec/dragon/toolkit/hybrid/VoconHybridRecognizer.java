/*
 * Adapts a VoconRecognizer as the hybrid base's local engine. It is built without interpreters, so
 * unless startRecognition is given some, the cloud is always waited for and a
 * CompositeRecognitionResult is delivered.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;

/**
 * A hybrid recognizer whose local engine is VoCon.
 */
final class VoconHybridRecognizer extends BaseHybridRecognizer implements VoconRecognizer.Listener {
    private final VoconRecognizer localRecognizer;

    VoconHybridRecognizer(VoconRecognizer localRecognizer, CloudServices cloudServices) {
        super(cloudServices, null, null, null);
        Preconditions.checkNotNull("localRecognizer", localRecognizer);
        this.localRecognizer = localRecognizer;
    }

    @Override
    void startLocal(AudioSource audio) {
        // This object is the listener, so VoCon's results come back to onResult below.
        this.localRecognizer.startRecognition(audio, this);
    }

    @Override
    void cancelLocal() {
        this.localRecognizer.cancel();
    }

    @Override
    public void onResult(VoconRecognizer recognizer, VoconResult result) {
        // The VoconResult goes to onLocalResult, which ignores it when no run is active.
        onLocalResult(result);
    }
}
