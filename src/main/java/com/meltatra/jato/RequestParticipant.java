package com.meltatra.jato;

/**
 * An object that takes part in a request and is handed its request context.
 */
public interface RequestParticipant {

  /**
   * Sets the request context of the current request.
   *
   * @param context the request context
   */
  public void setRequestContext(RequestContext context);
}
