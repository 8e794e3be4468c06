package com.meltatra.jato.model;

import com.meltatra.jato.util.WrapperRuntimeException;

/**
 * Thrown when a value cannot be set on a model or field.
 */
public class ValidationException extends WrapperRuntimeException {

  /**
   * Creates a new <code>ValidationException</code> with a message.
   *
   * @param message message describing the error
   */
  public ValidationException(String message) {
    // Unchecked, so setters can throw it without declaring it;
    // ContainerViewBase.mapRequestParameters catches it as a RuntimeException.
    super(message);
  }

  /**
   * Creates a new <code>ValidationException</code> with a message and root cause.
   *
   * @param message message describing the error
   * @param rootCause the root cause
   */
  public ValidationException(String message, Throwable rootCause) {
    super(message, rootCause);
  }
}
