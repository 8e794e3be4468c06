package com.meltatra.jato.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * General purpose wrapper exception for exception objects.
 */
public class WrapperRuntimeException extends RuntimeException implements
		RootCauseException {

	////////////////////////////////////////////////////////////////////////////
	// Instance variables
	////////////////////////////////////////////////////////////////////////////

	// Throwable instance wrapped by this instance.
	private Throwable rootCause = null;

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Constructs a <code>WrapperRuntimeException</code> without detailed
	 * message.
	 */
	public WrapperRuntimeException() {
		// Without a message or root cause, getMessage() and getRootCause() both return null.
		super();
	}

	// -------------------------------------------------------------------------

	/**
	 * Constructs a <code>WrapperRuntimeException</code> with specified detailed
	 * message.
	 * 
	 * @param msg
	 *            a <code>String</code> containing the detailed message.
	 */
	public WrapperRuntimeException(String msg) {
		super(msg);
	}

	// -------------------------------------------------------------------------

	/**
	 * Constructs a <code>WrapperRuntimeException</code> with specified detailed
	 * message and a root cause.
	 * 
	 * @param msg
	 *            the associated error message.
	 * @param rootCause
	 *            the root cause throwable.
	 */
	public WrapperRuntimeException(String msg, Throwable rootCause) {
		super(msg);
		// The cause is kept in this field and not passed to RuntimeException, so getCause() stays
		// null. Being unchecked, this type can carry a checked cause through methods that declare
		// no throws.
		this.rootCause = rootCause;
	}

	// -------------------------------------------------------------------------

	/**
	 * Constructs a <code>WrapperRuntimeException</code> with a root cause.
	 * 
	 * @param rootCause
	 *            the root cause throwable.
	 */
	public WrapperRuntimeException(Throwable rootCause) {
		super();
		this.rootCause = rootCause;
	}

	// -------------------------------------------------------------------------
	// RootCauseException implementation
	// -------------------------------------------------------------------------

	/**
	 * Returns the embedded root cause for this exception, or this exception
	 * itself if there is no root cause.
	 * 
	 * @return A <code>Throwable</code> object.
	 */
	public Throwable getException() {
		// Never returns null, because it falls back to this exception.
		if (getRootCause() != null) {
			return getRootCause();
		} else {
			return this;
		}
	}

	// -------------------------------------------------------------------------

	/**
	 * Returns the embedded root cause for this exception.
	 * 
	 * @return A <code>Throwable</code> object.
	 */
	public Throwable getRootCause() {
		return rootCause;
	}

	// -------------------------------------------------------------------------
	// Throwable overrides
	// -------------------------------------------------------------------------

	/**
	 * Prints the stack trace for this exception. If the root cause is non-null,
	 * <b>immediately</b> prints the stack trace for the root cause on the
	 * system console beneath this stack trace.
	 */
	@Override
	public void printStackTrace() {
		// The superclass prints to System.err, so both traces go to the same stream. A root cause
		// that is itself a wrapper prints its own root cause in turn.
		super.printStackTrace();
		if (getRootCause() != null) {
			System.err.println("\nRoot cause:");
			getRootCause().printStackTrace();
		}
	}

	// -------------------------------------------------------------------------

	/**
	 * Prints the stack trace for this exception to the specified print stream.
	 * If the root cause is non-null it will also be <b>immediately</b> printed
	 * to the stream under the first stack trace.
	 * 
	 * @param s
	 *            the print stream to print the stack trace to.
	 */
	@Override
	public void printStackTrace(PrintStream s) {
		// The root cause goes to the same stream, directly after this trace.
		super.printStackTrace(s);
		if (getRootCause() != null) {
			s.println("\nRoot cause:");
			getRootCause().printStackTrace(s);
		}
	}

	// -------------------------------------------------------------------------

	/**
	 * Prints the stack trace for this exception to the specified print writer.
	 * If the root cause is non-null it will also be <b>immediately</b> printed
	 * to the stream under the first stack trace.
	 * 
	 * @param w
	 *            the writer to print the stack trace to.
	 */
	@Override
	public void printStackTrace(PrintWriter w) {
		super.printStackTrace(w);
		if (getRootCause() != null) {
			w.println("\nRoot cause:");
			getRootCause().printStackTrace(w);
		}
	}

	// -------------------------------------------------------------------------

	/**
	 * Overrides standard Exception format. Appends the toString()
	 * representation of the rootcause after a newline.
	 * 
	 * @return the toString() value of this object.
	 */
	@Override
	public String toString() {
		if (getRootCause() != null) {
			// Example: "com.meltatra.jato.util.WrapperRuntimeException: failed\nRoot cause =
			// [java.io.IOException: x]". The result spans more than one line.
			return super.toString() + "\nRoot cause = ["
					+ getRootCause().toString() + "]";
		} else {
			return super.toString();
		}
	}
}
