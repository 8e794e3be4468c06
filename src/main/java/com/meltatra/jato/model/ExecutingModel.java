package com.meltatra.jato.model;

/**
 * A model that can execute its data.
 */
public interface ExecutingModel extends Model {

  /**
   * Performs the execute operation.
   *
   * @param context the execution context
   * @return the result of the operation
   * @throws ModelControlException if the operation fails
   */
  public Object execute(ModelExecutionContext context)
      throws ModelControlException;
}
