package com.meltatra.jato.model.sql;

import com.meltatra.jato.model.DatasetModelExecutionContext;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.TypeConverter;
import com.meltatra.jato.util.WrapperRuntimeException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class provides a way to incorporate a SQL ResultSet into
 * a Dataset, where the DefaultModel contents of that Dataset
 * are a mirror of the ResultSet contents (i.e. it is an object-map of the result
 * set).  In this way, the basic result set may be re-manipulated later (without
 * re-executing the query) as an instance of the Dataset class, and could
 * further then
 * be made into a unidirectional query if needed,
 * or could be serialized to another tier if needed.
 * <p>
 * Note that any manipulation of this object should only be done through the
 * Dataset rather than via the ResultSet, since, after creation of the class is
 * completed, this model will be populated from the result set, with iterator
 * responis-
 * bilities being retained by this object.
 * <p>
 * Logic in this object exists to 'synchronize' the actual result set
 * with the contents of this object as needed, in particular to synchronize
 * it against get() and next().
 */
public class ResultSetModelBase extends DefaultModel {
    
    // indicates that no more data is available
    protected static final int SYNCROW_NO_MORE_DATA = 0;
    
    // indicates that the resulset is already synchronized
    // at the indicated posisition
    protected static final int SYNCROW_ALREADY_SYNCHRONIZED = 1;
    
    // indicates that a resultset was found, and that the model
    // was updated
    protected static final int SYNCROW_FOUND_DATA = 2;
    
    //  indicates whether values provided to model
    // setter methods (e.g. setValue()/etc) are coerced to the
    // field class.  This should be true.
    protected static final boolean OPTION_COERCE_VALUE_TYPES = true;
    
    //  indicates whether values provided via this model
    // subclass's constructor should be coerced to the
    // datatype indicated by the query value descriptor's
    // class.  This should always be false, since values
    // provided via the constructor are guaranteed to be
    // of the types obtained by invoking ResultSet.getObjet
    protected static final boolean OPTION_COERCE_CACHED_RESULT_SET_VALUES = false;
    
    /**
     * These flags are compile-time false and are not read in this class.
     */
    protected static final boolean DEBUG_UPDATE_MODEL = false;
    protected static final boolean DEBUG_SYNCROW = false;
    protected static final boolean DEBUG_NEXTROW = false;
    protected static final boolean DEBUG_POS_RESULTSET = false;
    
    // the field schema needed for mapping the database field
    // to the instance field name
    private transient QueryFieldSchema fieldSchema;
    // the current result set object from which data
    // should be obtained.
    private transient ResultSet resultSet = null;
    
    // the set of all column names present in the result set.
    // This must be kept, since while a query may select multiple fields
    // from the model, the resultset may not contain all fields (especially
    // in cases of optional fields)
    private transient Set resultSetColumns = null;
    
    // indicates the highest row read from the result set
    // initially, this is -1, and increases as rows are
    // read from the result set into this model.
    private int maxInitializedRow = -1;
    
    //  indicates the row number of the first row in the result
    // set, i.e. the offset at which a particular resultset occurs
    // within the actual set of rows in a table (or other resoure) being
    // queried.
    private int firstRowOffset = -1;
    
    // indicates whether or not the cursor has more results
    // beyond the
    // last row returned in the result set (i.e. going backwards
    // from this set's head)
    private boolean hasPreviousResults = false;
    
    // indicates whether ther are more results in the range
    // being returned by the select (i.e. going forward from
    // this set's tail)
    private boolean hasMoreResults = false;
    
    /**
     * Creates a new model
     */
    public ResultSetModelBase() {
        super();
        // Turns off default values so that only rows actually read from the result set hold data.
        setUseDefaultValues(false);
    }
    
    /**
     * Creates a model using the indicated field schema
     */
    public ResultSetModelBase(QueryFieldSchema schema) {
        this();
        setFieldSchema(schema);
    }
    
