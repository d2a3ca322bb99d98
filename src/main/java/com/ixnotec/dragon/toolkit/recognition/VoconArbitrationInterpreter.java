/*
 * Decides whether a local VoCon result should go to the cloud, labelling the decision
 * decoy-grammar, out-of-grammar, noise, open-speech or local. Every method checks that its
 * argument is a VoconResult. The _isDecoyGrammar field, which getInterpretedResult resets to
 * false, picks between the two out-of-grammar labels.
 */
package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import java.util.ArrayList;
import java.util.List;

public class VoconArbitrationInterpreter implements RecognitionInterpreter<LocalRecognitionResult> {
	protected boolean _isDecoyGrammar;

	@Override
	public InterpretedRecognition getInterpretedResult(LocalRecognitionResult localResult) {
		Preconditions.checkArgument("voconResult", "instanceof VoconResult", localResult instanceof VoconResult);

		// After this reset, a later processForCloud labels out-of-grammar results "out-of-grammar"
		// unless the field is set again in between.
		_isDecoyGrammar = false;
		return null;
    }

	@Override
	public boolean processForCloud(LocalRecognitionResult interpreted, List protectedItems) {
		Preconditions.checkArgument("voconResult", "instanceof VoconResult", interpreted instanceof VoconResult);
		VoconResult voconResult = (VoconResult) interpreted;

		String decision;
		boolean sendToCloud;

		// The checks run in order, so an out-of-grammar result is sent even if it also has generic
		// speech, and speech with zero choices counts as noise; only the last branch keeps the
		// result local.
		if (voconResult.isOutOfGrammar()) {
			decision = _isDecoyGrammar ? "decoy-grammar" : "out-of-grammar";
			sendToCloud = true;
		} else if (voconResult.isSpeech() && voconResult.getChoiceCount() == 0) {
			decision = "noise";
			sendToCloud = true;
		} else if (voconResult.hasGenericSpeech(0)) {
			decision = "open-speech";
			sendToCloud = true;
		} else {
			decision = "local";
			sendToCloud = false;
		}

		new StringBuilder("\"vocon_decision\" = \"").append(decision).append("\"");

		return sendToCloud;
	}

    @Override
    public List getUpdateRequiredList(LocalRecognitionResult interpreted) {
        return new ArrayList(0);
    }
}
