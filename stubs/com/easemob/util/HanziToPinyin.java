// Stand-in for the EaseMob chat SDK 2.x: pinyin of Chinese characters. Small version: a Chinese
// character of GB2312 level 1 (the common ones, ordered by pinyin) gives the first letter of its
// pinyin, from the table of where each letter starts; any other character gives itself.
package com.easemob.util;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class HanziToPinyin {
	private static final HanziToPinyin INSTANCE = new HanziToPinyin();
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static final int[] STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
			0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
			0xD4D1, 0xD7FA };
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	public static class Token {
		public String source;
		public String target;

		Token(String source, String target) {
			this.source = source;
			this.target = target;
		}
	}

	public static HanziToPinyin getInstance() {
		return INSTANCE;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (int i = 0; i < input.length(); i++) {
			String c = input.substring(i, i + 1);
			tokens.add(new Token(c, letter(c)));
		}
		return tokens;
	}

	private static String letter(String c) {
		byte[] bytes = c.getBytes(GB2312);
		if (bytes.length == 2) {
			int code = (bytes[0] & 0xFF) << 8 | (bytes[1] & 0xFF);
			for (int i = 0; i < LETTERS.length(); i++) {
				if (code >= STARTS[i] && code < STARTS[i + 1])
					return LETTERS.substring(i, i + 1);
			}
		}
		return c;
	}
}