    /**
     * Resets the iterator to before the start of the list.  This method
     * allows the model to be iterated.  The iteration places the model
     * into an anamalous state pointing "before the first row",
     * so to actually access values in the model, one of
     * the setLocation() or next() methods must be called.
     */
    public void beforeFirst() throws ModelControlException {
        super.beforeFirst();
    }
    /**
     * Removes all values associated with this model, and
     * releases the reference to the backing result set.
     */
    public void clear() {
        super.clear();
        // The superclass is cleared first, then the result set reference is dropped and the read
        // count reset to -1.
        clearResultSet();
    }
    
    /**
     * Clears the state of the result set from this object, and
     * resets the count of rows read from it.
     */
    protected void clearResultSet() {
        setResultSet(null);
        // -1 means no rows read, so the next synchronizeRow(0) reads one row (0 - (-1) = 1).
        maxInitializedRow = -1;
    }
    
    /**
     * Moves this object's Dataset position to the first row, taking
     * into account both row ranges and result set contents.  The first
     * row is read from the result set if it has not been read yet.
     */
    public boolean first() throws ModelControlException {
        try {
            // Reads row 0 from the result set if needed before the superclass moves to it.
            synchronizeRow(0);
            return super.first();
        } catch (SQLException se) {
            throw new ModelControlException(se);
        }
    }
    
    /**
     * Returns the value object class of the indicatefield, if the field
     * is recognized.
     *
     * @returns null if the named field is not recognized, or the value object field
     *    Class if the field is recognized
     */
    public Class getFieldClass(String logicalName) {
        QueryFieldDescriptor fd = getFieldSchema().getFieldDescriptor(logicalName);
        if (fd != null) return fd.getFieldClass();
        else
            return null;
    }
    
    /**
     * Returns the current query field schema
     */
    public QueryFieldSchema getFieldSchema() {
        return this.fieldSchema;
    }
    
    public int getLocation() throws ModelControlException {
        return super.getLocation();
    }
    
    /**
     * Returns the row number (relative to the row originally returned by
     * a query when it was executed against the database) of the first
     * row in this model.
     */
    public int getLocationOffset() {
        return this.firstRowOffset;
    }
    
    /**
     * Returns the result set from which subsequent lazy-initialization
     * of this model will occur.
     */
    public ResultSet getResultSet() {
        return this.resultSet;
    }
    
    /**
     * Returns the number of rows in the mode, if known.
     *
     * @returns -1 in mode, indicating that the model size is not known (i.e. lazy-read model)
     *    or a positive number indicating how many rows are in the now-completly-read model
     */
    public int getSize() throws ModelControlException {
        // While a result set is attached, rows may still be unread, so the size is reported as -1
        // until it is released.
        if (getResultSet() == null) return super.getSize();
        else // return -1 since we know no size until all rows have been read
            return -1;
    }
    
    /**
     * Provides access to the actual implementation of this method
     * (handling lazy rows).  This method is called directly for implementation
     * that need no synchronization with row data.
     */
    protected Map getValueMap(int rowNum) {
        // for row -1 (before the first row), the first row is
        // read from the result set after obtaining the value map
        if (rowNum == -1) {
            // The value map for row -1 is fetched first, then row 0 is read so that a following
            // next() has data.
            Map valueMap = super.getValueMap(rowNum);
            
            // next is based at the initial row
            try {
                synchronizeRow(0);
            } catch (SQLException se) {
                // SQLException is checked, so it is wrapped to pass through this method's
                // signature.
                throw new WrapperRuntimeException(se);
            }
            return valueMap;
        } else {
            return super.getValueMap(rowNum);
        }
    }
    
    /**
     * Indicates whether or not the query after the last row in this result set has
     * more rows in the range after this last row.  In other words, if you have
     * performed previous(), next(), next(), the result will still indicate whether
     * or not the query was compromised wholly by the range itself (besides the
     * completing of the entire query, if possible)
     */
    public boolean hasMoreResults() {
        return this.hasMoreResults;
    }
    
    /**
     * Indicates whether or not the query result set has more rows in the range
     * before
     * the first row in this result set.  In other words, if you have performed
     * last(), previous(), previous(), the result will still indicate whether
     * or not the query was compromised wholly by the range itself (besides the
     * completing of the entire query, if possible)
     */
    public boolean hasPreviousResults() {
        return this.hasPreviousResults;
    }
    
