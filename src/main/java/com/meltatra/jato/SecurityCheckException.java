package com.meltatra.jato;

import com.meltatra.jato.util.WrapperException;

/**
 * Thrown by a view bean's security check when it refuses the request.
 */
public class SecurityCheckException extends WrapperException {

  /**
   * Creates a new <code>SecurityCheckException</code>.
   */
  public SecurityCheckException() {
  }

  /**
   * Creates a new <code>SecurityCheckException</code> with a message.
   *
   * @param message message describing the refusal
   */
  public SecurityCheckException(String message) {
    // The message reaches WrapperException; neither constructor sets a root cause.
    super(message);
  }
}
