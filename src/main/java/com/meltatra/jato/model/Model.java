package com.meltatra.jato.model;

/**
 * The <code>Model</code> represents data linked to fields, accessed by
 * name.  Models are also named so that they can be managed.
 */
public interface Model {

  /**
   * Returns the model instance's name.
   *
   * @return The model instance's name.
   */
  public String getName();

  /**
   * Retrieves the value stored in the model for a given field.
   *<p>If a model supports multiple values per field, this method can be used to
   * retrieve the <i>primary</i> value of the field.  If the model
   * does not support multiple values per field, then this method is equivalent
   * to retrieving the first element of the array of values returned by
   * {@link #getValues}.
   * @param name name of a field to retrieve.
   * @return a value associated with the named field for the current model
   * row.
   * <br>Note that the type of Object returned is specific to the
   * implementation.
   */
  public Object getValue(String name);

  /**
   * Retrieves an array of values stored in the model for a given field.
   *<p>If a model supports multiple values per field, this method retrieves
   * all of those values bundled in an array. Otherwise, the array returned
   * contains the only value for the named field for this model row.
   * @param name name of the field to retrieve.
   * @return array of values for this field.
   * <br>Note that the type of Object in the array is specific to the
   * implementation.
   */
  public Object[] getValues(String name);

  /**
   * Sets a name for this model instance.
   * @param name name to set for this model.
   */
  public void setName(String name);

  /**
   * Sets a value to a given field in the model.
   *<p>If fields in the model support multiple values, this method sets the
   * <i>primary</i> value of the field.
   * @param name name of the field to set.
   * @param value value to set in this field.
   * @exception ValidationException when the model cannot accept the value.
   */
  public void setValue(String name, Object value) throws ValidationException;

  /**
   * For models that support multiple values per field, this method sets an
   * array of values in a field.
   *
   * @param name name of the field to set.
   * @param values array of values to set in this field.
   * @exception ValidationException when the model cannot accept the values.
   */
  public void setValues(String name, Object[] values) throws ValidationException;
}
