/*
 * Sorts a map by its values with a German collator, and guesses from Build properties whether the
 * app runs on an emulator.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.os.Build;

import java.text.Collator;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MapUtil {

	/**
	 * PRIMARY strength ignores case and accents, so "a" and "Ä" tie and keep their original order
	 * in the stable sort; the LinkedHashMap preserves the sorted order, and values must be Strings
	 * for the collator.
	 */
	public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map) {
		List<Map.Entry<K, V>> list = new LinkedList<Map.Entry<K, V>>(map.entrySet());

		final Collator collator = Collator.getInstance(Locale.GERMAN);
		collator.setStrength(Collator.PRIMARY);
		Collections.sort(list, new ValueComparator(collator));

		Map<K, V> result = new LinkedHashMap<K, V>();
		for (Map.Entry<K, V> entry : list) {
			result.put(entry.getKey(), entry.getValue());
		}

		return result;
	}



	public static boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.PRODUCT.equals("google_sdk")
				|| Build.PRODUCT.equals("sdk")
                || Build.PRODUCT.equals("full_x86")
                || Build.PRODUCT.equals("vbox86p");
	}

}
