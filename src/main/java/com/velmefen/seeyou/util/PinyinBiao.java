/*
 * Converts Chinese characters in a string to lowercase, toneless pinyin through pinyin4j, and maps
 * Latin letters to phone keypad digits. The converting methods share one output format, built
 * lazily by whichever of them runs first. toPinyin keeps only each reading's first letter,
 * toSpacedPinyin writes each full reading beside its character, and toSpacedPinyinCompact keeps
 * the readings alone. toT9Digits runs a string through letterToDigit one character at a time.
 */
package com.velmefen.seeyou.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinBiao {
	/**
	 * Shared lowercase, no-tone format; it stays null until a converting method first calls
	 * initFormatter.
	 */
	private static HanyuPinyinOutputFormat formatter;

	private static void initFormatter() {
		formatter = new HanyuPinyinOutputFormat();
		formatter.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		formatter.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static String toPinyin(String input) {
		if (input == null || "".equals(input)) {
			return input;
		}

		if (formatter == null) {
			initFormatter();
		}

		StringBuilder output = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			// Characters above 128 are looked up; any exception in the lookup is printed, and the
			// original character is kept. For "中a", 中 reads "zhong", so the output is "za".
			if (input.charAt(i) > 128) {
				try {
					// Only the first reading is used, even for characters with several readings.
					output.append(PinyinHelper.toHanyuPinyinStringArray(input.charAt(i), formatter)[0].charAt(0));
				} catch (Exception e) {
					e.printStackTrace();
					output.append(input.charAt(i));
				}
			} else {
				output.append(input.charAt(i));
			}
		}
		return output.toString();
	}

	public static String toSpacedPinyin(String input) {
		if (input == null || "".equals(input)) {
			return input;
		}
		// The lengths match only when every character encodes to a single byte in the platform
		// default charset, as pure ASCII does; such input is returned unchanged.
		if (input.getBytes().length == input.length()) {
			return input;
		}

		if (formatter == null) {
			initFormatter();
		}

		StringBuilder output = new StringBuilder();
		boolean prevCN = false;
		// The first character is handled outside the loop, so no space goes before its reading.
		// For "中a" the output is "zhong 中 a".
		if (input.charAt(0) > 128) {
			try {
				output.append(PinyinHelper.toHanyuPinyinStringArray(input.charAt(0), formatter)[0]);
				output.append(" ");
				prevCN = true;
			} catch (Exception e) {
				e.printStackTrace();
				prevCN = true;
			}
		}

		output.append(input.charAt(0));

		for (int i = 1; i < input.length(); i++) {
			if (input.charAt(i) > 128) {
				// Each later CJK character is written as a space, its reading, another space, and
				// then the character itself.
				output.append(" ");
				try {
					output.append(PinyinHelper.toHanyuPinyinStringArray(input.charAt(i), formatter)[0]);
					output.append(" ");
					prevCN = true;
				} catch (Exception e) {
					e.printStackTrace();
					prevCN = true;
				}
			} else {
				// A space goes between a CJK run and the non-CJK character after it.
				if (prevCN) {
					output.append(" ");
				}
				prevCN = false;
			}
			output.append(input.charAt(i));
		}
		return output.toString();
	}

	public static String toSpacedPinyinCompact(String input) {
		if (input == null || "".equals(input)) {
			return input;
		}
		if (input.getBytes().length == input.length()) {
			return input;
		}

		if (formatter == null) {
			initFormatter();
		}

		StringBuilder output = new StringBuilder();
		boolean prevCN = false;

		// Only readings are appended; original characters never are, so non-CJK text contributes
		// at most one space after a CJK run. For "中国a1" the output is "zhongguo ".
		if (input.charAt(0) > 128) {
			try {
				output.append(PinyinHelper.toHanyuPinyinStringArray(input.charAt(0), formatter)[0]);
				prevCN = true;
			} catch (Exception e) {
				e.printStackTrace();
				prevCN = true;
			}
		}

		for (int i = 1; i < input.length(); i++) {
			if (input.charAt(i) > 128) {
				try {
					output.append(PinyinHelper.toHanyuPinyinStringArray(input.charAt(i), formatter)[0]);
					prevCN = true;
				} catch (Exception e) {
					e.printStackTrace();
					prevCN = true;
				}
			} else {
				if (prevCN) {
					output.append(" ");
				}
				prevCN = false;
			}
		}
		return output.toString();
	}

	public static String charToPinyin(char ch) {
		if (formatter == null) {
			initFormatter();
		}

		String pinyin = null;
		// For characters up to 128, or when the lookup fails, pinyin stays null and the character
		// itself is returned as a string.
		if (ch > 128) {
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, formatter)[0];
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (pinyin != null) {
			return pinyin;
		}
		return String.valueOf(ch);
	}

	public static String toT9Digits(String input) {
		// Unlike the pinyin methods, null and empty input both return "" here.
		if (input == null || "".equals(input)) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < input.length(); i++) {
			int mask = letterToDigit(input.charAt(i));
			// A digit of 0 means the character is not a letter, so it is copied as is. For "Li3",
			// L gives 5, i gives 4 and '3' is copied, giving "543".
			if (mask == 0) {
				sb.append(input.charAt(i));
			} else {
				sb.append(mask);
			}
		}
		return sb.toString();
	}

	// Maps a Latin letter to its phone keypad digit, 0 for anything else.
	public static int letterToDigit(char ch) {
		if ('a' == ch || 'A' == ch ||

				'b' == ch || 'B' == ch ||

				'c' == ch || 'C' == ch) {
			return 2;
		}
		if ('d' == ch || 'D' == ch ||

				'e' == ch || 'E' == ch ||

				'f' == ch || 'F' == ch) {

			return 3;
		}

		if ('g' == ch || 'G' == ch ||

				'h' == ch || 'H' == ch ||

				'i' == ch || 'I' == ch) {
			return 4;
		}

		if ('j' == ch || 'J' == ch ||

				'k' == ch || 'K' == ch ||

				'l' == ch || 'L' == ch) {
			return 5;
		}

		if ('m' == ch || 'M' == ch ||

				'n' == ch || 'N' == ch ||

				'o' == ch || 'O' == ch) {
			return 6;
		}

		// Keys 7 and 9 take four letters each, and the rest take three, as on a phone keypad.
		if ('p' == ch || 'P' == ch ||

				'q' == ch || 'Q' == ch ||

				'r' == ch || 'R' == ch || 's' == ch || 'S' == ch) {
			return 7;
		}

		if ('t' == ch || 'T' == ch ||

				'u' == ch || 'U' == ch ||

				'v' == ch || 'V' == ch) {
			return 8;
		}

		if ('w' == ch || 'W' == ch ||

				'x' == ch || 'X' == ch ||

				'y' == ch || 'Y' == ch || 'z' == ch || 'Z' == ch) {

			return 9;
		}

		return 0;
	}

}
