/*
 * Maps each emoticon code to its drawable in insertion order and turns chat text into a Spannable
 * with an ImageSpan over every occurrence of each code. The static block fills the map once from
 * the public constants, so a new emoticon needs both a constant and a put.
 */
package com.selnono.client.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.selnono.client.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Emoticon codes in chat text and their images. Each public static field is named like its drawable (ee_1 … ee_8)
 * and holds the code put into the text; the chat screen reads the fields by reflection, so names must stay.
 */
public class SmileUtils {
	public static final String ee_1 = "[):]";
	public static final String ee_2 = "[:D]";
	public static final String ee_3 = "[;)]";
	public static final String ee_4 = "[:-o]";
	public static final String ee_5 = "[:p]";
	public static final String ee_6 = "[(H)]";
	public static final String ee_7 = "[:@]";
	public static final String ee_8 = "[:s]";

	/**
	 * LinkedHashMap keeps the ee_1 … ee_8 order when getSmiledText iterates.
	 */
	private static final Map<String, Integer> emoticons = new LinkedHashMap<String, Integer>();

	static {
		emoticons.put(ee_1, R.drawable.ee_1);
		emoticons.put(ee_2, R.drawable.ee_2);
		emoticons.put(ee_3, R.drawable.ee_3);
		emoticons.put(ee_4, R.drawable.ee_4);
		emoticons.put(ee_5, R.drawable.ee_5);
		emoticons.put(ee_6, R.drawable.ee_6);
		emoticons.put(ee_7, R.drawable.ee_7);
		emoticons.put(ee_8, R.drawable.ee_8);
	}

	/** The text with every emoticon code shown as its image. */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		String s = text.toString();
		for (Map.Entry<String, Integer> entry : emoticons.entrySet()) {
			// Searching again from i + 1 finds every occurrence: "[:D][:D]" gets spans at 0 and 4.
			// The search runs on the unchanged string, so spans set for one code never shift
			// positions for another.
			for (int i = s.indexOf(entry.getKey()); i >= 0; i = s.indexOf(entry.getKey(), i + 1)) {
				spannable.setSpan(new ImageSpan(context, entry.getValue()), i, i + entry.getKey().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	public static boolean containsKey(String key) {
		// Exact match only: the key must include its brackets, as in "[:p]".
		return emoticons.containsKey(key);
	}
}
