package com.meltatra.jato.model;

/**
 * A model that can retrieve its data.
 */
public interface RetrievingModel extends Model {

  /**
   * Performs the retrieve operation.
   *
   * @param context the execution context
   * @return the result of the operation
   * @throws ModelControlException if the operation fails
   */
  public Object retrieve(ModelExecutionContext context)
      throws ModelControlException;
}
