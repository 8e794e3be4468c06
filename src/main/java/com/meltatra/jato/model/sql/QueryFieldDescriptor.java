package com.meltatra.jato.model.sql;

import java.io.Serializable;

/**
 * Provides a mapping between fields in value objects and the database
 * columns
 * of a table against which a query is executed.  A field descriptor indicates
 * the lgoical (value object) name of the field, and also the name
 * of the column in a database table against which a query may be
 * executed.
 * <p>
 * Field descriptors are a part of a <code>QueryFieldSchema</code>, which
 * describes the relationship between an entire query (i.e. a select,
 * insert, update, or delete
 * statement) and the value object fields to which it relates.
 */
public class QueryFieldDescriptor implements Serializable {
    /**
     * Indicates that the field's value for an insert action should be obtained from
     * the application itself (i.e. the related model)
     */
    public static final int APPLICATION_INSERT_VALUE_SOURCE = 1;

    /**
     * Indicates that the field's value for an insert action should be obtained from
     * the database (i.e. by autoincrement field or other server-generated
     * value)
     */
    public static final int DATABASE_INSERT_VALUE_SOURCE = 2;

    /**
     * Indicates that the field's value for an insert action should be obtained from
     * the database, but that the application must pass an explicit value
     * in order to generate the database-supplied value (e.g. an Oracle sequence
     * value)
     */
    public static final int FORMULA_INSERT_VALUE_SOURCE = 3;

    /**
     * Indicates that a field should be excluded entirely from a SQL statement
     * if the value is empty.
     */
    public static final int ON_EMPTY_VALUE_EXCLUDE = 1;

    /**
     * Indicates that a null value to be inserted into or updated in a table
     * if a field value is empty.
     */
    public static final int ON_EMPTY_VALUE_SEND_NULL = 2;

    /**
     * Indicates that the field value should be replaced by the given
     * formula if the field value is empty.
     */
    public static final int ON_EMPTY_VALUE_USE_FORMULA = 3;

    /**
     * Bit mask value for QueryFieldDescriptor.queryTypeMask
     * indicating that this field should not be considered to
     * be part of the field set used by any of:
     * Select, Insert, Update, and Delete statments (i.e.
     * a not-involved-in-query field.)
     */
    public static final int QUERY_TYPE_NONE = 0;

    /**
     * Bit mask value for QueryFieldDescriptor.queryTypeMask
     * indicating that this field should be considered to
     * be part of the field set used in a select statement, and should
     * be settable or gettable accordingly in the model.
     */
    public static final int QUERY_TYPE_SELECT = 1;

    /**
     * Bit mask value for QueryFieldDescriptor.queryTypeMask
     * indicating that this field should be considered to
     * be part of the field set used in an insert statement.
     */
    public static final int QUERY_TYPE_INSERT = 2;

    /**
     * Bit mask value for QueryFieldDescriptor.queryTypeMask
     * indicating that this field should be considered to
     * be part of the field set used in an update statement.
     */
    public static final int QUERY_TYPE_UPDATE = 4;

    /**
     * Bit mask value for QueryFieldDescriptor.queryTypeMask
     * indicating that this field should be considered to
     * be part of the field set 'used' in a  delete statement, but that
     * the field is not actually part of the delete's SET portion (i.e. like
     * a where criterion).
     */
    public static final int QUERY_TYPE_DELETE = 8;

    // the name of the field, as known by an application
    private String logicalName;
    // the simple name of the database column, before qualification
    // (e.g. id)
    private String columnName;
    // the database column name, prefixed with any table
    // or other qualifiers (e.g. id, my_table.id)
    private String qualifiedColumnName;
    // the Java class of the field (e.g. java.lang.String)
    private Class fieldClass;
    //  indicates whether the field indicated by this
    // descriptor represents the "primary key" value of
    // any and all instances of any fields logically described
    // by field descriptors using this schema.
    private boolean isKey = false;
    // indicates that the field value does not come directly
    // from the database, but is itself computed.  In particular,
    // this is useful for selects which act as dependencies
    // for another value (e.g. an instance fields whose value
    // should be computed as a result of a select field)
    private boolean isComputedField = false;
    /**
     * Default is application-supplied; only the ten- and eleven-argument constructors or the
     * setter change it.
     */
    private int insertValueSource = APPLICATION_INSERT_VALUE_SOURCE;
    // may be set to either the formula used to obtain the
    // database-computed value (in the case of the formula
    // source), or may be set to a default value to be used
    // in the case of the application-source
    private String insertFormula;
    // indicates the action to perform when setting a field value,
    // but the setting value is either null or is the empty string (for
    // string fields)
    private int onEmptyValuePolicy = ON_EMPTY_VALUE_EXCLUDE;
    // indicates the formula to use when queries expect an non-null
    // value to be set in the field/column
    private String emptyFormula;
    // indicates whether the field should be used  for database
    // access at all, and if so which types of queries it is used in
    // (a combination of the QUERY_TYPE_* bits).
    // Note that this has no effect on the instance field
    // viewpoint of the API (i.e. getValue()/setValue()).  The mask
    // supports data objects where not all fields are used for all
    // query types (e.g. select and update only).

