/*
 * Immutable record of one source for a choice: its SourceType, text, and either a DictationResult
 * or a Token, never both through the public constructors. The confidence comes from the result's
 * first sentence or from the token.
 */
package com.ixnotec.dragon.toolkit.recognition.interpretation;

import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;

public final class SourceChoice {
	public final SourceType type;
	public final String text;
	public final Token token;
	public final DictationResult result;
	public final double confidence;

	/**
	 * result must be non-null and have a sentence at index 0; token stays null.
	 */
	public SourceChoice(SourceType type, String text, DictationResult result) {
		this(type, text, null, result, result.sentenceAt(0).getConfidenceScore());
	}

	/**
	 * token must be non-null; result stays null.
	 */
	public SourceChoice(SourceType type, String text, Token token) {
		this(type, text, token, null, token.getConfidenceScore());
	}
	
	private SourceChoice(SourceType type, String text, Token token, DictationResult result, double confidence) {
		this.type = type;
		this.text = text;
		this.token = token;
		this.result = result;
		this.confidence = confidence;
	}
}
