package com.talrero.common;

/**
 * String checks shared by the MAPI classes.
 */
public final class Util {

	private Util() {
	}

	/**
	 * @return true if the string is null or has no characters.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/**
	 * @return true if the string is null, empty or only whitespace.
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/**
	 * @return true if the string holds a character other than whitespace.
	 */
	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}
}
