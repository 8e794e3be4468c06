package com.meltatra.jato.model;

import com.meltatra.jato.util.WrapperException;

/**
 * Exception associated with ModelControl failures.
 */
public class ModelControlException extends WrapperException {

  /**
   * Creates a new instance of <CODE>ModelControlException</CODE>.
   */
  public ModelControlException() {
  }

  /**
   * Creates a new instance of <CODE>ModelControlException</CODE> with a message
   * describing the error.
   *
   * @param message message describing the error.
   */
  public ModelControlException(String message) {
    // All constructors just pass their arguments to WrapperException, which holds the message and
    // root cause.
    super(message);
  }

  /**
   * Creates a new instance of <CODE>ModelControlException</CODE> with a message
   * describing the error as well as with the root cause.
   *
   * @param message message describing the error.
   * @param rootCause the root cause of the exception.
   */
  public ModelControlException(String message, Throwable rootCause) {
    super(message, rootCause);
  }

  /**
   * Creates a new instance of <CODE>ModelControlException</CODE> with only
   * the root cause.
   *
   * @param rootCause the root cause of the exception.
   */
  public ModelControlException(Throwable rootCause) {
    super(rootCause);
  }
}
