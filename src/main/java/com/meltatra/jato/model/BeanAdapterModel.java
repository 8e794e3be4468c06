package com.meltatra.jato.model;

import com.meltatra.jato.util.TypeConverter;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * The most basic implementation of a {@link com.meltatra.jato.model.Model
 * model} that just delegates property lookups to the underlying bean
 * object.
 */
public class BeanAdapterModel implements Model, DatasetModel, Serializable {
  /**
   * Row index that represents an undefined or null position.
   */
  public final static int UNDEFINED_ROW_INDEX = -1;

  /**
   * The name of this model instance.  This should not be null and should be
   * unique to the views that will be using this model instance.
   */
  private String name;
  
  /**
   * Array of beans that this model represents.
   */
  private Object beans[];

  /**
   * Index to the current row/bean in the model.
   */
  private int index;

  /**
   * Creates a new instance of a model.
   */
  public BeanAdapterModel() {
    // Starts empty, with the row index before the first row.
    setBeans(new Object[0]);
  }

  /**
   * Creates a new instance of a model with the specified bean.  This will
   * provide a single row of data and can be useful as a wrapper model for a
   * single bean.
   *
   * @param bean JavaBean instance.
   */
  public BeanAdapterModel(Object bean) {
    setBean(bean);
  }

  /**
   * Creates a new instance of a model with the specified beans.  This will
   * provide any number of rows in the model.
   *
   * @param beans array of JavaBean instances.
   */
  public BeanAdapterModel(Object[] beans) {
    setBeans(beans);
  }

  /**
   * Positions the model before the first row.
   *
   * @exception ModelControlException When the model cannot be put into a
   * position before the first element.
   */
  public void beforeFirst() throws ModelControlException {
    setIndex(UNDEFINED_ROW_INDEX);
  }

  /**
   * Ensures the current value of the row index is in range.  This will adjust
   * the index if it is not.
   *
   * @return <CODE>true</CODE> if the row index is in the right range, or
   * <CODE>false</CODE> if it adjusted the index.
   */
  protected boolean checkIndex() {
    // Clamps the index into the bean array: empty gives -1, past the end gives the last row,
    // negative gives row 0. For 3 beans an index of 5 becomes 2 and -1 becomes 0; each adjustment
    // returns false.
    if ( getBeans().length == 0 ) {
      setIndex(UNDEFINED_ROW_INDEX);
      return false;

    } else if ( getIndex() >= getBeans().length ) {
      setIndex(getBeans().length - 1);
      return false;

    } else if ( ( getIndex() < 0 ) && ( getBeans().length > 0 ) ) {
      setIndex(0);
      return false;

    } else {
      return true;
    }
  }

  /**
   * Positions the model at the first row.
   *
   * @return <CODE>true</CODE> if the model was put into a position on the
   * first row, <CODE>false</CODE> otherwise.
   *
   * @exception ModelControlException When the model cannot be put into a
   * position on the first row.
   */
  public boolean first() throws ModelControlException {
    setIndex(0);
    return checkIndex();
  }

  /**
   * Retrieves the first bean from the array of beans.
   *
   * @return JavaBean instance.
   */
  public Object getBean() {
    if ( beans.length > 0 ) {
      return beans[0];

    } else {
      return null;
    }
  }

  /**
   * Retrieves the entire array of beans currently associated with this
   * model.
   *
   * @return array of JavaBean instances.
   */
  public Object[] getBeans() {
    return beans;
  }

  /**
   * Returns the current bean instance used by this model.
   *
   * @return the current bean instance used by this model.
   */
  public Object getCurrentBean() {
    // Reading the current bean also moves an index of -1 onto row 0, so a call right after
    // beforeFirst still returns the first bean.
    checkIndex();

    if ( getIndex() != UNDEFINED_ROW_INDEX ) {
      return getBeans()[getIndex()];

    } else {
      return null;
    }
  }

  /**
   * Retrieves the current bean array index.
   *
   * @return current bean array index.
   */
  protected int getIndex() {
    return index;
  }

  /**
   * Retrieves the current row of this data model.
   *
   * @return the current row number (0 is the first row).
   *
   * @exception ModelControlException when the model does not know what it's
   * current row number is, or if it is not possible to determine the current
   * row number.
   */
  public int getLocation() throws ModelControlException {
    return getIndex();
  }

