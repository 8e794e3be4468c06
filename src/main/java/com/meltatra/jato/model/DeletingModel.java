package com.meltatra.jato.model;

/**
 * A model that can delete its data.
 */
public interface DeletingModel extends Model {

  /**
   * Performs the delete operation.
   *
   * @param context the execution context
   * @return the result of the operation
   * @throws ModelControlException if the operation fails
   */
  public Object delete(ModelExecutionContext context)
      throws ModelControlException;
}
