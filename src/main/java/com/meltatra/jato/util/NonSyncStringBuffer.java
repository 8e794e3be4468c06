package com.meltatra.jato.util;

/**
 * An unsynchronized string buffer, for text built by one thread.
 */
public class NonSyncStringBuffer {

	/**
	 * StringBuilder has no locking; an instance must not be shared between threads.
	 */
	private final StringBuilder builder;

	/**
	 * Creates an empty buffer.
	 */
	public NonSyncStringBuffer() {
		builder = new StringBuilder();
	}

	/**
	 * Creates a buffer holding a string.
	 *
	 * @param value the initial content
	 */
	public NonSyncStringBuffer(String value) {
		// A null value throws NullPointerException, as the StringBuilder constructor does.
		builder = new StringBuilder(value);
	}

	/**
	 * Appends a string.
	 *
	 * @param value the string to append
	 * @return this buffer
	 */
	public NonSyncStringBuffer append(String value) {
		// A null string appends the four characters "null" rather than failing.
		builder.append(value);
		return this;
	}

	/**
	 * Appends a character.
	 *
	 * @param value the character to append
	 * @return this buffer
	 */
	public NonSyncStringBuffer append(char value) {
		builder.append(value);
		return this;
	}

	/**
	 * Appends the string form of an object.
	 *
	 * @param value the object to append
	 * @return this buffer
	 */
	public NonSyncStringBuffer append(Object value) {
		builder.append(value);
		return this;
	}

	/**
	 * Returns the number of characters in the buffer.
	 *
	 * @return the length
	 */
	public int length() {
		return builder.length();
	}

	/**
	 * Returns the content of the buffer.
	 *
	 * @return the content
	 */
	public String toString() {
		return builder.toString();
	}
}
