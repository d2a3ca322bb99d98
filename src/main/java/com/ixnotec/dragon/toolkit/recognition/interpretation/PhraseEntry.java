/*
 * Immutable record of one phrase: its text, display string, optional DictationResult and
 * confidence. It is built either from a DictationResult, whose toString becomes the display and
 * whose first sentence supplies the confidence, or from an explicit display and confidence with no
 * result.
 */
package com.ixnotec.dragon.toolkit.recognition.interpretation;

import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;

public final class PhraseEntry {
	public final String text;
	public final String display;
	public final DictationResult result;
	public final double confidence;

	/**
	 * result must be non-null and have a sentence at index 0.
	 */
	public PhraseEntry(String text, DictationResult result) {
		this(text, result.toString(), result, result.sentenceAt(0).getConfidenceScore());
	}

	public PhraseEntry(String text, String display, double confidence) {
		this(text, display, null, confidence);
	}

	private PhraseEntry(String text, String display, DictationResult result, double confidence) {
		this.text = text;
		this.display = display;
		this.result = result;
		this.confidence = confidence;
	}
}
