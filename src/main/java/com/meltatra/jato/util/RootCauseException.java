package com.meltatra.jato.util;

/**
 * An exception that wraps another one, its root cause.
 */
public interface RootCauseException {

  /**
   * Returns the wrapped exception.
   *
   * @return the root cause, or <code>null</code>
   */
  public Throwable getRootCause();
}
