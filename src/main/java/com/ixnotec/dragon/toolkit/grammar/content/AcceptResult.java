package com.ixnotec.dragon.toolkit.grammar.content;

import lib.persistent.PersistentCollection;

/**
 * Outcome of an accept: the word list, its checksum (stored as version), and the owner's content
 * key (stored as label).
 */
final class AcceptResult {
	final int version;
	final PersistentCollection wordList;
	final String label;

	AcceptResult(PersistentCollection newWordList, int version, String label) {
		this.wordList = newWordList;
		this.version = version;
		this.label = label;
	}
}
