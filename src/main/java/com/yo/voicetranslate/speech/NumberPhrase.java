package com.yo.voicetranslate.speech;

/**
 * The joining words NumberWords puts between the parts of a spoken number.
 */
enum NumberPhrase {

	AfterNumber(" "), AfterPower(" "), And("and"), AfterAnd(" "), Hundred("hundred"),
	AfterHundred(" "), AfterTen("-");

	final String word;

	private NumberPhrase(String word) {
		this.word = word;
	}
}