    public boolean hasValue(String valueName) {
        if (super.hasValue(valueName)) {
            //  value is first converted to Java class indicated
            // by the value object, in case the database value is
            // incompatible for some reason.  Since no exceptions
            // must be thrown, this then forces  a null contesnt for
            // the hasValue result
            return (TypeConverter.asType(getFieldClass(valueName),
                    this.getValue(valueName)) != null);
        } else return false;
    }
    
    /**
     * Moves to the last row.  Note that if a result set is associated with
     * this object, then this is via lazy-read, and all subsequent rows will
     * need to be read in.
     */
    public boolean last() throws ModelControlException {
        
        while (next());
        // next() keeps reading until no more rows; the final index check decides the result.
        return checkRowIndex();
    }
    
    public boolean next() throws ModelControlException {
        try {
            // From the before-first position (-1) this asks for row 0.
            int nextRowIndex = getRowIndex() + 1;
            
            int syncResult = synchronizeRow(nextRowIndex);
            
            boolean result = false;
            // Both ALREADY_SYNCHRONIZED and FOUND_DATA mean the model is on a row; unknown codes
            // are treated as no data.
            switch (syncResult) {
                case SYNCROW_NO_MORE_DATA:
                    result = false;
                    break;
                case SYNCROW_ALREADY_SYNCHRONIZED:
                    result = true;
                    break;
                case SYNCROW_FOUND_DATA:
                    result = true;
                    break;
                default:
                    result = false;
                    break;
            }
            // return whether we actually found data
            return result;
        } catch (SQLException se) {
            throw new ModelControlException(se);
        }
        // any other exceptions are propagated, as they would
        // be in a normal call to the super's next() method
    }
    
