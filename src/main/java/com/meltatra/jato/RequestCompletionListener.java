package com.meltatra.jato;

/**
 * An object told when the request it takes part in is complete.
 */
public interface RequestCompletionListener {

  /**
   * Called once the request has been handled and its response written.
   */
  public void requestComplete();
}
