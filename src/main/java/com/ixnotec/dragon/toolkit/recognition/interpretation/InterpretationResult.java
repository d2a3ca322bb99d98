/*
 * Wraps a list of DictationChoice objects as an interpretation's choices and builds a ChoiceIndex
 * from their hypotheses and the given token map.
 */
package com.ixnotec.dragon.toolkit.recognition.interpretation;

import com.ixnotec.dragon.toolkit.recognition.dictation.internal.ChoiceIndex;
import com.ixnotec.dragon.toolkit.util.internal.ChoiceList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class InterpretationResult {
	private final ChoiceList choices;
	private final ChoiceIndex choiceIndex;

	public InterpretationResult(List dictationChoices, Map tokens) {
		List hypotheses = new ArrayList();
		// Every element must be a DictationChoice or the cast throws ClassCastException;
		// hypotheses keep the choices' order, including null for a choice without one.
		for (Object dictationChoice : dictationChoices) {
			DictationChoice dc = (DictationChoice) dictationChoice;
			hypotheses.add(dc.getHypothesis());
		}

		this.choiceIndex = new ChoiceIndex(hypotheses, tokens);
		this.choices = new ChoiceList(dictationChoices);
	}

	public final List getChoices() {
		return this.choices;
	}
}
