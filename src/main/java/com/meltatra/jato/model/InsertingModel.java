package com.meltatra.jato.model;

/**
 * A model that can insert its data.
 */
public interface InsertingModel extends Model {

  /**
   * Performs the insert operation.
   *
   * @param context the execution context
   * @return the result of the operation
   * @throws ModelControlException if the operation fails
   */
  public Object insert(ModelExecutionContext context)
      throws ModelControlException;
}
