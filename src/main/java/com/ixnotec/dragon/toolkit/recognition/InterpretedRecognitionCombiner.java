package com.ixnotec.dragon.toolkit.recognition;

/**
 * Combines the local and the remote interpretation of one utterance. Each local choice takes the
 * phrases it did not recognize from the matching remote choices, and a local choice that can't be
 * resolved is left out; without a local choice left, the remote recognition is the result.
 */
public class InterpretedRecognitionCombiner {

    public InterpretedRecognition combine(InterpretedRecognition local, InterpretedRecognition remote) throws InterpretException {
        if (local == null || remote == null) {
            if (local == null && remote == null) {
                throw new InterpretException("No recognition to combine");
            }
            return local != null ? local : remote;
        }
        InterpretedRecognition combined = new InterpretedRecognition(local.getGateConfidence());
        for (int i = 0; i < local.getChoiceCount(); i++) {
            InterpretedRecognition$Choice choice = local.getChoice(i).resolveUnrecognizedPhrases(remote, false);
            if (choice != null) {
                combined.addChoice(choice.toString(), choice.getRecognitionType(), choice.getScore(), choice.getPhrases(), choice.getExtra());
            }
        }
        return combined.getChoiceCount() > 0 ? combined : remote;
    }
}
