/*
 * Spells Arabic numbers inside non-Chinese text as English words before speech.
 * convertDigitsInText finds number tokens, and convertDecimal splits each token at its point.
 * convertNumber walks the integer part's three-digit groups from the most significant, and
 * appendHundreds spells one group using DigitName, NumberPhrase and NumberScale words.
 */
package com.yo.voicetranslate.speech;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberWords {

	public static String getPhraseWord(NumberPhrase numberPhrase) {
		return numberPhrase.word;
	}

	public static String getDigitWord(DigitName digitName) {
		return digitName.word;
	}

	public static String getScaleWord(NumberScale scale) {
		return scale.word;
	}

	public static String convertNumber(String strNumber) {

		StringBuilder sb = new StringBuilder();

		appendNumber(sb, strNumber);

		return sb.toString();
	}

	/**
	 * i counts the groups above the lowest. For "1200", 4 > 3 gives i = 1 and 4 > 6 stops, so
	 * group 1 is spelled with the thousand scale and group 0 follows. A group that is all zeros
	 * returns false and gets no scale word.
	 */
	public static void appendNumber(StringBuilder sb, String strNumber) {
		int i = 0;
		while (strNumber.length() > (i + 1) * 3) {
			i++;
		}
		while (i > 0) {
			if (appendHundreds(sb, strNumber, i * 3)) {
				sb.append(NumberWords.getPhraseWord(NumberPhrase.AfterNumber))
						.append(getScaleWord(NumberScale.values()[i - 1]));
			}
			--i;
		}
		appendHundreds(sb, strNumber, 0);

	}

	/**
	 * offset counts digits from the right, and digits left of the string start become -1. For
	 * "1200" at offset 0, position 4 gives nH 2, nT 0 and nU 0: AfterPower, then the word for 2,
	 * AfterNumber and Hundred, with no And because tens and units are zero.
	 */
	public static boolean appendHundreds(StringBuilder sb, String strNumber, int offset) {
		int position = strNumber.length() - offset;
		int nH = position > 2 ? strNumber.charAt(position - 3) - '0' : -1;
		int nT = position > 1 ? strNumber.charAt(position - 2) - '0' : -1;
		int nU = strNumber.charAt(position - 1) - '0';

		// Only an all-zero upper group is skipped; the lowest group (offset 0) is always
		// processed, and for a lone "0" the length check still speaks the zero digit.
		boolean withinHundred = (nH <= 0 && nT <= 0 && nU <= 0 && offset > 0);
		if (!withinHundred) {
			if (position > 3)
				sb.append(NumberWords.getPhraseWord(NumberPhrase.AfterPower));

			if (nH == 0) {
				if (position > 3 && (nT > 0 || nU > 0)) {
					sb.append(NumberWords.getPhraseWord(NumberPhrase.And)).append(NumberWords.getPhraseWord(NumberPhrase.AfterAnd));
				}
			} else if (nH > 0) {
				sb.append(getDigitWord(DigitName.values()[nH]))
						.append(getPhraseWord(NumberPhrase.AfterNumber))
						.append(getPhraseWord(NumberPhrase.Hundred));
				if (nT > 0 || nU > 0) {
					sb.append(getPhraseWord(NumberPhrase.AfterHundred)).append(getPhraseWord(NumberPhrase.And))
							.append(getPhraseWord(NumberPhrase.AfterAnd));
				}
			}

			if (nT > 1) {
				sb.append(getTensWord(DigitName.values()[nT]));
				if (nU > 0)
					sb.append(getPhraseWord(NumberPhrase.AfterTen));
			}

			// A tens digit of 1 selects the teen word by the units digit, e.g. "15" uses the teen
			// word of DigitName 5.
			if (nT == 1) {
				sb.append(getTeenWord(DigitName.values()[nU]));
			} else {
				if (nU > 0 || strNumber.length() == 1) {
					sb.append(getDigitWord(DigitName.values()[nU]));
				}
			}
		}
		return !withinHundred;
	}

	public static String getTeenWord(DigitName digitName) {
		return digitName.teenWord;
	}

	public static String convertDigitsInText(String text) {
		// Matches digits with an optional point and fraction, such as "3.14" or "3.". Tokens
		// longer than 9 characters are not replaced, so the next appendReplacement or appendTail
		// copies them unchanged.
		String regex = "\\d+\\.{0,1}\\d*";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(text);
		Log.i("", "digit--");
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			if (!"".equals(matcher.group())) {
				if (matcher.group().length() <= 9) {
					Log.i("", "digit--" + matcher.group());
					matcher.appendReplacement(sb, Matcher.quoteReplacement(NumberWords.convertDecimal(matcher.group())));
				}
			}
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	public static String getTensWord(DigitName digitName) {
		return digitName.tensWord;
	}

	public static String digitsToWords(String strDigits) {
		if (!strDigits.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			sb.append(" point");
			for (int i = 0; i < strDigits.length(); i++) {
				sb.append(" " + NumberWords.getDigitWord(DigitName.values()[strDigits.charAt(i) - '0']));
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * "3.14" gives convertNumber("3") followed by " point" and the words for 1 and 4; "3." splits
	 * into one part and is spelled as 3 alone.
	 */
	public static String convertDecimal(String strNumber) {

		String stringWithDecimal = "";
		if (strNumber.contains(".")) {
			String[] arrStr = strNumber.split("\\.");
			if (arrStr.length == 2) {
				stringWithDecimal = NumberWords.convertNumber(arrStr[0]) + NumberWords.digitsToWords(arrStr[1]);
			} else {
				stringWithDecimal = NumberWords.convertNumber(arrStr[0]);
			}
		} else {
			stringWithDecimal = NumberWords.convertNumber(strNumber);
		}

		return stringWithDecimal;
	}

	/**
	 * True when any character lies in the CJK ideograph range U+4E00 to U+9FA5.
	 */
	public static boolean containsChinese(String text) {
		String regex = "[\\u4E00-\\u9FA5]+";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			return true;
		}
		return false;
	}

	/**
	 * "50%" becomes "50 percent"; null is returned unchanged.
	 */
	public static String replacePercent(String text) {
		return text != null ? text.replace("%", " percent") : text;
	}
}