    /**
     * Positions the cursor of the result set based
     * on the offset and size parameters provided.  In particular,
     * the result set will be advanced if needed to the  location
     * indicated by the offset/size parameters, and any required values
     * will be read into the model.
     * <p>
     * In addition, the following is supported:
     * <dl>
     * <dt> offset < 0 </dt>
     * <dd> Position the cursor on the last row, and read up to
     * <code>size</code> rows backwards from the current cursor
     * position (i.e. the last row).  A size of -2 or -1 is not
     * allowed in this case.
     * </dd>
     * <dt> size >= 0</dt>
     * <dd> Advanced the cursor to the indicated offset, reading
     * datasetSize rows, and set corresponding data retrieval flags
     * accordingly once complete.
     * </dd>
     * <dt> size = -2</dt>
     * <dd> The result set is kept so that remaining rows are read
     * incrementally as they are accessed.</dd>
     * <dt> size = -1</dt>
     * <dd> Reads all remaining rows in the result set, and indicates
     * that no additional rows are available.</dd>
     * </dl>
     */
    protected void positionResultSet(int datasetOffset, int datasetSize)
            throws SQLException {
        
        ResultSet rs = getResultSet();
        if (rs == null) return;
        
        // assume more data available until out-of-bounds is
        // entered
        boolean hasJdbcResults = true;
        
        setPreviousResults(false);
        setMoreResults(true);
        
        // Set first to the requested offset; the branches below may overwrite it with the actual
        // row reached.
        setLocationOffset(datasetOffset);
        
        // move  to this offset immediately, unless it
        // has a special interpretation (i.e. < 0)
        if (datasetOffset > 0) {
            // Skips rows by calling rs.next() directly, so the skipped rows never enter the model.
            // For offset 3 the loop stops with row 3 on the fourth result row.
            int row = 0;
            
            boolean isRow = rs.next();
            while (isRow && (++row < datasetOffset)) isRow = rs.next();
            
            if (isRow) {
                setLocationOffset(row);
            } else {
                // no previous/next results were possible since out-of-bounds
                hasJdbcResults = false;
                // maintain same collection size for getSize()
                setLocationOffset(datasetOffset - datasetSize);
                // indicate no more rows are possible
                setMoreResults(false);
            }
            
            // indicate that a previous range may have
            // rows only if the range were nonzero
            setPreviousResults(row > 0);
        }
        
        try {
            // A negative offset always takes this branch; -1 does so only when the skip above did
            // not run out of rows.
            if ((hasJdbcResults && (datasetOffset == -1))
            || (datasetOffset < 0)) {
                
                // Reading backwards from the end needs a fixed count, so the incremental (-2) and
                // read-all (-1) sizes are rejected.
                if ((datasetSize == -2) || (datasetSize == -1)) {
                    throw new IllegalArgumentException("An offset of DATASET_OFFSET_END "
                            + "cannot be combined with the DATASET_SIZE_ALL_INCREMENTAL "
                            + "or DATASET_SIZE_ALL_PREFETCH directives");
                } else {
                    // first go the end of resultset
                    last();
                    setMoreResults(false);
                }
                // The last row already counts as one, so previous() is called at most datasetSize
                // - 1 times: size 3 moves back at most two rows.
                int row = 0;
                // must account for this row, as well
                // as rows moved to reach this row
                if (datasetSize > 1) {
                    boolean isRow = previous();
                    
                    while (isRow && (++row < (datasetSize - 1))) {
                        isRow = previous();
                    }
                    // If previous() still succeeded, earlier rows exist before the kept range.
                    setPreviousResults(isRow);
                }
                int currentRow = getRowIndex();
                
                // Rows before the current index are dropped so the model holds only the trailing
                // range.
                List rows = super.getRowList();
                if (!(rows instanceof RowValueArrayList)) {
                    Iterator rowsIter = rows.iterator();
                    for (int r = 0; r < currentRow; r++) {
                        rowsIter.next();
                        rowsIter.remove();
                    }
                    
                } else {
                    // remove all previous rows from the active iterator
                    // if positive.  Use list.removeRange() call to
                    // avoid concurrent modificatin exceptions
                    if (currentRow > 0) ((RowValueArrayList) rows).removeRange(0, currentRow);
                }
                // The dropped rows no longer count as read into the model.
                this.maxInitializedRow -= currentRow;
                // After the removal, the index of the first kept row within the full result
                // becomes the offset.
                setLocationOffset(currentRow);
                
            } else if (hasJdbcResults && (datasetSize == -2)) {
                // subsequent results are still in this cursor
                // and are read as they are accessed
                setPreviousResults(false);
                setMoreResults(true);
                
            } else if (hasJdbcResults && (datasetSize == -1)) {
                // read all remaining rows
                last();
                
                setPreviousResults(false);
                setMoreResults(false);
                
            } else if (hasJdbcResults && (datasetSize >= 0)) {
                // read up to datasetSize rows into the model
                for (int i = 0; i < datasetSize; i++) {
                    // Stops early when the result set runs out, recording that nothing follows
                    // this range.
                    if (!next()) {
                        setMoreResults(false);
                        break;
                    }
                }
            }
            // clean up resultset if not necessary
            if (datasetSize != -2) {
                // we move this cursor 'off' the model, since subsequent
                // access of the resultset must be via the model.
                beforeFirst();
                
                // reset resultset in this model
                // to null, and forget any resultset object.
                setResultSet(null);
            }
        } catch (ModelControlException mce) {
            // A wrapped SQLException is rethrown unwrapped so callers see the original database
            // error.
            if (mce.getRootCause() instanceof SQLException)
                throw (SQLException) mce.getRootCause();
            else
                throw new SQLException("Unexpected ModelControlException while "
                        + "position result set: " + mce);
        }
    }
    
    /**
     * Positions the cursor of the result set based
     * on the offset and size parameters indicated by the provided
     * context.
     *
     * @param context the context indicaing the ruests dataset offset and limits.
     *    If null, then the entire result set is read into this model, and the model
     *    is restored back to its before-first location.
     *
     */
    protected void positionResultSet(DatasetModelExecutionContext context)
            throws SQLException {
        
        int offset = 0;
        // With no context the offset is 0 and the size is -1, so every row is read and the result
        // set is released.
        if (context != null) offset = context.getDatasetOffset();
        
        int size = -1;
        if (context != null) size = context.getDatasetSize();
        
        positionResultSet(offset, size);
    }
    
