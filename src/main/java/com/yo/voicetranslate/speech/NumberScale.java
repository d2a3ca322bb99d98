/*
 * Scale words for three-digit groups; NumberWords picks one by ordinal, using index i - 1 for
 * group i.
 */
package com.yo.voicetranslate.speech;

enum NumberScale {

	Thousand("thousand"), Million("million"), Billion("billion"), Trillion(
			"trillion");

	final String word;

	private NumberScale(String word) {
		this.word = word;
	}

}