    private int queryTypeMask = QUERY_TYPE_SELECT |
            QUERY_TYPE_INSERT |
            QUERY_TYPE_UPDATE |
            QUERY_TYPE_DELETE;

    /**
     * Create a new field descriptor (with default values)
     */
    public QueryFieldDescriptor() {
    }

    /**
     * Create a new field descriptor related the indicated logical field
     * name and database table column name.
     */
    public QueryFieldDescriptor(String logicalName,
                                String columnName,
                                String qualifiedColumnName,
                                Class fieldClass) {
        this.logicalName = logicalName;
        this.columnName = columnName;
        this.qualifiedColumnName = qualifiedColumnName;
        this.fieldClass = fieldClass;
    }

    /**
     * Create a new field descriptor indicating whether the field
     * is a key field.
     */
    public QueryFieldDescriptor(String logicalName,
                                String columnName,
                                String qualifiedColumnName,
                                Class fieldClass,
                                boolean isKey) {
        this.logicalName = logicalName;
        this.columnName = columnName;
        this.qualifiedColumnName = qualifiedColumnName;
        this.fieldClass = fieldClass;
        this.isKey = isKey;
    }

    // subsequent params indicate all additional options
    public QueryFieldDescriptor(String logicalName,
                                String columnName,
                                String qualifiedColumnName,
                                Class fieldClass,
                                boolean isKey,
                                boolean isComputedField,
                                int insertValueSource,
                                String insertFormula,
                                int onEmptyValuePolicy,
                                String emptyFormula) {
        this.logicalName = logicalName;
        this.columnName = columnName;
        this.qualifiedColumnName = qualifiedColumnName;
        this.fieldClass = fieldClass;
        this.isKey = isKey;
        this.isComputedField = isComputedField;

        // These four values are stored without range checks, so an int outside the declared
        // constants is kept as given.
        this.insertValueSource = insertValueSource;
        this.onEmptyValuePolicy = onEmptyValuePolicy;
        this.emptyFormula = emptyFormula;
        this.insertFormula = insertFormula;
    }

    // last param indicates which query types
    // the field is used in
    public QueryFieldDescriptor(String logicalName,
                                String columnName,
                                String qualifiedColumnName,
                                Class fieldClass,
                                boolean isKey,
                                boolean isComputedField,
                                int insertValueSource,
                                String insertFormula,
                                int onEmptyValuePolicy,
                                String emptyFormula,
                                int queryTypeMask) {
        this.logicalName = logicalName;
        this.columnName = columnName;
        this.qualifiedColumnName = qualifiedColumnName;
        this.fieldClass = fieldClass;
        this.isKey = isKey;
        this.isComputedField = isComputedField;

        this.insertValueSource = insertValueSource;
        this.onEmptyValuePolicy = onEmptyValuePolicy;
        this.emptyFormula = emptyFormula;
        this.insertFormula = insertFormula;
        // Replaces the default all-types mask rather than adding to it; pass QUERY_TYPE_NONE (0)
        // to take the field out of every query.
        this.queryTypeMask = queryTypeMask;
    }

    /**
     * Adds one or more query types to the set
     * for which this field should be considered.
     */
    public void enableQueryType(int value) {
        // Bitwise OR only adds bits: enabling QUERY_TYPE_INSERT (2) on a mask of 1 gives 3, and no
        // bit is ever cleared this way.
        setQueryTypeMask(getQueryTypeMask() | value);
    }

