package com.meltatra.jato.model;

/**
 * Thrown when a model is asked for a context it does not have.
 */
public class InvalidContextException extends ModelControlException {

  /**
   * Creates a new <code>InvalidContextException</code> with a message.
   *
   * @param message message describing the error
   */
  public InvalidContextException(String message) {
    // Message only; there is no constructor taking a root cause.
    super(message);
  }
}
