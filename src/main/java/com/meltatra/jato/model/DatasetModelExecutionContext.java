package com.meltatra.jato.model;

/**
 * Execution context of a dataset model: which rows to read.
 */
public interface DatasetModelExecutionContext extends ModelExecutionContext {

  /**
   * Returns the offset of the first row to read; -1 means from the end.
   *
   * @return the dataset offset
   */
  public int getDatasetOffset();

  /**
   * Returns the number of rows to read; -1 means all rows prefetched, -2 all
   * rows read incrementally.
   *
   * @return the dataset size
   */
  public int getDatasetSize();
}
