package com.meltatra.jato.command;

import com.meltatra.jato.util.WrapperException;

/**
 * Thrown when a command fails.
 */
public class CommandException extends WrapperException {

  /**
   * Creates a new <code>CommandException</code> with a message.
   *
   * @param message message describing the error
   */
  public CommandException(String message) {
    // Use this form when there is no lower-level exception to wrap.
    super(message);
  }

  /**
   * Creates a new <code>CommandException</code> with a message and root cause.
   *
   * @param message message describing the error
   * @param rootCause the root cause
   */
  public CommandException(String message, Throwable rootCause) {
    // Use this form when a lower-level failure caused the command to fail, so that failure is
    // kept.
    super(message, rootCause);
  }
}
