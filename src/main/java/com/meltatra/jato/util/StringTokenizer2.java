package com.meltatra.jato.util;

/**
 * String helpers.
 */
public class StringTokenizer2 {

	/**
	 * Replaces every occurrence of a string in another.
	 *
	 * @param source the string to search
	 * @param find the string to find
	 * @param replacement the string put in its place
	 * @return the source with every occurrence replaced
	 */
	public static String replace(String source, String find, String replacement) {
		// An empty find matches everywhere; the source is then returned unchanged.
		if (source == null || find == null || find.length() == 0) {
			return source;
		}
		// A null replacement deletes each occurrence.
		return source.replace(find, replacement == null ? "" : replacement);
	}
}
