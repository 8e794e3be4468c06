package com.meltatra.jato.util;

/**
 * Listener for conversion events.
 */
public interface TypeConversionListener {

	/**
	 * Invoked immediately prior to a conversion.
	 * 
	 * @param from
	 *            original value
	 */
	void beforeConversion(Object from);

	// -------------------------------------------------------------------------

	/**
	 * Invoked immediately after a conversion.
	 * 
	 * @param from
	 *            original value
	 * @param to
	 *            converted value
	 * @return a conversion object to use
	 */
	Object afterConversion(Object from, Object to);

}
