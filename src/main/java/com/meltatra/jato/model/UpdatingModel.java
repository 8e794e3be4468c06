package com.meltatra.jato.model;

/**
 * A model that can update its data.
 */
public interface UpdatingModel extends Model {

  /**
   * Performs the update operation.
   *
   * @param context the execution context
   * @return the result of the operation
   * @throws ModelControlException if the operation fails
   */
  public Object update(ModelExecutionContext context)
      throws ModelControlException;
}
