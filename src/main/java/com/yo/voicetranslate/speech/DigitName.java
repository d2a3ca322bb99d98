package com.yo.voicetranslate.speech;

/**
 * The words of each digit; the ordinal is the digit, as NumberWords indexes values().
 */
enum DigitName {

	Zero("zero", "ten", null), One("one", "eleven", null), Two("two", "twelve", "twenty"),
	Three("three", "thirteen", "thirty"), Four("four", "fourteen", "forty"),
	Five("five", "fifteen", "fifty"), Six("six", "sixteen", "sixty"),
	Seven("seven", "seventeen", "seventy"), Eight("eight", "eighteen", "eighty"),
	Nine("nine", "nineteen", "ninety");

	final String word;
	final String teenWord;
	final String tensWord;

	private DigitName(String word, String teenWord, String tensWord) {
		this.word = word;
		this.teenWord = teenWord;
		this.tensWord = tensWord;
	}
}
