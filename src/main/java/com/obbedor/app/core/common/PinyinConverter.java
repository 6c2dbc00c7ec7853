/*
 * Splits text into pinyin and non-pinyin tokens, for example to sort or search names. The single
 * shared instance sets its pinyin4j format once in the constructor, and get walks the input one
 * character at a time. It collects consecutive non-Chinese characters in a buffer and flushes that
 * buffer whenever a Chinese character or the end of the input is reached.
 */
package com.obbedor.app.core.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Splits a name into tokens: each Chinese character becomes a PINYIN token whose target is its
 * upper-case pinyin without tone (first reading); runs of other characters stay as one LATIN
 * token whose target equals its source.
 */
public class PinyinConverter {

	/**
	 * type is LATIN or PINYIN; for a PINYIN token, source is the single character.
	 */
	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;

		public int type;
		public String source;
		public String target;

		Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private static final PinyinConverter instance = new PinyinConverter();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinyinConverter() {
		// The readings come out upper-case without tone marks, and ü is written as v.
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static PinyinConverter getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		// A null input gives an empty list, never null.
		if (input == null) {
			return tokens;
		}
		StringBuilder latin = new StringBuilder();
		for (char c : input.toCharArray()) {
			String[] readings = null;
			try {
				// This gives null for characters without a Chinese reading. If the format is
				// rejected, the exception is printed and readings stays null, so the character
				// goes into the LATIN run.
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (readings != null && readings.length > 0) {
				// The pending run is written first so the tokens stay in input order: "ab张3" gives
				// LATIN "ab", PINYIN "张"→"ZHANG", then LATIN "3".
				if (latin.length() > 0) {
					tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
					latin.setLength(0);
				}
				// Only the first reading is kept for a character that has several.
				tokens.add(new Token(Token.PINYIN, String.valueOf(c), readings[0]));
			} else {
				latin.append(c);
			}
		}
		// Writes out a LATIN run left at the end of the input.
		if (latin.length() > 0) {
			tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
		}
		return tokens;
	}
}
