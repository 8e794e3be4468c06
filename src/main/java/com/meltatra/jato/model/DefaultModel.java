package com.meltatra.jato.model;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Default generic data model container.
 *
 * <P>
 *
 * This model exposes the following behavior in addition to what would be
 * expected on a default implementation of an
 * {@link com.meltatra.jato.model.Model model}:
 *
 * <ul>
 * <li>This model implements
 * {@link com.meltatra.jato.model.ContextualModel ContextualModel}.
 * <li>When a new "context" is created, it is pre-populated with
 * default in-memory storage.
 * <li>The default context may be selected by invoking
 * {@link #selectDefaultContext() selectDefaultContext()},
 * and an accessor may be used to determine if the currently selected context
 * is the default one using {@link #isDefaultContext() isDefaultContext()}.
 * The default context is preselected on model instantiation.
 * </ul>
 *
 * @see com.meltatra.jato.model.Model
 * @see com.meltatra.jato.model.DatasetModel
 * @see com.meltatra.jato.model.ContextualModel
 */
public class DefaultModel
  implements ContextualModel, DatasetModel, Serializable
{
  /**
   * Row index that represents an undefined or null position.
   */
  public final static int UNDEFINED_ROW_INDEX = -1;

  /**
   * The default context name constant.
   */
  public static final String DEFAULT_CONTEXT_NAME = "DEFAULT";

  //--------------------------------------------------------------------------
  // Model instance state.
  //--------------------------------------------------------------------------

  /**
   * The name of this model instance.
   */
  private String name;

  /**
   * Map of contexts used by this model implementation, keyed by name.
   */
  private Map contexts = new HashMap();

  /**
   * Determines if a default value should be returned when a value is null.
   * This defaults to <CODE>true</CODE>.
   */
  private boolean useDefaultValues = true;

  //--------------------------------------------------------------------------
  // Context instance state.
  // -----
  // The DefaultModel supports multiple internal representations of a set of
  // dataset rows.  These internal storage structures are called "contexts" and
  // are represented by instances of the class Context.  The code in the model
  // that saves state for this model -- setValues(), getValues(), etc. -- will
  // store that state in these Context instances.  Normally, there will only be
  // one context -- by default "DEFAULT_CONTEXT_NAME" -- but another can be
  // selected.
  //--------------------------------------------------------------------------

  /**
   * Transient reference to the context for quickie state information look-ups.
   */
  private transient Context currentContext;

  /**
   * Name of the current context for state information.
   */
  private String currentContextName;

  /**
   * Creates a new model with a default (<CODE>null</CODE>) name.
   */
  public DefaultModel() {
    this(null);
  }

  /**
   * Creates a new model with the specified name.  The name may be
   * <CODE>null</CODE>.
   *
   * @param name the model name.
   */
  public DefaultModel(String name) {
    setName(name);

    initializeDefaultContext();

    // The default context was just added, so this select is expected to succeed, and the exception
    // is ignored.
    try {
      selectContext(DEFAULT_CONTEXT_NAME);
    } catch ( InvalidContextException e ) {
    }
  }

  /**
   * Adds a new named context, unless one with that name already exists.
   *
   * @param contextName name of the context to add.
   * @return the new or existing context.
   */
  protected Context addContext(String contextName) {
    // An existing context is returned as is and its rows are kept.
    Context context = (Context)this.contexts.get(contextName);

    if ( context == null ) {
      // Create a new data structure for the context if that hasn't
      // already been done.
      //
      context = new Context(contextName);

      // Save the new data structure for this context.
      //
      this.contexts.put(contextName, context);
    }

    return context;
  }

  /**
   * Appends a row to the end of the row list and sets the model location to
   * that row.
   */
  public void appendRow() {
    // With 3 rows the new row is index 2+1=3, created empty before the cursor moves onto it.
    int row = getNumRows();
    ensureRow(row);
    setRowIndex(row);
  }

  /**
   * Positions the model before the first row.
   *
   * @exception ModelControlException when the model cannot be put into a
   * position before the first row.
   */
  public void beforeFirst() throws ModelControlException {
    setRowIndex(UNDEFINED_ROW_INDEX);
  }

  /**
   * Ensures the current value of the row index is in range.  This will adjust
   * the index if it is not.
   *
   * @return <CODE>true</CODE> if the row index is in range, or
   * <CODE>false</CODE> if it adjusted the index.
   */
  protected boolean checkRowIndex() {
    // Same clamping as in BeanAdapterModel: no rows gives -1, past the end gives the last row,
    // negative gives 0, and any adjustment returns false.
    if ( getNumRows() <= 0 ) {
      setRowIndex(UNDEFINED_ROW_INDEX);
      return false;
    }

    if ( getRowIndex() >= getNumRows() ) {
      setRowIndex(getNumRows() - 1);
      return false;
    }

    if ( getRowIndex() < 0 ) {
      setRowIndex(0);
      return false;
    }

    return true;
  }

  /**
   * Removes all values in the current context and resets its row position.
   */
  public void clear() {
    clearModelData();
  }

  /**
   * Removes all values in the current context and resets its row position.
   */
  final protected void clearModelData() {
    // Swaps in a new row list and cursor but keeps the default values of the context.
    getCurrentContext().clear();
  }

  /**
   * Allocates new space to store row values in memory.  By default, this
   * allocates a {@link java.util.HashMap} object.
   *
   * @return a map type object that will contain the values of a row.
   */
  protected Map createValueMap() {
    return new HashMap();
  }

  /**
   * Dumps the model state to the specified stream.  This will position the
   * model before the first row, and cycle through all rows dumping the data.
   * When the method is complete, the model will be repositioned to the same
   * row it was at before calling the method.
   *
   * @param out the stream to write to.
   */
  public void dumpValues(PrintStream out) {
    PrintWriter writer = new PrintWriter(out);
    dumpValues(writer);
    writer.flush();
  }

  /**
   * Dumps the model state to the specified writer.  This will position the
   * model before the first row, and cycle through all rows dumping the data.
   * When the method is complete, the model will be repositioned to the same
   * row it was at before calling the method.
   *
   * @param writer writer to write the model data to.
   */
  public void dumpValues(PrintWriter writer) {
    writer.println(
      "--- BEGIN dumping model values ("
        + "name=\""
        + getName()
        + "\""
        + ", instance=\""
        + this
        + "\""
        + ") ---");
    try {
      // The cursor is put back at the end, but if an exception is thrown first the model stays
      // where the loop stopped.
      int originalLocation = getLocation();
      beforeFirst();
      while ( next() ) {
        writer.print("Row " + getLocation() + ": ");
        Map valueMap = getValueMap(getLocation());
        Iterator i = valueMap.keySet().iterator();
        while ( i.hasNext() ) {
          String name = (String)i.next();
          writer.print(name + "={");
          // Every stored value is an Object[] because setValues stores only arrays and turns null
          // into an empty one.
          Object value[] = (Object[])valueMap.get(name);

          if ( value.length == 0 ) {
            writer.print("");

          } else if ( value.length == 1 ) {
            writer.print("'" + value[0] + "'");

          } else {
            writer.print("[");

            for ( int j = 0; j < value.length; j++ ) {
              if ( j > 0 )
                writer.print(", ");

              writer.print("'" + value[j] + "'");
            }

            writer.print("]");
          }

          writer.print("}; ");
        }
        writer.println();
      }
      setLocation(originalLocation);

    } catch ( Exception e ) {
      writer.println("ERROR dumping model values: " + e);
    }
    writer.println(
      "--- END dumping model values ("
        + "name=\""
        + getName()
        + "\""
        + ", instance=\""
        + this
        + "\""
        + ") ---");
  }

  /**
   * Ensures a model row exists in the storage system, adding empty rows as
   * needed.
   *
   * @param row index of the row to ensure.
   */
  protected void ensureRow(int row) {
    List valueList = getRowList();
    // Pads with empty rows up to the index, so ensureRow(4) on 2 rows adds rows 2, 3 and 4.
    if ( row >= valueList.size() ) {
      while ( valueList.size() <= row ) {
        valueList.add(createValueMap());
      }
    }
  }

  /**
   * Positions the model at the first row.
   *
   * @return <CODE>true</CODE> if the model was put into a position on the
   * first row, <CODE>false</CODE> otherwise.
   *
   * @exception ModelControlException when the model cannot be put into a
   * position on the first row.
   */
  public boolean first() throws ModelControlException {
    setRowIndex(0);
    return checkRowIndex();
  }

  /**
   * Retrieves the context with the specified name.
   *
   * @param contextName name of the context to retrieve.
   * @return Context instance or <CODE>null</CODE> if there is none with the
   * specified name.
   */
  protected Context getContext(String contextName) {
    return (Context)this.contexts.get(contextName);
  }

  /**
   * Returns a set of names that correspond to <i>contexts</i>
   * associated with this model.
   *
   * @return array of names (<code>String</code>) of contexts
   * @see com.meltatra.jato.model.ContextualModel#getContextNames
   */
  public String[] getContextNames() {
    return (String[])this.contexts.keySet().toArray(new String[0]);
  }

  /**
   * Retrieves the current context, looking it up by name if the cached
   * reference is not set.
   *
   * @return Context instance for the current context name, or <CODE>null</CODE>
   * if there is no context with that name.
   */
  protected Context getCurrentContext() {
    // The cached reference is transient, so after deserialization it is null and gets looked up
    // again by name here.
    if ( this.currentContext == null ) {
      this.currentContext = getContext(this.currentContextName);

      return this.currentContext;

    } else {
      return this.currentContext;
    }
  }

  /**
   * Return the currently active context managed by this model.
   *
   * @return the current context name
   */
  public String getCurrentContextName() {
    return this.currentContextName;
  }

  /**
   * Retrieves the default value of the named field.
   *
   * @param name name of a field.
   * @return default value for the named field, <CODE>null</CODE> if no default
   * has been set for the specified name.
   */
  public Object getDefaultValue(String name) {
    Object result[] = getDefaultValues(name);

    if ( ( result == null ) || ( result.length == 0 ) ) {
      return null;

    } else {
      return result[0];
    }
  }

  /**
   * Retrieve the default value map for the current context.
   *
   * @return a <CODE>Map</CODE> object containing the default values.
   */
  protected Map getDefaultValueMap() {
    return getCurrentContext().getDefaultValueMap();
  }

  /**
   * Retrieves the default values of the named field.
   *
   * @param name name of a field.
   * @return default values for the named field, an empty array if no
   * default has been set for the specified name.
   */
  public Object[] getDefaultValues(String name) {
    Object[] result = (Object[])getDefaultValueMap().get(name);
    if ( result == null ) {
      result = new Object[0];
    }
    return result;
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
    return getRowIndex();
  }

  /**
   * Returns the current offset from the beginning of this dataset and the
   * beginning of the parent dataset.  This model is never nested, so the
   * value is always 0.
   *
   * @exception ModelControlException when the model does not know what the
   * location offset is.
   * @return the current offset from the beginning of this datasets and the
   * beginning of the parent dataset.
   */
  public int getLocationOffset() throws ModelControlException {
    return 0;
  }

  /**
   * Returns the model instance's name.
   *
   * @return The model instance's name.
   */
  public String getName() {
    return this.name;
  }

  /**
   * Retrieves the number of rows currently stored in the model.
   *
   * @return the total number of rows in the model.
   */
  public int getNumRows() {
    return getRowList().size();
  }

  /**
   * Returns the current row in the dataset.
   *
   * @return the model's current dataset row.
   */
  public int getRowIndex() {
    return getCurrentContext().getCurrentRow();
  }

  /**
   * Retrieves the entire list of rows of the current context.  Each element
   * is a map of the values in that row.
   *
   * @return a <code>List</code> object that stores one map for each row.
   */
  protected List getRowList() {
    return getCurrentContext().getValueList();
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
    return getNumRows();
  }

  /**
   * This is the default implementation of getValue() for models.
   * <p>The value returned is obtained from the first mapped value for the
   * named field.
   *
   * @param name name of a field to retrieve.
   * @return the first value associated with the named field for the current
   * model row, <code>null</code> if this field has no values.
   */
  public Object getValue(String name) {
    Object[] result = getValues(name);
    Object value = null;
    if ( ( result != null ) && ( result.length != 0 ) ) {
      value = result[0];
    }
    return value;
  }

  /**
   * Returns the map that contains all values in the model at the
   * current row {@link #getRowIndex}.
   *
   * @return A <code>Map</code> object for the current model row.
   */
  protected Map getValueMap() {
    return getValueMap(getRowIndex());
  }

  /**
   * Returns the map that contains all values in the model at the
   * specified row, creating the row if necessary.  If the row is
   * {@link #UNDEFINED_ROW_INDEX}, the model is positioned at the first row.
   *
   * @param row the row index.
   * @return A <code>Map</code> object for the requested model row.
   */
  protected Map getValueMap(int row) {
    // model cursor is lazy initialized.
    if ( row == UNDEFINED_ROW_INDEX ) {
      // Reading or writing at -1 creates row 0 and moves the cursor onto it, so even a read can
      // add a row.
      row = 0;
      ensureRow(0);
      setRowIndex(0);
    }

    // Any row index past the end creates the missing rows instead of failing.
    ensureRow(row);

    return (Map)getRowList().get(row);
  }

  /**
   * This is the default implementation of getValues() for models.
   * <p>This implementation looks up the name in the map returned by
   * {@link #getValueMap}, falling back to the default values if enabled.
   *
   * @param name name of a field to retrieve.
   * @return the array associated with the named field for the current model
   * row, an empty array if this field has no values.
   */
  public Object[] getValues(String name) {
    Object[] result = (Object[])getValueMap().get(name);

    // Defaults fill in only fields that have no entry in the row; a field stored as an empty array
    // hides its default.
    if ( ( result == null ) && ( isUseDefaultValues() ) ) {
      result = getDefaultValues(name);
    }

    if ( result == null ) {
      result = new Object[0];
    }

    return result;
  }

  /**
   * Queries the model to see if a value exists for a particular field.
   *
   * @param name name of a field to query on.
   * @return <code>true</code> if {@link #getValue} returns a non-null value,
   * <code>false</code> otherwise.
   */
  public boolean hasValue(String name) {
    Object value = getValue(name);
    // A field holding only a null first value counts as having no value.
    return ( value == null ) ? false : true;
  }

  /**
   * Initializes the default context (called in the constructor only).
   * @see com.meltatra.jato.model.DefaultModel#DefaultModel
   */
  protected void initializeDefaultContext() {
    // Initialize a default context.
    //
    addContext(DEFAULT_CONTEXT_NAME);
  }

  /**
   * Inserts a new empty row at the current model location.
   */
  public void insertRow() {
    int row = getRowIndex();
    // Inserts before the current row, so the current row index now points at the new empty row. At
    // index -1 the list add throws IndexOutOfBoundsException.
    getCurrentContext().getValueList().add(row, createValueMap());
  }

  /**
   * Queries the current context to determine if it is the default context.
   *
   * @return <code>true</code> if the current context is the default context,
   * otherwise <code>false</code>
   */
  public boolean isDefaultContext() {
    // Throws NullPointerException when the current context name is null.
    return getCurrentContextName().equals(DEFAULT_CONTEXT_NAME);
  }

  /**
   * Retrieves the current setting for the
   * ability to return default values of named fields if
   * {@link #getValues}
   * is called and they have not been set yet.  The default behavior is to use
   * default values (<code>true</code>).
   *
   * @return <CODE>true</CODE> if default values should be returned for
   * <CODE>null</CODE> values, <CODE>false</CODE> otherwise.
   */
  public boolean isUseDefaultValues() {
    return useDefaultValues;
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
    setRowIndex(getNumRows() - 1);
    return checkRowIndex();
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
    setRowIndex(getRowIndex() + 1);
    return checkRowIndex();
  }

  /**
   * Moves the model to the previous row.
   * @return <CODE>true</CODE> if the model was put into a position on itself,
   * <CODE>false</CODE> otherwise.
   *
   * @exception ModelControlException when the model cannot be put into a
   * position on itself.
   */
  public boolean previous() throws ModelControlException {
    setRowIndex(getRowIndex() - 1);
    return checkRowIndex();
  }

  /**
   * Removes the named context from this model instance.
   *
   * @param contextName the context name.
   */
  protected void removeContext(String contextName) {
    // Remove this context
    //
    this.contexts.remove(contextName);
  }

  /**
   * Selects the context that should be active when interfacing with this
   * modeling instance.
   *
   * @param contextName the name of the context.
   * @exception InvalidContextException when the context is unknown.
   */
  public void selectContext(String contextName) throws InvalidContextException {
    this.currentContextName = contextName;
    // The name is stored before the check, so a failed select leaves the model naming a missing
    // context with a null current context.
    this.currentContext = getContext(contextName);

    if ( this.currentContext == null ) {
      throw new InvalidContextException(
        "Context \""
          + contextName
          + "\" does not exist in model \""
          + getName()
          + "\"");
    }
  }

  /**
   * Selects the default context.
   *
   * @exception InvalidContextException when the default
   * context is unknown.
   */
  public void selectDefaultContext() throws InvalidContextException {
    selectContext(DEFAULT_CONTEXT_NAME);
  }

  /**
   * Sets the default value for a specified field name.
   *
   * @param name name of a field.
   * @param value value to be used as a default value.
   */
  public void setDefaultValue(String name, Object value) {

    setDefaultValues(name, new Object[] { value });
  }

  /**
   * Sets an array of default values for a specified field name.
   * @param name name of a field.
   * @param value array of values to be used as the default values.
   */
  public void setDefaultValues(String name, Object[] value) {
    if ( value == null ) {
      value = new Object[0];
    }

    getDefaultValueMap().put(name, value);
  }

  /**
   * Moves the model to the row indicated.
   *
   * @param location the index of the row to set the model cursor to (0-based).
   * @exception ModelControlException when the model cannot be move to the
   * requested position.
   */
  public void setLocation(int location) throws ModelControlException {
    // No bounds check is done here; the next read or write at that index creates the missing rows.
    setRowIndex(location);
  }

  /**
   * Sets the model instance's name.
   *
   * @param name model instance's name
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Sets the number of rows currently available in the model, adding empty
   * rows or truncating as needed.
   *
   * @param size the total number of rows in the model.
   */
  public void setNumRows(int size) {
    if (size >= getNumRows()) {
      // For a size of 0 this calls ensureRow(-1), which adds nothing.
      ensureRow(size - 1);
    } else {
      // With 5 rows, setNumRows(2) keeps rows 0 and 1, and a cursor at 4 is moved to 1 by
      // setRowList. The kept rows are copied, as a subList view cannot be serialized.
      setRowList(new RowValueArrayList(getRowList().subList(0, size)));
    }
  }

  /**
   * Sets the current row of the dataset.
   * @param row The row to be set as current.
   * @see #getRowIndex
   */
  public void setRowIndex(int row) {
    getCurrentContext().setCurrentRow(row);
  }

  /**
   * Replaces the entire list of rows of the current context.  If the current
   * row index is beyond the end of the new list, the model is repositioned
   * at its last row.
   *
   * @param rowList A <code>List</code> object that stores one map for each row.
   */
  protected void setRowList(List rowList) {
    getCurrentContext().setValueList(rowList);
    // Cuts only an index past the end; with an empty list this gives -1.
    if ( getRowIndex() >= getNumRows() )
      setRowIndex(getNumRows() - 1);
  }

  /**
   * Sets the number of rows currently available in the model.
   *
   * @param size the total number of rows in the model.
   *
   * @exception ModelControlException when the model cannot adjust to the
   * requested number of rows.
   */
  public void setSize(int size) throws ModelControlException {
    setNumRows(size);
  }

  /**
   * Sets the ability to return default values of named fields if
   * {@link #getValues}
   * is called and they have not been set yet.  The default behavior is to use
   * default values (<code>true</code>).
   *
   * @param value <CODE>true</CODE> if default values should be returned for
   * <CODE>null</CODE> values, <CODE>false</CODE> otherwise.
   */
  public void setUseDefaultValues(boolean value) {
    useDefaultValues = value;
  }

  /**
   * Sets the value of the named field in the current data record.
   *
   * @param name the name of the model field/property to set the value of.
   * @param value the value to set.
   * @exception ValidationException when the model cannot accept the new value.
   */
  public void setValue(String name, Object value) {
    setValues(
      name,
      new Object[] {
        value });
  }

  /**
   * Sets the values of the named field in the current data record.  If
   * default values are in use and the field has no default yet, the values
   * also become its default.
   *
   * @param name the name of the model field/property to set the value of.
   * @param values the array of values to set.
   * @exception ValidationException when the model cannot accept the new
   * array.
   */
  public void setValues(String name, Object values[]) {
    if ( values == null ) {
      values = new Object[0];
    }

    getValueMap().put(name, values);

    if ( isUseDefaultValues() ) {
      Map defaultMap = getDefaultValueMap();
      // The first array stored for a field also becomes its default, and that same array instance
      // is shared by the row and the defaults, so later changes to it show in both.
      if ( defaultMap.get(name) == null )
        defaultMap.put(name, values);
    }
  }

  /**
   * subclass of ArrayList that makes the removeRange method public
   */
  public static class RowValueArrayList extends ArrayList {
    public RowValueArrayList() { super(); }
    public RowValueArrayList(int length) { super(length); }
    public RowValueArrayList(Collection c) { super(c); }

    /**
     * ArrayList.removeRange is protected; this override makes it callable from outside.
     */
    public void removeRange(int fromIndex, int toIndex) { super.removeRange(fromIndex, toIndex); }
  }

  /**
   * Inner class for context state management.
   */
  protected static class Context implements Serializable {

    private String name;
    private List valueList = new RowValueArrayList();
    private int currentRow = UNDEFINED_ROW_INDEX;
    /**
     * Created only when first asked for, so contexts that never use defaults carry no map.
     */
    private Map defaultValueMap; // lazy loaded on demand

    public Context(String name) {
      this.name = name;
    }

    public void clear() {
      // A new list is made rather than clearing the old one, so lists handed out earlier keep
      // their rows.
      this.valueList = new RowValueArrayList();
      currentRow = UNDEFINED_ROW_INDEX;
    }

    public int getCurrentRow() {
      return this.currentRow;
    }

    public Map getDefaultValueMap() {
      if ( this.defaultValueMap == null ) {
        this.defaultValueMap = new HashMap();
      }

      return this.defaultValueMap;
    }

    public List getValueList() {
      return this.valueList;
    }

    public void setCurrentRow(int row) {
      this.currentRow = row;
    }

    public void setDefaultValueMap(Map defaultValueMap) {
      this.defaultValueMap = defaultValueMap;
    }

    public void setValueList(List valueList) {
      this.valueList = valueList;
    }
  }
}