    public boolean previous() throws ModelControlException {
        return super.previous();
    }
    
    /**
     * Resolves the set of column names present in the current
     * result set, or clears it if there is no result set.
     */
    protected void resolveResultSetColumnSet() throws SQLException {
        if (getResultSet() != null) {
            resultSetColumns = new HashSet();
            ResultSetMetaData rsMetaData = getResultSet().getMetaData();
            
            // JDBC column indices start at 1, so the loop runs from 1 to getColumnCount()
            // inclusive.
            for (int i = 1; i <= rsMetaData.getColumnCount(); i++) {
                resultSetColumns.add(rsMetaData.getColumnName(i));
            }
        } else {
            resultSetColumns = null;
        }
    }
    
    /**
     * Sets the active field schema
     */
    public void setFieldSchema(QueryFieldSchema value) {
        this.fieldSchema = value;
    }
    
    public void setLocation(int rowIndex) throws ModelControlException {
        // The superclass moves first, then any unread rows up to rowIndex are pulled from the
        // result set.
        super.setLocation(rowIndex);
        try {
            synchronizeRow(rowIndex);
        } catch (SQLException se) {
            throw new ModelControlException(se);
        }
    }
    
    /**
     * Sets the current offset by which the first row in this
     * mode occurs, relative to the original result set returned
     * from the query
     */
    protected void setLocationOffset(int index) {
        this.firstRowOffset = index;
    }
    
    /**
     * Sets the value for a flag, describing whether there
     * are more rows 'after' this range, indicating that
     * the resulset  of the query has incremental data available
     * between the last row of this result set, and the first row of the next
     * result.
     */
    protected void setMoreResults(boolean value) {
        this.hasMoreResults = value;
    }
    
    /**
     * Sets the value for a flag, describing whether there
     * are more rows 'before' this range, indicating that
     * the resulset  of the query has incremental data available
     * between the first row of this result set, and the last row of the previous
     * result.
     */
    protected void setPreviousResults(boolean value) {
        this.hasPreviousResults = value;
    }
    
    /**
     * Sets the active result set
     */
    public void setResultSet(ResultSet value) {
        this.resultSet = value;
    }
    
    /**
     * Indicates that this model's size (number of rows) is known.  This is not allowed
     * for this mode's specialized classes.
     */
    public void setSize(int size) throws ModelControlException {
        // Size comes only from rows actually read, so setting it directly is always refused.
        throw new ModelControlException("Cannot set size of a model of type" +
                getClass().getName());
    }
    
    /**
     * @see getValue( String)
     */
    public void setValue(String logicalName, Object value) {
        if (OPTION_COERCE_VALUE_TYPES) {
            // The value is coerced to the descriptor's class; an unknown logical name gives a null
            // class to TypeConverter.
            value = TypeConverter.asType(getFieldClass(logicalName), value);
        }
        // Stored as a one-element array through the superclass, bypassing this class's setValues
        // coercion.
        super.setValues(logicalName, new Object[]{value});
    }
    
    /**
     * @see getValues( String)
     */
    public void setValues(String logicalName, Object[] values) {
        // An empty array is passed through as it is, without copying.
        if (values.length > 0) {
            Object[] result = new Object[values.length];
            for (int i = 0; i < values.length; i++) {
                if (OPTION_COERCE_VALUE_TYPES) {
                    result[i] = TypeConverter.asType(getFieldClass(logicalName), values[i]);
                } else {
                    result[i] = values[i];
                }
            }
            values = result;
        }
        super.setValues(logicalName, values);
    }
    
