/*
 * Declares a recognizer that runs recognition with a local engine together with cloud services,
 * and picks the concrete class by the type of local recognizer given to a factory. The deprecated
 * factory fixes the interpreters and combiner at creation, while the startRecognition overloads
 * let a caller pass none, one interpreter, or separate local and remote interpreters with a
 * combiner on each call. stopRecognition and cancel are left to the concrete classes.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer;
import com.ixnotec.dragon.toolkit.grammar.Scenario;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.recognition.RecognitionInterpreter;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;

public abstract class HybridRecognizer {
    /**
     * Unlike the other factories, binds interpreters and combiner for the recognizer's whole life.
     */
    @Deprecated
    public static HybridRecognizer createHybridRecognizer(ElvisRecognizer localRecognizer, CloudServices cloudServices, RecognitionInterpreter localInterpreter, RecognitionInterpreter remoteInterpreter, InterpretedRecognitionCombiner combiner) {
        return new ElvisHybridRecognizer(localRecognizer, cloudServices, localInterpreter, remoteInterpreter, combiner);
    }

    public static HybridRecognizer createHybridRecognizer(ElvisRecognizer localRecognizer, CloudServices cloudServices) {
        return new ElvisHybridRecognizer(localRecognizer, cloudServices);
    }

    public static HybridRecognizer createHybridRecognizer(VoconRecognizer recognizer, CloudServices services) {
        return new VoconHybridRecognizer(recognizer, services);
    }

    public abstract void cancel();

    public abstract void startRecognition(AudioSource audioSource, Scenario scenario, HybridRecognizer$Listener listener);

    public abstract void startRecognition(AudioSource audioSource, Scenario scenario, RecognitionInterpreter interpreter, HybridRecognizer$Listener listener);

    public abstract void startRecognition(AudioSource audioSource, Scenario scenario, RecognitionInterpreter localInterpreter, RecognitionInterpreter remoteInterpreter, InterpretedRecognitionCombiner combiner, HybridRecognizer$Listener listener);

    public abstract void stopRecognition();
}
