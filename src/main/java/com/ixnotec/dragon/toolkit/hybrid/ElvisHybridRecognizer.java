/*
 * Adapts an ElvisRecognizer as the hybrid base's local engine. The base hands it the local feed,
 * and the recognizer reports its result or error to this object, which forwards them to
 * onLocalResult and onLocalError. Interpreters and a combiner given to the constructor become the
 * defaults for startRecognition calls that pass none.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer;
import com.ixnotec.dragon.toolkit.elvis.ElvisResult;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.recognition.RecognitionInterpreter;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * A hybrid recognizer whose local engine is an initialized ElvisRecognizer with its grammar
 * loaded; it recognizes with the recognizer's active constraints.
 */
final class ElvisHybridRecognizer extends BaseHybridRecognizer implements ElvisRecognizer.ResultListener {
    private final ElvisRecognizer localRecognizer;

    ElvisHybridRecognizer(ElvisRecognizer localRecognizer, CloudServices cloudServices) {
        // With no interpreters, each local result waits for the cloud, and results are
        // CompositeRecognitionResults unless startRecognition is given interpreters.
        this(localRecognizer, cloudServices, null, null, null);
    }

    ElvisHybridRecognizer(ElvisRecognizer localRecognizer, CloudServices cloudServices, RecognitionInterpreter localInterpreter, RecognitionInterpreter remoteInterpreter, InterpretedRecognitionCombiner combiner) {
        super(cloudServices, localInterpreter, remoteInterpreter, combiner);
        Preconditions.checkNotNull("localRecognizer", localRecognizer);
        this.localRecognizer = localRecognizer;
    }

    @Override
    void startLocal(AudioSource audio) {
        // This object is the result listener, so Elvis callbacks come back to onResult and onError
        // below.
        this.localRecognizer.startRecognition(audio, null, this);
    }

    @Override
    void cancelLocal() {
        this.localRecognizer.cancelRecognition();
    }

    @Override
    public void onResult(ElvisRecognizer recognizer, ElvisResult result) {
        // The ElvisResult is passed on as the local result and is ignored when no run is active.
        onLocalResult(result);
    }

    @Override
    public void onError(ElvisRecognizer recognizer, String reason) {
        onLocalError(reason);
    }
}