    /**
     * Synchrnonizes the state of the cursor against the current row (i.e.
     * reads
     * new data in if not yet initialized, and synchronizes the resultset position
     * wiht
     * the cursor's row index .
     * <p>
     * If the provided row is before the current row in the model, then the result
     * set
     * is unaffected; only the model row pointer is moved back to the indicated
     * row.
     * If a new row must be opened, and all initialized rows are in the
     * model, then the resultset returns any incremented data rows, and the model
     * adjusts its iterator.
     */
    protected int synchronizeRow(int rowIndex) throws SQLException {
        int result = SYNCROW_NO_MORE_DATA;
        
        // How many rows are missing up to rowIndex: with rows 0..2 read (max 2), asking for row 5
        // gives 3.
        int addRows = rowIndex - this.maxInitializedRow;
        
        // if we are already initialized for this row, we need
        // to
        // do nothing
        if (addRows > 0) {
            // the requested row to get may not already be in
            // the model, and so we must first
            // read from the resultset
            
            // model already complete.
            if (getResultSet() == null) {
                // set as explicit, since we had no resultset
                // yet we still know (to the mode model)
                // that we are positioned
                if (rowIndex < super.getNumRows()) {
                    // Without a result set no rows can be added; the move succeeds only for a row
                    // the model already holds.
                    result = SYNCROW_ALREADY_SYNCHRONIZED;
                    setRowIndex(rowIndex);
                }
                // else unaffected, leave as no-more-data
                return result;
            }
            
            ResultSet rs = getResultSet();
            
            // start from the last row already read into the model
            int workingRow = this.maxInitializedRow;
            // The model is placed on the last read row so that each super.next() below lands on
            // the new row.
            setRowIndex(workingRow);
            
            // read one row at a time, and just as many as needed
            for (int rowNum = 0; (rowNum < addRows) && rs.next(); rowNum++) {
                result = SYNCROW_FOUND_DATA;
                
                // The row slot must exist before super.next() can move into it, otherwise that
                // call fails.
                ensureRow(this.maxInitializedRow + 1);
                try {
                    super.next();
                } catch (ModelControlException e) {
                    throw new Error("ASSERT FAILED: next() should have been possible on " +
                            "this model");
                }
                
                // copy all values to this model
                updateModel();
                
                // Incremented only after the row's values are copied, so a failure in
                // updateModel() leaves the count unchanged.
                this.maxInitializedRow++;
            }
            
        } else {
            // Rows already read are only revisited; the result set cursor does not move back.
            result = SYNCROW_ALREADY_SYNCHRONIZED;
            // the row is already in the model; only the model's
            // row index is moved, the result set is unaffected
            setRowIndex(rowIndex);
        }
        
        return result;
    }
    
    /**
     * Updates the contents of the client-level model/mode to
     * mirror the values of the current row in the resultset.
     */
    protected void updateModel() throws SQLException {
        ResultSet rs = getResultSet();
        // this is allowed since next could be during transition
        // from a database with a table as its source and the result
        // set schema, vs. one with an otherwise empty schema
        if (rs == null) return;
        
        if (getFieldSchema() == null)
            throw new SQLException("No field schema has been provided");
        
        QueryFieldDescriptor[] fieldDescriptors = getFieldSchema().getFieldDescriptors();
        
        for (int i = 0; i < fieldDescriptors.length; i++) {
            QueryFieldDescriptor fd = fieldDescriptors[i];
            // only consider fields that are used in actually selecting data
            // if it is not in this set, it will not exist in the model either.
            if (fd.isQueryTypeEnabled(QueryFieldDescriptor.QUERY_TYPE_SELECT)) {
                // obtain the correct field value from
                // the resultset source
                Object value;
                // Read by simple column name, not the qualified one; a name missing from the
                // result set makes getObject throw.
                value = rs.getObject(fd.getColumnName());
                
                // remember that unknown ResultSet column names result
                // in an exception anyway, so we don't attempt to ascertain
                // whether all database columns are mapped.
                
                if (OPTION_COERCE_CACHED_RESULT_SET_VALUES) {
                    value = TypeConverter.asType(fd.getFieldClass(), value);
                }
                // set the value to the correction position in
                // the working set for the transition
                super.setValues(fieldDescriptors[i].getName(), new Object[]{value});
            }
        }
    }
    
}
