/*
 * Immutable value that bundles a word list, an int version and a label, set once at construction
 * and never changed.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import org.pcollections.PVector;

final class AcceptResult {
	final int version;
	final PVector wordList;
	final String label;

	AcceptResult(PVector newWordList, int version, String label) {
		this.wordList = newWordList;
		this.version = version;
		this.label = label;
	}
}
