package com.meltatra.jato.model;

/**
 * Describes how a model is executed.
 */
public interface ModelExecutionContext {

  /**
   * Returns the name of the operation to execute.
   *
   * @return the operation name
   */
  public String getOperationName();
}
