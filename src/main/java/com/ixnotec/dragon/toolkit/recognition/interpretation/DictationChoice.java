/*
 * Holds one interpretation choice built from dictation: a confidence fixed at construction, a name
 * and hypothesis set later, the source tokens, and an ordered list of phrases. Each addPhrase
 * creates a PhraseEntry and stores it both in insertion order and in a map keyed by its text.
 * toString gives the hypothesis text or "", which NvcAsrCloudInterpreter uses as the raw choice
 * text.
 */
package com.ixnotec.dragon.toolkit.recognition.interpretation;

import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.internal.Hypothesis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DictationChoice extends Hypothesis implements InterpretationChoice {
	private Hypothesis hypothesis;
	private String name;
	/**
	 * Tokens are only appended here; no method of this class reads them back.
	 */
	private final List tokens = new ArrayList();
	private final List phrases = new ArrayList();
	/**
	 * Adding two phrases with the same text keeps both in phrases, while the map holds only the
	 * later one.
	 */
	private final Map phrasesByText = new HashMap();
	private final double confidence;

	public DictationChoice(double confidence) {
		this.confidence = confidence;
	}

	@Override
	public final List getPhrases() {
		return this.phrases;
	}

	public final void addToken(SourceChoice token) {
		this.tokens.add(token);
	}

	public final void setHypothesis(Hypothesis hypothesis) {
		this.hypothesis = hypothesis;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * result must be non-null, since the PhraseEntry constructor reads its text and its first
	 * sentence's confidence.
	 */
	public final void addPhrase(String text, DictationResult result) {
		PhraseEntry phrase = new PhraseEntry(text, result);
		this.phrases.add(phrase);
		this.phrasesByText.put(text, phrase);
	}

	public final void addPhrase(String text, String display, double confidence) {
		PhraseEntry phrase = new PhraseEntry(text, display, confidence);
		this.phrases.add(phrase);
		this.phrasesByText.put(text, phrase);
	}

	@Override
	public final String getName() {
		return this.name;
	}

	/**
	 * Stays null until setHypothesis is called; InterpretationResult collects whatever this
	 * returns, null included.
	 */
	public final Hypothesis getHypothesis() {
		return this.hypothesis;
	}

	@Override
	public final double getConfidenceScore() {
		return this.confidence;
	}

	@Override
	public final String toString() {
		return this.hypothesis != null ? this.hypothesis.toString() : "";
	}
}