  /**
   * Returns the current offset from the beginning of this dataset and the
   * beginning of the parent dataset.  This model is never nested, so the
   * value is always 0.
   *
   * @return the current offset from the beginning of this datasets and the
   * beginning of the parent dataset.
   */
  public int getLocationOffset() {
    return 0;
  }

  /**
   * Returns the model instance's name.
   *
   * @return The model instance's name.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the property descriptor for the specified bean property.
   *
   * @param bean the JavaBean instance that represents part or all of the
   * model's backing store.
   * @param property the name of the bean property that to look for.
   * @return <CODE>PropertyDescriptor</CODE> instance, or <CODE>null</CODE> if
   * the bean does not have such a property.
   * @exception IntrospectionException when an exception has occured looking
   * for the property.
   */
  protected PropertyDescriptor getPropertyDescriptor( Object bean,
                                                      String property)
    throws IntrospectionException
  {
    if ( bean == null )
        return null;

    // go find the property using the <code>Introspector</code>.
    BeanInfo beanInfo = Introspector.getBeanInfo(bean.getClass());

    PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();

    // Matches on the exact, case-sensitive property name; the first match wins.
    for ( int i = 0; i < descriptors.length; i++ ) {
      if ( descriptors[i].getName().equals(property) ) {
        return descriptors[i];
      }
    }

    return null;
  }

  /**
   * Retrieves the number of rows currently stored in the model.
   *
   * @return the total number of rows in the model.
   *
   * @exception ModelControlException when the model does not know what it's
   * size is.
   */
  public int getSize() throws ModelControlException {
    return getBeans().length;
  }

  /**
   * Returns the value of the named field in the current data record.
   *
   * @param name the name of the field (whose name and type depends on
   * implementation).
   * @return value at the specified field/property for the current model
   * position.
   */
  public Object getValue(String name) {
    Object result[] = getValues(name);
    if ( ( result != null ) && ( result.length > 0 ) )
      return result[0];
    else
      return null;
  }

  /**
   * For models that support more than one value per field, this method
   * returns the array of all values stored in the named field in the current
   * data record.
   *
   * @param name the name of the field (whose name and type depends on
   * implementation).
   * @return values at the specified field/property for the current model
   * position.
   */
  public Object[] getValues(String name) {
    try {
      Object bean = getCurrentBean();
      if ( bean == null )
        return new Object[0];

      PropertyDescriptor desc = getPropertyDescriptor(bean, name);

      if ( desc == null )
        return new Object[0];

      Method method = desc.getReadMethod();

      if ( method == null )
        return new Object[0];

      Object result = method.invoke(bean);
      // An array-typed getter returns its array as the values; the cast fails for primitive arrays
      // and ends up wrapped in ValidationException. Any other result becomes a single-element
      // array, which can hold null.
      if ( method.getReturnType().isArray() ) {
          return (Object[])result;
      } else {
          return new Object[]{result};
      }

    } catch ( Exception e ) {
      // Reflection and introspection failures all come out as the unchecked ValidationException.
      throw new ValidationException(
        "Exception caught getting value for property \""
          + name
          + "\""
        , e);
    }
  }

  /**
   * Positions the model at the last row.
   *
   * @return <CODE>true</CODE> if the model was put into a position on itself,
   * <CODE>false</CODE> otherwise.
   *
   * @exception ModelControlException when the model cannot be put into a
   * position on itself.
   */
  public boolean last() throws ModelControlException {
    // With no beans this sets -1, and checkIndex returns false.
    setIndex(getBeans().length - 1);
    return checkIndex();
  }

  /**
   * Positions the model at the next row.
   *
   * @return <CODE>true</CODE> if the model was put into a position on itself,
   * <CODE>false</CODE> otherwise.
   *
   * @exception ModelControlException when the model cannot be put into a
   * position on itself.
   */
  public boolean next() throws ModelControlException {
    // From -1 (before first) this moves to row 0. At the last row the index goes past the end,
    // checkIndex pulls it back and returns false, which ends a next() loop.
    setIndex(getLocation() + 1);
    return checkIndex();
  }

  /**
   * Positions the model at the previous row.
   *
   * @return <CODE>true</CODE> if the model was put into a position on itself,
   * <CODE>false</CODE> otherwise.
   *
   * @exception ModelControlException when the model cannot be put into a
   * position on itself.
   */
  public boolean previous() throws ModelControlException {
    // Moving back from row 0 gives -1, which checkIndex turns into 0 and reports false.
    setIndex(getLocation() - 1);
    return checkIndex();
  }