    public String getColumnName() {
        return columnName;
    }

    public String getEmptyFormula() {
        return emptyFormula;
    }

    /**
     * Returns the value to be used, in insert and update statements of the the
     * field value
     * is empty (i.e. null or "" if the field datatype is string).  The nature of
     * the empty() value depends on the value of the empty() action.
     */
    public String getEmptyValue() {
        // Same backing field as getEmptyFormula(); the two getters always return the same value.
        return emptyFormula;
    }

    public Class getFieldClass() {
        return fieldClass;
    }

    /**
     * Returns the insert function to be used for the value of this column
     * when inserted (i.e. as the value to insert, or as the autogeneration
     * formula)
     */
    public String getInsertFormula() {
        return insertFormula;
    }

    public int getInsertValueSource() {
        return insertValueSource;
    }

    /**
     * Returns the logical name from a get()/set() instance field value sense.
     */
    public String getName() {
        return logicalName;
    }

    public int getOnEmptyValuePolicy() {
        return onEmptyValuePolicy;
    }

    public String getQualifiedColumnName() {
        return qualifiedColumnName;
    }

    /**
     * Returns the field mask, indicating the query types (e.g.
     * select, insert, etc)
     * which should/should not consider this field part of the field set.
     */
    public int getQueryTypeMask() {
        return queryTypeMask;
    }

    public boolean isComputedField() {
        return isComputedField;
    }

    public boolean isKey() {
        return isKey;
    }

    /**
     * Checks for whether a particular query type is present
     * in the types for which this field should be considered.
     */
    public boolean isQueryTypeEnabled(int value) {
        // True if any bit of the argument is set in the mask: with mask 5 (select and update),
        // querying 6 (insert or update) gives true. A value of 0 always gives false.
        return (getQueryTypeMask() & value) > 0;
    }

    public void setColumnName(String value) {
        this.columnName = value;
    }

    /**
     * Indicates that this field's values do not correspond directly
     * with a database column's value, but is a computed value.
     * The exact meaning of this property depends on the query
     * associated with the field, since the avalue may in fact
     * be a result of an embedded query, or,
     * in the case of stored proceudre it may be a return value
     * from the procedure execution itself.  Regardless, this
     * field means 'do not attempt to set the value of this field
     * in a database directly.'
     */
    public void setComputedField(boolean value) {
        isComputedField = value;
    }

    public void setEmptyFormula(String value) {
        this.emptyFormula = value;
    }

    /**
     * Sets the value used in the case where an (e.g. insert) field is set,
     * but this value is null or is an empty (i.e. 0-length) value.  The interpretation
     * of this value depends on the behavior of handling when empty fields occur.
     *
     * @see #getOnEmptyValuePolicy
     */
    public void setEmptyValue(String value) {
        // Writes the same field as setEmptyFormula(), so whichever setter runs last wins.
        this.emptyFormula = value;
    }

    public void setFieldClass(Class value) {
        this.fieldClass = value;
    }

    /**
     * Sets the insert function to be used for the value of this column
     * when inserted (i.e. as the value to insert, or as the autogeneration
     * formula)
     */
    public void setInsertFormula(String value) {
        this.insertFormula = value;
    }

    public void setInsertValueSource(int value) {
        this.insertValueSource = value;
    }

    public void setKey(boolean value) {
        this.isKey = value;
    }

    /**
     * Sets the logical name from the get()/set() instance field value sense.
     */
    public void setName(String value) {
        this.logicalName = value;
    }

    /**
     * Sets the action to take in the case when this field is
     * set in one of (e.g. insert/update) queries, but the value itself
     * is empty (i.e. null, or a 0-length string if a string value)
     */
    public void setOnEmptyValuePolicy(int value) {
        this.onEmptyValuePolicy = value;
    }

    public void setQualifiedColumnName(String value) {
        this.qualifiedColumnName = value;
    }

    /**
     * Sets the field mask, indicating the query types (e.g.
     * select, insert, etc)
     * which should/should not consider this field part of the field set.
     */
    public void setQueryTypeMask(int value) {
        // No validation; bits beyond the four QUERY_TYPE constants are stored and can make
        // isQueryTypeEnabled() match.
        this.queryTypeMask = value;
    }
}
