package com.meltatra.jato;

import com.meltatra.jato.util.WrapperRuntimeException;

/**
 * Thrown to end a request whose response is already complete. The servlet and
 * the tags catch it quietly.
 */
public class CompleteRequestException extends WrapperRuntimeException {

  /**
   * Creates a new <code>CompleteRequestException</code>.
   */
  public CompleteRequestException() {
  }
}
