package com.meltatra.jato.model;

/**
 * The <code>DatasetModel</code> interface defines a data model that is
 * dataset-oriented, and as such, is enumerable.  A data model could be a
 * collection of objects, an SQL result set, an XML document, or anything
 * else where there is a concept of a dataset with one or more records with
 * fields.
 *
 * @see com.meltatra.jato.model.Model
 */
public interface DatasetModel
  extends Model
{
  /**
   * Positions the model before the first row.
   *
   * @exception ModelControlException when the model cannot be put into a
   * position before the first row.
   */
  public void beforeFirst() throws ModelControlException;

  /**
   * Positions the model at the first row.
   *
   * @return <CODE>true</CODE> if the model was put into a position on the
   * first row, <CODE>false</CODE> otherwise.
   *
   * @exception ModelControlException when the model cannot be put into a
   * position on the first row.
   */
  public boolean first() throws ModelControlException;

  /**
   * Retrieves the current row of this data model.
   *
   * @return the current row number (0 is the first row).
   *
   * @exception ModelControlException when the model does not know what it's
   * current row number is, or if it is not possible to determine the current
   * row number.
   */
  int getLocation() throws ModelControlException;

  /**
   * Returns the current offset from the beginning of this <CODE>DataSets</CODE> and the
   * beginning of the parent dataset.  In any case other than for nested
   * datasets, this value will always be 0.  For nested datasets, for every
   * 'next', 'previous', etc. that is done on a parent dataset's row that
   * results in a new row being selected, a new record should be selected on
   * this child <CODE>DataSet</CODE>.  This record selection must account for the beginning
   * of this parent dataset row relative to its own beginning.  Of course, for
   * any type of deeply nested set of <CODE>DataSet</CODE>s, that offset can be accumulated
   * from all parent <CODE>DataSet</CODE>s.
   *
   * @return the current offset from the beginning of this datasets and the
   * beginning of the parent dataset.
   */
  public int getLocationOffset() throws ModelControlException;

  /**
   * Retrieves the number of rows currently stored in the model.
   *
   * @return the total number of rows in the model.
   *
   * @exception ModelControlException when the model does not know what it's
   * size is, or if it is not possible to determine the size (i.e. a query
   * that will return an empty result set and size is not known until
   * attempted).
   */
  public int getSize() throws ModelControlException;

  /**
   * Positions the model at the last row.
   *
   * @return <CODE>true</CODE> if the model was put into a position on itself,
   * <CODE>false</CODE> otherwise.
   *
   * @exception ModelControlException when the model cannot be put into a
   * position on itself.
   */
  public boolean last() throws ModelControlException;

  /**
   * Positions the model at the next row.
   *
   * @return <CODE>true</CODE> if the model was put into a position on itself,
   * <CODE>false</CODE> otherwise.
   *
   * @exception ModelControlException when the model cannot be put into a
   * position on itself.
   */
  public boolean next() throws ModelControlException;

  /**
   * Moves the model to the previous row.
   *
   * @return <CODE>true</CODE> if the model was put into a position on itself,
   * <CODE>false</CODE> otherwise.
   *
   * @exception ModelControlException when the model cannot be put into a
   * position on itself.
   */
  public boolean previous() throws ModelControlException;

  /**
   * Moves the model to the row indicated.
   *
   * @param location the index of the row to set the model cursor to (0-based).
   * @exception ModelControlException when the model cannot be move to the
   * requested position.
   */
  public void setLocation(int location) throws ModelControlException;

  /**
   * Sets the number of rows currently available in the model.
   *
   * @param size the total number of rows in the model.
   *
   * @exception ModelControlException when the model cannot adjust to the
   * requested number of rows.
   */
  public void setSize(int size) throws ModelControlException;
  
}