  /**
   * Sets the single bean instance for this model.  This will provide a single
   * row of data and can be useful as a wrapper model for a single bean.
   *
   * @param value JavaBean instance.
   */
  public void setBean(Object value) {
    // A null bean gives an empty model, not a single null row.
    if ( value != null )
      this.beans = new Object[] { value };
    else
      this.beans = new Object[0];

    setIndex(UNDEFINED_ROW_INDEX);
  }

  /**
   * Sets the bean instances for this model.  This will provide any number of
   * rows in the model.
   *
   * @param value array of JavaBean instances.
   */
  public void setBeans(Object value[]) {
    this.beans = value;

    if ( this.beans == null ) {
      // if the bean array is set to null, set it to a zero length array,
      // otherwise many calls will need to check for it being null, and this
      // can easily add up to lots of code.
      this.beans = new Object[0];
    }

    setIndex(UNDEFINED_ROW_INDEX);
  }

  /**
   * Sets the current bean array location index.
   *
   * @param value current array location index.
   */
  protected void setIndex(int value) {
    this.index = value;
  }

  /**
   * Moves the model to the row indicated.
   *
   * @param location the index of the row to set the model cursor to (0-based).
   * @exception ModelControlException when the location is beyond the end of
   * the bean array.
   */
  public void setLocation(int location) throws ModelControlException {
    // Only the upper bound is checked; a negative location is stored as given and clamped by
    // checkIndex on the next read.
    if ( location > ( getBeans().length - 1 ) ) {
      throw new ModelControlException(
        "Location is beyond the end of the current bean array ("
        + location
        + " > "
        + ( getBeans().length - 1 )
        + ")");
    }

    setIndex(location);
  }

  /**
   * Sets the model instance's name.
   *
   * @param value model instance's name
   */
  public void setName(String value) {
    this.name = value;
  }

  /**
   * The size of this model is determined by its bean array and cannot be
   * set.
   *
   * @param value the total number of rows in the model.
   *
   * @exception ModelControlException always.
   */
  public void setSize(int value) throws ModelControlException {
    throw new ModelControlException(
      "Cannot set the size of a " + getClass().getName());
  }

  /**
   * Sets the value of the named field in the current data record.
   *
   * @param name the name of the model field/property to set the value of.
   * @param value the value to set.
   * @exception ValidationException when the model cannot accept the new value.
   */
  public void setValue(String name, Object value) {
    setValues(name, new Object[] { value });
  }

  /**
   * For models that support more than one value per field, this method
   * sets an array of values in the named field in the current data record.
   *
   * @param name the name of the model field/property to set the value of.
   * @param value array of values to set.
   * @exception ValidationException when the model cannot accept the new value.
   */
  public void setValues(String name, Object value[]) {
    Object param = null;
    try {
      // An empty or null value array, a missing bean, property or setter, or a setter that does
      // not take exactly one argument are all skipped without error.
      if ( ( value == null ) || ( value.length == 0 ) )
        return;

      Object bean = getCurrentBean();
      if ( bean == null )
        return;

      PropertyDescriptor desc = getPropertyDescriptor(bean, name);

      if ( desc == null )
        return;

      Method method = desc.getWriteMethod();

      if ( method == null )
        return;

      Class params[] = method.getParameterTypes();
      if ( params.length != 1 )
        return;

      // For an array parameter all values are copied into a new array of the component type, so an
      // element of the wrong type throws ArrayStoreException, reported as ValidationException. A
      // scalar parameter takes only value[0], converted by TypeConverter.
      if ( params[0].isArray() ) {
          param = (Object[]) Array.newInstance(params[0].getComponentType(), value.length);
          System.arraycopy(value , 0 , param , 0 , value.length);
      } else {
          param = TypeConverter.asType(params[0],value[0]);
      }

      method.invoke(bean, param);
      return;

    } catch ( Exception e ) {
      throw new ValidationException(
        "Exception caught setting value for property \""
          + name
          + "\""
          + ", value was \""
          + param
          + "\""
          + " (type = "
          + ( param == null ? "null" : param.getClass().getName() )
          + "\"", e);
    }
  }
}
