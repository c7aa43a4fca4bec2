/*
 * Measures named intervals with static stopwatches and prints them to standard output. Every
 * public method returns at once until `enableET` has been called. `start` records a start time, an
 * indent level and a call count for a name. `end` adds the time since the last mark to a running
 * total and moves the mark to now. `dumpStats` prints each name's count and total and then clears
 * everything.
 */
package com.talrero.optimize.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Et {
	private static Map<String, Long> timeMap = new HashMap<String, Long>();
	private static Map<String, Integer> indentMap = new HashMap<String, Integer>();
	private static Map<String, Long> accumMap = new HashMap<String, Long>();
	/**
	 * A `LinkedHashMap` keeps insertion order, so `dumpStats` lists names in the order they were
	 * first started.
	 */
	private static Map<String, Integer> countMap = new LinkedHashMap<String, Integer>();
	private static String indentStr = "---";
	private static boolean enabled = false;

	public static void enableET() {
		enabled = true;
	}

	public static void reset() {
		if (!enabled)
			return;

		timeMap = new HashMap<String, Long>();
		indentMap = new HashMap<String, Integer>();
		accumMap = new HashMap<String, Long>();
		countMap = new LinkedHashMap<String, Integer>();
	}

	public static void reset(String name) {
		if (!enabled)
			return;

		// Moves only the time mark. The count and accumulated total stay the same, so time before
		// this call is left out of the next `end`.
		timeMap.put(name, System.currentTimeMillis());
	}

	public static void start(String name, int indent) {
		if (!enabled)
			return;

		start(name, indent, false);
	}

	public static void start(String name, int indent, boolean print) {
		if (!enabled)
			return;

		// A missing entry counts as 0, so the first `start` of a name records count 1.
		int count = (countMap.get(name) != null) ? (countMap.get(name)) : 0;

		indentMap.put(name, Integer.valueOf(indent));
		timeMap.put(name, System.currentTimeMillis());
		countMap.put(name, ++count);

		if (print)
			System.out.println(getIndent(indent) + name + " START");
	}

	public static void end(String name) {
		if (!enabled)
			return;

		end(name, name, false);
	}

	public static void end(String name, String note, boolean print) {
		if (!enabled)
			return;

		// A name that was never started is ignored; otherwise `timeMap.get` would return null and
		// fail on unboxing.
		if (countMap.get(name) == null)
			return;

		long startTime = timeMap.get(name);
		int indent = indentMap.get(name);
		long accum = (accumMap.get(name) != null) ? (accumMap.get(name))
				: 0L;
		long endTime = System.currentTimeMillis();
		long et = endTime - startTime;
		long at = et + accum;

		// Resets the mark to the end time. For example: start at 1000 and end at 1250 gives et 250
		// and at 250. A second end at 1400 then gives et 150 and at 400, printed as "150ms
		// 400at".
		timeMap.put(name, endTime);
		accumMap.put(name, at);

		if (print)
			System.out.println(getIndent(indent) + note + ": " + et + "ms"
					+ ((accum != 0) ? ("  " + at + "at") : ""));
	}

	public static void dumpStats() {
		if (!enabled)
			return;

		long accum;
		int count;
		int indent;
		List<String> statNames = new ArrayList<String>(countMap.keySet());

		for (String name : statNames) {
			accum = (accumMap.get(name) != null) ? (accumMap.get(name))
					: 0L;
			count = countMap.get(name);
			indent = indentMap.get(name);

			System.out.println("ET Stats: " + getIndent(indent) + name
					+ "  COUNT: " + count + "  AT: " + accum + "ms");
		}

		// Replaces all four maps after printing, so the next measurements start from zero counts
		// and totals.
		timeMap = new HashMap<String, Long>();
		indentMap = new HashMap<String, Integer>();
		accumMap = new HashMap<String, Long>();
		countMap = new LinkedHashMap<String, Integer>();
	}

	/**
	 * Repeats `indentStr` `indent` times; for example, 2 gives "------" and 0 or less gives an
	 * empty string.
	 */
	private static String getIndent(int indent) {
		String str = "";

		for (int i = 0; i < indent; i++) {
			str = str + indentStr;
		}

		return str;
	}
}
