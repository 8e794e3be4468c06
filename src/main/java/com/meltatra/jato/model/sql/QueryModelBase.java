/*
 * Builds and runs SQL SELECT, INSERT, UPDATE and DELETE statements for a model whose fields are
 * described by a field schema, then records either the result set or the affected-row count. Each
 * execute method asks getSQL for its text, which returns an explicitly set statement or builds one
 * from field descriptors, current field values and a WHERE clause drawn from four sources: a
 * static string, field-value criteria, internal key criteria and user criteria. The beforeExecute
 * hook can rewrite or cancel a statement, and afterExecute or onDatabaseError follows success or
 * failure. User criteria are loaded from the HTTP session when a request context is set and
 * written back when the request completes. The statement and connection come from an
 * SQLModelExecutionContext when one is given, otherwise from the request's connection manager, and
 * only resources opened by the model itself are closed.
 */
package com.meltatra.jato.model.sql;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestCompletionListener;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestParticipant;
import com.meltatra.jato.model.DatasetModelExecutionContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.util.ProfileTimer;
import com.meltatra.jato.util.StringTokenizer2;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Implements the CRUD SQL model (Create-Read-Update-Delete).
 */
public class QueryModelBase extends ResultSetModelBase implements QueryModel,
        RequestParticipant, RequestCompletionListener, Serializable,
        SelectQueryModel, DeleteQueryModel, InsertQueryModel, UpdateQueryModel {

    //////////////////////////////////////////////////////////////////////////////
    // Query type constants (for internal use only!)
    //////////////////////////////////////////////////////////////////////////////
    public static final int QUERY_TYPE_SELECT = 1;

    /**
     * Query type codes passed to getSQL, beforeExecute, afterExecute and onDatabaseError to say
     * which statement kind is running; getSQL throws IllegalArgumentException for any code other
     * than these four.
     */
    public static final int QUERY_TYPE_INSERT = 2;

    public static final int QUERY_TYPE_UPDATE = 3;

    public static final int QUERY_TYPE_DELETE = 4;

    // Set to true if we want to avoid inserting <FIELD> = <FIELD> if the
    // value is not set (since this would simply SET the <FIELD> to null in
    // the database, which is often the same thing from a database viewpoint).
    protected final static boolean OPTION_OPTIMAL_DRIVER_USAGE = false;

    protected final static boolean OPTION_CHECK_FOR_EXISTING_USER_WHERE_CRITERIA = false;


    //////////////////////////////////////////////////////////////////////////////
    // WhereCriterion
    //////////////////////////////////////////////////////////////////////////////
    public static class WhereCriterion implements Serializable {

        /**
         * One user-added condition, rendered by getUserWhereCriteriaString as qualified column,
         * operator and value, with several conditions joined by AND.
         */
        public WhereCriterion(QueryFieldDescriptor fieldDescriptor,
                String logicalFieldName, String operator, Object value) {

            this.fieldDescriptor = fieldDescriptor;
            this.logicalFieldName = logicalFieldName;
            this.operator = operator;
            this.value = value;
        }

        /**
         * Transient, so it is null after the criterion comes back from a serialized session;
         * getUserWhereCriteriaString then looks it up again by logicalFieldName.
         */
        public transient QueryFieldDescriptor fieldDescriptor;

        /**
         * Key used to find the descriptor again and to match criteria in removeUserWhereCriteria
         * and equals.
         */
        public String logicalFieldName;

        /**
         * Inserted verbatim between column and value, for example "=" or ">=";
         * createUserWhereCriterion turns a null operator into "=".
         */
        public String operator;

        /**
         * Rendered with toString, quoted when the field class is String; a null value leaves the
         * criterion in the list but produces no SQL.
         */
        public Object value;

        ////////////////////////////////////////////////////////////////////////////
        // UTILITY
        ////////////////////////////////////////////////////////////////////////////

        public boolean equals(Object other) {
            WhereCriterion otherCriterion = null;

            if (other instanceof WhereCriterion) {
                otherCriterion = (WhereCriterion) other;

                // Matches on field name, operator and value together; a null value on either side
                // makes the result false, so hasUserWhereCriterion never finds a criterion whose
                // value is null.
                return otherCriterion.logicalFieldName
                        .equals(this.logicalFieldName)
                        && otherCriterion.operator.equals(this.operator)
                        && otherCriterion.value != null
                        && this.value != null
                        && otherCriterion.value.equals(this.value);
            }

            return false;
        }

        /**
         * Hashes the concatenated text of the non-null parts, so a criterion for field "age",
         * operator ">" and value 30 hashes the string "age>30".
         */
        public int hashCode() {
            StringBuffer result = new StringBuffer();

            if (this.logicalFieldName != null) {
                result.append(this.logicalFieldName);
            }

            if (this.operator != null) {
                result.append(this.operator);
            }

            if (this.value != null) {
                result.append(this.value);
            }

            return result.toString().hashCode();
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    // INSTANCE VARIABLES
    //////////////////////////////////////////////////////////////////////////////
    private String dataSourceName;

    /**
     * When true, getSQL writes each statement to the trace log before the beforeExecute hook sees
     * it.
     */
    private boolean traceSQL = false;

    /**
     * When non-null, getWhereClause returns this text verbatim and ignores every other criteria
     * source.
     */
    private String whereClauseOverride = null;

    /**
     * Raw SQL condition placed first in the generated WHERE clause, before any field-value,
     * internal or user criteria.
     */
    private String staticWhereCriteria;

    /**
     * Table name placed after DELETE FROM, INSERT INTO and UPDATE; an empty default yields
     * statements with no table name.
     */
    private String modifyingTableName = ""; // used only with insert, update, delete

    /**
     * Maps a logical field name to its operator; the value is read from the model at the moment
     * the WHERE clause is built, so the criterion follows the current field value.
     */
    private Map fieldValueCriteria = null; // Map (key=String; value=String (operator))

    /**
     * Filled by constructDeleteSQL and constructUpdateSQL with the fields that identify the row,
     * and cleared again after each build so the conditions do not carry into the next statement.
     */
    private transient Map internalCriteria = null; // Map (key=String; value=String (operator))

    /**
     * List of WhereCriterion, lazily created; it is the object stored in and restored from the
     * HTTP session.
     */
    private List userWhereCriteria = null; // containing WhereCriterion objects

    /**
     * Source of both the default connection and the session that holds user criteria; transient,
     * so it must be set again after deserialization.
     */
    private transient RequestContext requestContext;

    /**
     * Transient, so a deserialized model holds 0 here rather than -1 until a statement runs.
     */
    private transient int numAffectedRows = -1;

    /**
     * When blank or null, getDefaultConnection asks for a connection by data source name only and
     * this user and the password are not sent.
     */
    private String defaultUser = null;

    private String defaultPassword = null;

    // Function: 	A developer can update this string to tweak the SQL
    private String selectSQLTemplate;

    // Function: 	A developer can update this string to tweak the SQL
    private String selectSQLTemplateWhereToken = "__WHERE__";

    // Function: 	A developer can update this string to tweak the SQL
    private String selectSQL;

    // Function: 	A developer can update this string to tweak the SQL
    private String insertSQL;

    // Function: 	A developer can update this string to tweak the SQL
    private String updateSQL;

    // Function: 	A developer can update this string to tweak the SQL
    private String deleteSQL;

    //////////////////////////////////////////////////////////////////////////////
    // ACCESSORS/MUTATORS
    ////////////////////////////////////////////////////////////////////////////
    // Allows the developer to add WHERE clause criteria of the form <column> <operator> <value>
    // The operator defaults to =, and the AND between multiple criteria is hardcoded.

    public void addUserWhereCriterion(String logicalFieldName, Object value) {
        // Shorthand for an equality criterion, equivalent to passing "=" as the operator.
        addUserWhereCriterion(logicalFieldName, "=", value);
    }

    // Allows the developer to add WHERE clause criteria of the form <column> <operator> <value>
    // The AND between multiple criteria is hardcoded.

    public void addUserWhereCriterion(String logicalFieldName, String operator,
            Object value) {
        // Validation and descriptor lookup happen before the list is touched, so an unknown field
        // throws and nothing is added.
        WhereCriterion criterion = createUserWhereCriterion(logicalFieldName,
                operator, value);

        // No duplicate check is made, so adding the same criterion twice renders it twice joined
        // by AND.
        getUserWhereCriteria(true).add(criterion);
    }

    //////////////////////////////////////////////////////////////////////////////
    // Lifecycle Method implementations
    //////////////////////////////////////////////////////////////////////////////
    protected void afterExecute(ModelExecutionContext context, int queryType)
            throws ModelControlException {
    }

    //////////////////////////////////////////////////////////////////////////////
    // HOOK METHODS
    //////////////////////////////////////////////////////////////////////////////
    // If a null is returned from here no query will be executed.

    protected String beforeExecute(ModelExecutionContext context,
            int queryType, String sql) throws ModelControlException {
        // Returns the statement unchanged; a subclass may rewrite it, or return null so that the
        // execute methods skip the database and return -1, or null for a select.
        return sql;
    }

    //////////////////////////////////////////////////////////////////////////////
    // UTILITY METHODS
    //////////////////////////////////////////////////////////////////////////////

    // Removes all user added and system/Model-added restrictions upon field values
    // that are part of the WHERE clause.

    public void clearFieldValueWhereCriteria() {
        // Passing false avoids creating an empty map just to clear it; the same pattern is used by
        // the other clear methods.
        Map criteria = getFieldValueWhereCriteria(false);

        if (criteria != null) {
            criteria.clear();
        }
    }

    // Clears any Model implementation-set where criteria, does not clear user-added
    // criteria.

    private void clearInternalWhereCriteria() {
        Map criteria = getInternalWhereCriteria(false);

        if (criteria != null) {
            criteria.clear();
        }
    }

    // Removes all user-added WHERE criteria.

    public void clearUserWhereCriteria() {
        List criteria = getUserWhereCriteria(false);

        if (criteria != null) {
            criteria.clear();
        }
    }

    /**
     * Every delete-enabled field that currently has a value becomes an internal equality
     * criterion, so the statement matches the current values of all of them; for a table T with a
     * key field id set to 5 the result is "DELETE FROM T WHERE <qualified id column> = 5". Throws
     * Error rather than returning a statement with no restriction.
     */
    protected String constructDeleteSQL() {
        NonSyncStringBuffer buffer = new NonSyncStringBuffer();
        boolean setCriterion = false;

        buffer.append("DELETE FROM ");
        buffer.append(getModifyingQueryTableName());

        QueryFieldDescriptor[] fieldDescriptors = getFieldSchema()
                .getFieldDescriptors();

        for (int i = 0; i < fieldDescriptors.length; i++) {
            QueryFieldDescriptor fd = fieldDescriptors[i];

            if (fd.isQueryTypeEnabled(QueryFieldDescriptor.QUERY_TYPE_DELETE) == false) {
                continue;
            }

            String fieldName = fd.getName();

            if (hasValue(fieldName)) {
                // Recorded as a criterion rather than appended here, so getWhereClause can merge
                // it with static, field-value and user criteria in one AND chain.
                setInternalWhereCriterion(fieldName, "=");
                setCriterion = true;
            }
        }

        // Must run before clearInternalWhereCriteria, since it is the only reader of the criteria
        // set in the loop above.
        String whereClause = getWhereClause();

        // With no field values, any other criteria source, including the override, still counts as
        // a restriction and lets the delete proceed.
        if (!setCriterion && (whereClause != null) && (whereClause.length() > 0)) {
            setCriterion = true;
        }

        buffer.append(" ");
        buffer.append(whereClause);
        // Cleared before the check below so that an Error thrown next still leaves no internal
        // criteria behind for a later select.
        clearInternalWhereCriteria();

        // The error is raised after the buffer is built so its message shows the statement that
        // was refused.
        if (setCriterion == false) {
            throw new Error(
                    "No delete criteria specified - entire table would have been deleted; SQL = ["
                            + buffer + "]");
        }

        return buffer.toString();
    }

    /**
     * Builds the column list and the value list in two parallel buffers, appending a column only
     * when a value was appended, so the two lists always have equal length. A String field holding
     * "O'Hara" and an Integer field holding 30 give "INSERT INTO T (NAME,AGE) VALUES
     * ('O''Hara',30)".
     */
    protected String constructInsertSQL() {
        NonSyncStringBuffer fieldsBuffer = new NonSyncStringBuffer();
        NonSyncStringBuffer valuesBuffer = new NonSyncStringBuffer();

        fieldsBuffer.append("INSERT INTO ");
        fieldsBuffer.append(getModifyingQueryTableName());
        fieldsBuffer.append(" (");

        boolean previousValueExists = false;
        boolean previousFieldExists = false;

        QueryFieldDescriptor[] fieldDescriptors = getFieldSchema()
                .getFieldDescriptors();

        for (int i = 0; i < fieldDescriptors.length; i++) {
            QueryFieldDescriptor fd = fieldDescriptors[i];

            if (fd.isQueryTypeEnabled(QueryFieldDescriptor.QUERY_TYPE_INSERT) == false) {
                continue;
            }

            String fieldName = fd.getName();
            boolean addedValue = false;
            String queryFieldName = fd.getColumnName();

            if (fd.getInsertValueSource() == QueryFieldDescriptor.APPLICATION_INSERT_VALUE_SOURCE) {
                // Computed fields are always included, even without a value, and their value text
                // is written unquoted.
                if (fd.isComputedField() || hasValue(fieldName)) {
                    // Read through the getInsertQueryValue hook so a subclass can substitute the
                    // stored value just for inserts.
                    Object value = getInsertQueryValue(fieldName);

                    if (previousValueExists) {
                        valuesBuffer.append(",");
                    }

                    // Only non-computed fields of class String are quoted and escaped; numbers,
                    // dates and other types go in as their toString text.
                    if (shouldQuoteType(fd.getFieldClass())
                            && !fd.isComputedField()) {
                        valuesBuffer.append("'"
                                + escapeSingleQuotes(value.toString()) + "'");
                    } else {
                        valuesBuffer.append(value.toString());
                    }

                    addedValue = true;
                    previousValueExists = true;
                }
            } else if (fd.getInsertValueSource() == QueryFieldDescriptor.FORMULA_INSERT_VALUE_SOURCE) {
                // A formula source ignores the field value entirely and writes the descriptor's
                // formula text unquoted.
                if (previousValueExists) {
                    valuesBuffer.append(",");
                }

                valuesBuffer.append(fd.getInsertFormula());
                addedValue = true;
                previousValueExists = true;
            } else if (!hasValue(fieldName)
                    && (fd.getOnEmptyValuePolicy() != QueryFieldDescriptor.ON_EMPTY_VALUE_EXCLUDE)) {
                // Reached only for a source other than application or formula; a field without a
                // value then gets the descriptor's empty value unless its policy is exclude, and a
                // field with a value is left out.
                if (previousValueExists) {
                    valuesBuffer.append(",");
                }

                valuesBuffer.append(fd.getEmptyValue());
                addedValue = true;
                previousValueExists = true;
            }

            // Keeps columns and values aligned: a column is written only for the branches above
            // that wrote a value.
            if (addedValue == true) {
                if (previousFieldExists) {
                    fieldsBuffer.append(",");
                }

                fieldsBuffer.append(queryFieldName);
                previousFieldExists = true;
            }
        }

        // When no field contributed, the result is "INSERT INTO T () VALUES ()".
        fieldsBuffer.append(") VALUES (");
        fieldsBuffer.append(valuesBuffer);
        fieldsBuffer.append(")");

        return fieldsBuffer.toString();
    }

    // Requires that the SQL template contain only one token to replace
    protected String constructSelectSQL() {
        // 1. get SQL template
        String template = getSelectSQLTemplate();

        // 2. replace template where token with WHERE clause
        return StringTokenizer2.replace(template,
                getSelectSQLTemplateWhereToken(), getWhereClause());
    }

    /**
     * Key fields become internal WHERE criteria instead of SET entries; other fields with a value,
     * and computed fields, are assigned that value, and valueless fields get NULL or an
     * empty-value formula unless their policy excludes them. A key id of 7, a name "Bo" and an
     * empty note with the send-null policy give "UPDATE T SET NAME = 'Bo', NOTE = NULL WHERE
     * <qualified id column> = 7".
     */
    protected String constructUpdateSQL() {
        NonSyncStringBuffer buffer = new NonSyncStringBuffer();

        buffer.append("UPDATE ");
        buffer.append(getModifyingQueryTableName());
        buffer.append(" SET ");

        boolean previousFieldExists = false;
        QueryFieldDescriptor[] fieldDescriptors = getFieldSchema()
                .getFieldDescriptors();

        for (int i = 0; i < fieldDescriptors.length; i++) {
            QueryFieldDescriptor fd = fieldDescriptors[i];

            if (fd.isQueryTypeEnabled(QueryFieldDescriptor.QUERY_TYPE_UPDATE) == false) {
                continue;
            }

            String fieldName = fd.getName();
            String queryFieldName = fd.getColumnName();

            if (fd.isKey() == true) {
                // The key value is taken from the model when the WHERE clause is built below, so
                // the update targets the row whose key matches the current value.
                setInternalWhereCriterion(fieldName, "=");
            } else if (!hasValue(fieldName) && !fd.isComputedField()) {
                // The option is a false constant, so this block always runs and valueless fields
                // are written explicitly rather than left out.
                if (OPTION_OPTIMAL_DRIVER_USAGE == false) {
                    if (!hasValue(fieldName)
                            && (fd.getOnEmptyValuePolicy() != QueryFieldDescriptor.ON_EMPTY_VALUE_EXCLUDE)) {
                        if (previousFieldExists) {
                            buffer.append(", ");
                        }

                        buffer.append(queryFieldName);
                        buffer.append(" = ");

                        // The send-null policy writes the literal NULL; the use-formula policy
                        // writes the descriptor's empty formula unquoted.
                        switch (fd.getOnEmptyValuePolicy()) {
                        case QueryFieldDescriptor.ON_EMPTY_VALUE_SEND_NULL:
                            buffer.append("NULL");
                            break;

                        case QueryFieldDescriptor.ON_EMPTY_VALUE_USE_FORMULA:
                            buffer.append(fd.getEmptyFormula());
                            break;

                        default:
                            break;
                        }

                        previousFieldExists = true;
                    }
                }
            } else {
                if (previousFieldExists) {
                    buffer.append(", ");
                }

                buffer.append(queryFieldName);
                buffer.append(" = ");

                // Read through the getUpdateQueryValue hook so a subclass can substitute the
                // stored value just for updates.
                Object value = getUpdateQueryValue(fieldName);

                if (shouldQuoteType(fd.getFieldClass())
                        && !fd.isComputedField()) {
                    buffer.append("'" + escapeSingleQuotes(value.toString())
                            + "'");
                } else {
                    buffer.append(value.toString());
                }

                previousFieldExists = true;
            }
        }

        // Must follow the loop, which sets the key criteria, and precede the clear below, which
        // removes them.
        String whereClause = getWhereClause();

        buffer.append(" ");
        buffer.append(whereClause);
        clearInternalWhereCriteria();

        // Any non-empty WHERE clause passes, including one made only of static, field-value or
        // user criteria when no key field has a value.
        if ((whereClause == null) || (whereClause.length() == 0)) {
            throw new Error(
                    "No update criteria specified - entire table would have been updated; SQL = ["
                            + buffer + "]");
        }

        return buffer.toString();
    }

    /**
     * Fails fast on a null field name or a name missing from the field schema, turns a null
     * operator into "=", and captures the descriptor so rendering need not look it up again.
     */
    private WhereCriterion createUserWhereCriterion(String logicalFieldName,
            String operator, Object value) {
        if (logicalFieldName == null) {
            throw new IllegalArgumentException(
                    "Parameter \"logicalFieldName\" cannot be null");
        }

        if (operator == null) {
            operator = "=";
        }

        QueryFieldDescriptor fd = getFieldSchema().getFieldDescriptor(
                logicalFieldName);

        if (fd == null) {
            throw new IllegalArgumentException(
                    "The field \""
                            + logicalFieldName
                            + "\" does not have a field descriptor");
        }

        return new WhereCriterion(fd, logicalFieldName,
                operator, value);
    }

    /**
     * Returns the affected-row count boxed in an Integer; a SQLException reaches the caller
     * wrapped in ModelControlException, after onDatabaseError has already seen it.
     */
    public Object delete(ModelExecutionContext context)
            throws ModelControlException {
        try {
            return new Integer(executeDelete(context));
        } catch (SQLException e) {
            throw new ModelControlException(e);
        }
    }

    /**
     * Doubles every single quote, so "O'Hara" becomes "O''Hara", the SQL way to write a quote
     * inside a quoted literal.
     */
    protected String escapeSingleQuotes(String value) {
        return StringTokenizer2.replace(value, "'", "''");
    }

    /**
     * Dispatches on an exact, case-sensitive match of the operation name against "retrieve",
     * "insert", "update" and "delete"; any other name, including different capitalisation, throws.
     */
    public Object execute(ModelExecutionContext context)
            throws ModelControlException {
        if (context == null) {
            throw new IllegalArgumentException(
                    "Context passed to the execute() method cannot be null because it requires specification of an operation name");
        }

        if (context.getOperationName() == null) {
            throw new IllegalArgumentException(
                    "Context operation name cannot be null");
        }

        Object result = null;

        if (context.getOperationName().equals("retrieve")) {
            result = retrieve(context);
        } else if (context.getOperationName().equals("insert")) {
            result = insert(context);
        } else if (context.getOperationName().equals("update")) {
            result = update(context);
        } else if (context.getOperationName().equals("delete")) {
            result = delete(context);
        } else {
            throw new IllegalArgumentException("Unknown context operation name "
                    + "\"" + context.getOperationName() + "\"");
        }

        return result;
    }

    // Executes a delete and returns the number of affected rows.
    // Calls the beforeExecute(), afterExecute() and, on failure,
    // onDatabaseError() hook methods.

    public int executeDelete(ModelExecutionContext context)
            throws SQLException, ModelControlException {
        // Runs before the statement is built, so it happens even when beforeExecute cancels the
        // delete.
        clearResultSet();

        Statement statement = null;
        Connection connection = null;
        // These flags record which resources this method opened itself, so the finally block
        // closes only those and leaves context-supplied ones to their owner.
        boolean closeConnection = false;
        boolean closeStatement = false;

        // 1. build query
        String sql = getSQL(QUERY_TYPE_DELETE);

        // 2. execute beforeExecute() hook method
        sql = beforeExecute(context, QUERY_TYPE_DELETE, sql);

        // A null from the hook cancels the delete without touching the database; numAffectedRows
        // keeps its previous value.
        if (sql == null) {
            return -1;
        }

        try {
            // 3. check context for a SQL statement
            if ((context != null) && (context instanceof SQLModelExecutionContext)) {
                // A context-supplied statement takes precedence; a supplied connection without a
                // statement is used only to create a new statement.
                statement = ((SQLModelExecutionContext) context).getStatement();
                connection = ((SQLModelExecutionContext) context).getConnection();
            }

            // 4. if not found, retrieve from model
            if (statement == null) {
                if (connection == null) {
                    // A default connection is fetched only when the context supplied neither
                    // statement nor connection.
                    connection = getDefaultConnection();
                    closeConnection = true;
                }

                statement = connection.createStatement();
                closeStatement = true;
            }

            // 5. perform update
            int result = statement.executeUpdate(sql);

            // 6. record the number of affected rows
            setNumAffectedRows(result);

            // 7. execute afterExecute() hook method
            afterExecute(context, QUERY_TYPE_DELETE);

            return result;
        } catch (SQLException e) {
            // The hook sees the error first, then the same exception is rethrown unchanged.
            onDatabaseError(context, QUERY_TYPE_DELETE, e);
            throw e;
        } finally {
            // 8. close resources
            if (closeStatement && (statement != null)) {
                statement.close();
            }

            if (closeConnection && (connection != null)) {
                connection.close();
            }
        }
    }

    // Executes an insert and returns the number of affected rows.
    // Calls the beforeExecute(), afterExecute() and, on failure,
    // onDatabaseError() hook methods.

    public int executeInsert(ModelExecutionContext context) throws SQLException,
            ModelControlException {
        // Same sequence as executeDelete: build, let beforeExecute rewrite or cancel, resolve
        // statement and connection, execute, record the count, run afterExecute.
        clearResultSet();

        Statement statement = null;
        Connection connection = null;
        boolean closeConnection = false;
        boolean closeStatement = false;

        // 1. build query
        String sql = getSQL(QUERY_TYPE_INSERT);

        // 2. execute beforeExecute() hook method
        sql = beforeExecute(context, QUERY_TYPE_INSERT, sql);

        // A null from the hook cancels the insert and returns -1 without touching the database.
        if (sql == null) {
            return -1;
        }

        try {
            // 3. check context for a SQL statement
            if ((context != null) && (context instanceof SQLModelExecutionContext)) {
                // Same precedence as executeDelete: a supplied statement is used as is, a supplied
                // connection only creates one.
                statement = ((SQLModelExecutionContext) context).getStatement();
                connection = ((SQLModelExecutionContext) context).getConnection();
            }

            // 4. if not found, retrieve from model
            if (statement == null) {
                if (connection == null) {
                    connection = getDefaultConnection();
                    closeConnection = true;
                }

                statement = connection.createStatement();
                closeStatement = true;
            }

            // 5. perform update
            int result = statement.executeUpdate(sql);

            // 6. record the number of affected rows
            setNumAffectedRows(result);

            // 7. execute afterExecute() hook method
            afterExecute(context, QUERY_TYPE_INSERT);

            return result;
        } catch (SQLException e) {
            // Rethrown after the hook so callers such as insert can wrap it.
            onDatabaseError(context, QUERY_TYPE_INSERT, e);
            throw e;
        } finally {
            // 8. close resources
            if (closeStatement && (statement != null)) {
                statement.close();
            }

            if (closeConnection && (connection != null)) {
                connection.close();
            }
        }
    }

    /**
     * Runs the select and stores its ResultSet on the model; unlike the modifying methods it calls
     * clear before the query rather than clearResultSet at the start, and it hands positioning
     * over to positionResultSet.
     */
    public ResultSet executeSelect(DatasetModelExecutionContext context)
            throws SQLException, ModelControlException {
        Statement statement = null;
        Connection connection = null;
        boolean closeConnection = false;
        boolean closeStatement = false;
        ProfileTimer timer = new ProfileTimer();

        timer.start();

        // 1. build query
        String sql = getSQL(QUERY_TYPE_SELECT);

        // 2. execute beforeExecute() hook method
        sql = beforeExecute(context, QUERY_TYPE_SELECT, sql);

        // A null from the hook cancels the select and returns null.
        if (sql == null) {
            return null;
        }

        try {
            // 3. check context for a SQL statement
            if ((context != null) && (context instanceof SQLModelExecutionContext)) {
                // Same precedence as the modifying methods: a supplied statement is used as is, a
                // supplied connection only creates one.
                statement = ((SQLModelExecutionContext) context).getStatement();
                connection = ((SQLModelExecutionContext) context).getConnection();
            }

            // 4. if not found, retrieve from model
            if (statement == null) {
                if (connection == null) {
                    connection = getDefaultConnection();
                    closeConnection = true;
                }
                statement = connection.createStatement();
                closeStatement = true;
            }

            // -2: DatasetModelExecutionContext.DATASET_SIZE_ALL_INCREMENTAL
            if ((context != null) && (closeConnection == true)
                    && (context.getDatasetSize() == -2)) {
                // A default connection opened here is closed in finally, which under JDBC also
                // ends its result set, so the incremental size code -2 is refused in that case;
                // the finally block still closes the connection just opened.
                throw new ModelControlException(
                        "Model context cannot specify "
                                + "DatasetModelExecutionContext.DATASET_SIZE_ALL_INCREMENTAL directive with use of a "
                                + "default connection");
            }

            // 5. perform query
            clear();

            // Executed only after the incremental check, so a refused context never reaches the
            // database.
            ResultSet results = statement.executeQuery(sql);

            // 6. set result set and num affected rows
            setResultSet(results);
            // A select has no affected-row count, so -1 replaces the count left by any earlier
            // modifying statement.
            setNumAffectedRows(-1); // not applicable for selects

            // 7. position the result set
            positionResultSet(context);

            // 8. execute afterExecute() hook method
            afterExecute(context, QUERY_TYPE_SELECT);

            // The same ResultSet is both stored on the model and returned.
            return results;
        } catch (SQLException e) {

            onDatabaseError(context, QUERY_TYPE_SELECT, e);
            throw e;
        } finally {
            // 9. close resources
            if (closeConnection && closeStatement && (statement != null)) {
                statement.close();
            }

            if (closeConnection && (connection != null)) {
                connection.close();
            }
        }
    }

    // Executes an update and returns the number of affected rows.

    public int executeUpdate(ModelExecutionContext context)
            throws SQLException, ModelControlException {
        // Same sequence as executeDelete: build, let beforeExecute rewrite or cancel, resolve
        // statement and connection, execute, record the count, run afterExecute.
        clearResultSet();

        Statement statement = null;
        Connection connection = null;
        boolean closeConnection = false;
        boolean closeStatement = false;

        // 1. build query
        String sql = getSQL(QUERY_TYPE_UPDATE);

        // 2. execute beforeExecute() hook method
        sql = beforeExecute(context, QUERY_TYPE_UPDATE, sql);

        // A null from the hook cancels the update and returns -1 without touching the database.
        if (sql == null) {
            return -1;
        }

        try {
            // 3. check context for a SQL statement
            if ((context != null) && (context instanceof SQLModelExecutionContext)) {
                // Same precedence as executeDelete: a supplied statement is used as is, a supplied
                // connection only creates one.
                statement = ((SQLModelExecutionContext) context).getStatement();
                connection = ((SQLModelExecutionContext) context).getConnection();
            }

            // 4. if not found, retrieve from model
            if (statement == null) {
                if (connection == null) {
                    connection = getDefaultConnection();
                    closeConnection = true;
                }

                statement = connection.createStatement();
                closeStatement = true;
            }

            // 5. perform update
            int result = statement.executeUpdate(sql);

            // 6. record the number of affected rows
            setNumAffectedRows(result);

            // 7. execute afterExecute() hook method
            afterExecute(context, QUERY_TYPE_UPDATE);

            return result;
        } catch (SQLException e) {
            // Rethrown after the hook so update can wrap it in ModelControlException.
            onDatabaseError(context, QUERY_TYPE_UPDATE, e);
            throw e;
        } finally {
            // 8. close resources
            if (closeStatement && (statement != null)) {
                statement.close();
            }

            if (closeConnection && (connection != null)) {
                connection.close();
            }
        }
    }

    public String getDataSourceName() {
        return this.dataSourceName;
    }

    /**
     * Without a request context no connection can be obtained and SQLException is thrown. A null
     * or whitespace-only user, such as " ", requests a connection by data source name alone;
     * otherwise user and password are passed along. Callers that receive a connection from here
     * own it and close it.
     */
    public Connection getDefaultConnection() throws SQLException {
        Connection result = null;
        RequestContext requestContext = getRequestContext();

        if (requestContext != null) {
            if ((getDefaultConnectionUser() == null)
                    || (getDefaultConnectionUser().trim().length() == 0)) {
                result = requestContext.getSQLConnectionManager()
                        .getConnection(getDataSourceName());
            } else {
                result = requestContext.getSQLConnectionManager()
                        .getConnection(getDataSourceName(),
                                getDefaultConnectionUser(),
                                getDefaultConnectionPassword());
            }
        } else {
            throw new SQLException(
                    "Could not obtain connection because request context is null");
        }

        return result;
    }

    public String getDefaultConnectionPassword() {
        return this.defaultPassword;
    }

    public String getDefaultConnectionUser() {
        return this.defaultUser;
    }

    /**
     * An explicitly set statement wins; otherwise the statement is built afresh on every call,
     * which sets and clears internal criteria and may throw Error.
     */
    public String getDeleteSQL() {
        if (this.deleteSQL != null) {
            return this.deleteSQL;
        }

        return constructDeleteSQL();
    }

    /**
     * Alias for the modifying table name, so both accessors read and write the same field.
     */
    public String getDelimitedTableNames() {
        return getModifyingQueryTableName();
    }

    /**
     * Lazily creates the map only when asked to, so readers can pass false and treat null as no
     * criteria.
     */
    protected Map getFieldValueWhereCriteria(boolean createIfNeeded) {
        if ((this.fieldValueCriteria == null) && createIfNeeded) {
            this.fieldValueCriteria = new HashMap();
        }

        return this.fieldValueCriteria;
    }

    /**
     * Renders each registered field as qualified column, operator and current value, joined by
     * AND. Returns null when no map exists and an empty string when every registered field is
     * null. A field "price" registered with ">" and holding Integer 10 gives "<qualified price
     * column> > 10". HashMap iteration means the order of several criteria is not fixed.
     */
    public String getFieldValueWhereCriteriaString() {
        NonSyncStringBuffer buffer = new NonSyncStringBuffer();
        Map fieldValueCriteria = getFieldValueWhereCriteria(false);

        if (fieldValueCriteria == null) {
            return null;
        }

        Iterator iterator = fieldValueCriteria.keySet().iterator();

        while (iterator.hasNext()) {
            String fieldName = (String) iterator.next();
            String operator = (String) fieldValueCriteria.get(fieldName);
            // A registered field with no value is skipped, so the criterion restricts only while
            // the field holds a value.
            Object value = getValue(fieldName);

            if (value == null) {
                continue;
            }

            QueryFieldDescriptor fd = getFieldSchema().getFieldDescriptor(
                    fieldName);

            // A field without a descriptor keeps its logical name as the column name.
            if (fd != null) {
                fieldName = fd.getQualifiedColumnName();
            }

            String fieldValue = null;

            if (fd != null) {
                if (shouldQuoteType(fd.getFieldClass())) {
                    fieldValue = "'" + escapeSingleQuotes(value.toString())
                            + "'";
                } else {
                    fieldValue = value.toString();
                }
            } else {
                // Without a descriptor, quoting is decided by the runtime class of the value
                // instead of the declared field class.
                if (shouldQuoteType(value.getClass())) {
                    fieldValue = "'" + escapeSingleQuotes(value.toString())
                            + "'";
                } else {
                    fieldValue = value.toString();
                }
            }

            if (buffer.length() > 0) {
                buffer.append(" AND ");
            }

            buffer.append(fieldName);
            buffer.append(" ");
            buffer.append(operator);
            buffer.append(" ");
            buffer.append(fieldValue);
        }

        return buffer.toString();
    }

    /**
     * Hook for subclasses; returns the model's stored value unchanged.
     */
    protected Object getInsertQueryValue(String fieldName) {
        return getValue(fieldName);
    }

    /**
     * An explicitly set statement wins; otherwise the statement is rebuilt from the current field
     * values on every call.
     */
    public String getInsertSQL() {
        if (this.insertSQL != null) {
            return this.insertSQL;
        }

        return constructInsertSQL();
    }

    /**
     * Lazily creates the map only when asked to, as for the field-value criteria.
     */
    private Map getInternalWhereCriteria(boolean createIfNeeded) {
        if ((this.internalCriteria == null) && createIfNeeded) {
            this.internalCriteria = new HashMap();
        }

        return this.internalCriteria;
    }

    /**
     * Renders the key criteria set during delete and update construction as qualified column, " =
     * " and current value, joined by AND; fields with a null value are skipped and quoting follows
     * the same rules as the field-value criteria.
     */
    private String getInternalWhereCriteriaString() {
        NonSyncStringBuffer buffer = new NonSyncStringBuffer();
        Map criteria = getInternalWhereCriteria(false);

        if (criteria == null) {
            return null;
        }

        Iterator iterator = criteria.keySet().iterator();

        while (iterator.hasNext()) {
            String fieldName = (String) iterator.next();
            String operator = (String) criteria.get(fieldName);
            Object value = getValue(fieldName);

            if (value == null) {
                continue;
            }

            QueryFieldDescriptor fd = getFieldSchema().getFieldDescriptor(
                    fieldName);

            if (fd != null) {
                fieldName = fd.getQualifiedColumnName();
            }

            String fieldValue = null;

            if (fd != null) {
                if (shouldQuoteType(fd.getFieldClass())) {
                    fieldValue = "'" + escapeSingleQuotes(value.toString())
                            + "'";
                } else {
                    fieldValue = value.toString();
                }
            } else {
                if (shouldQuoteType(value.getClass())) {
                    fieldValue = "'" + escapeSingleQuotes(value.toString())
                            + "'";
                } else {
                    fieldValue = value.toString();
                }
            }

            if (buffer.length() > 0) {
                buffer.append(" AND ");
            }

            buffer.append(fieldName);
            buffer.append(" = ");
            buffer.append(fieldValue);
        }

        return buffer.toString();
    }

    public String getModifyingQueryTableName() {
        return this.modifyingTableName;
    }

    /**
     * -1 after a select and before any statement has run; otherwise the count from the last
     * executed insert, update or delete.
     */
    public int getNumAffectedRows() {
        return this.numAffectedRows;
    }

    public RequestContext getRequestContext() {
        return this.requestContext;
    }

    // Returns the current SQL query string for the desired query type. If not
    // set explicitly via set(Select|Insert|Update|Delete)SQL(), then
    // the string is constructed at run-time.

    public String getSQL(int type) {
        // Dispatches to the per-type getter, each of which returns an explicit statement or builds
        // one. The trace is written here, before beforeExecute runs, so the logged text is the
        // statement as built, not as the hook may rewrite it.
        String result = null;

        switch (type) {
        case QUERY_TYPE_SELECT:
            result = getSelectSQL();
            break;

        case QUERY_TYPE_INSERT:
            result = getInsertSQL();
            break;

        case QUERY_TYPE_UPDATE:
            result = getUpdateSQL();
            break;

        case QUERY_TYPE_DELETE:
            result = getDeleteSQL();
            break;

        default:
            throw new IllegalArgumentException("Invalid SQL type code \""
                    + type + "\"");
        }

        if (getTraceSQL() == true) {
            Log.log(Log.JATO_TRACE, "");
            Log.log(Log.JATO_TRACE, "[TRACE SQL]");
            Log.log(Log.JATO_TRACE, result);
            Log.log(Log.JATO_TRACE, "");
        }

        return result;
    }

    // Returns the current SQL query string for selects. If not set explicitly
    // via setSelectSQL(), then the string is constructed at run-time.

    public String getSelectSQL() {
        // An explicitly set statement bypasses the template and the WHERE clause entirely;
        // otherwise the template is filled anew on each call.
        if (this.selectSQL != null) {
            return this.selectSQL;
        }

        return constructSelectSQL();
    }

    // Returns the current SQL query template string.

    public String getSelectSQLTemplate() {
        // Template text holding the WHERE token; constructSelectSQL replaces that token with the
        // generated clause.
        return this.selectSQLTemplate;
    }

    // Returns the current SQL query template string's where clause token.

    public String getSelectSQLTemplateWhereToken() {
        // Defaults to "__WHERE__"; the token is replaced by the clause, which is empty text when
        // there are no criteria.
        return this.selectSQLTemplateWhereToken;
    }

    // Returns string suitable for inclusion in the generated WHERE clause.
    // Returns <code>null<code> if no criteria were specified.

    public String getStaticWhereCriteriaString() {
        // Returned as stored; getWhereClause treats null or whitespace-only text as no static
        // criteria.
        return this.staticWhereCriteria;
    }

    // Returns true if the SQL should be printed out via Log.log() before
    // execution.

    public boolean getTraceSQL() {
        return this.traceSQL;
    }

    /**
     * Hook for subclasses; returns the model's stored value unchanged.
     */
    protected Object getUpdateQueryValue(String fieldName) {
        return getValue(fieldName);
    }

    /**
     * An explicitly set statement wins; otherwise building sets and clears the internal key
     * criteria and may throw Error.
     */
    public String getUpdateSQL() {
        if (this.updateSQL != null) {
            return this.updateSQL;
        }

        return constructUpdateSQL();
    }

    /**
     * Lazily creates the list only when asked to, so a null result means no criteria were ever
     * added or restored.
     */
    protected List getUserWhereCriteria(boolean createIfNeeded) {
        if ((this.userWhereCriteria == null) && createIfNeeded) {
            this.userWhereCriteria = new ArrayList();
        }

        return this.userWhereCriteria;
    }

    protected String getUserWhereCriteriaSessionKey() {
        // Built from the model name, so a model named "Orders" uses
        // "jato.model.Orders.userWhereCriteria" and two models sharing a name share criteria
        // within one session.
        return "jato.model." + getName() + ".userWhereCriteria";
    }

    // Returns string suitable for inclusion in the generated WHERE clause.
    // Returns <code>null<code> if no criteria list exists.

    public String getUserWhereCriteriaString() {
        // Renders user criteria in list order as qualified column, operator and value joined by
        // AND. Returns null when no list exists and an empty string when the list is empty or
        // every value is null; a criterion whose field no longer has a descriptor throws.
        NonSyncStringBuffer buffer = new NonSyncStringBuffer();
        List criteria = getUserWhereCriteria(false);

        if (criteria == null) {
            return null;
        }

        Iterator iterator = criteria.iterator();

        while (iterator.hasNext()) {
            WhereCriterion criterion = (WhereCriterion) iterator.next();

            // The descriptor is transient and is null after the list returns from a serialized
            // session, so it is looked up again and cached on the criterion.
            if (criterion.fieldDescriptor == null) {
                criterion.fieldDescriptor = getFieldSchema()
                        .getFieldDescriptor(criterion.logicalFieldName);
            }

            if (criterion.fieldDescriptor == null) {
                throw new IllegalArgumentException(
                        "The field \""
                                + criterion.logicalFieldName
                                + "\" does not have a field descriptor");
            }

            // A null value produces no SQL at all, not an IS NULL test.
            if (criterion.value != null) {
                String fieldValue = null;

                if (shouldQuoteType(criterion.fieldDescriptor.getFieldClass())) {
                    fieldValue = "'"
                            + escapeSingleQuotes(criterion.value.toString())
                            + "'";
                } else {
                    fieldValue = criterion.value.toString();
                }

                if (buffer.length() > 0) {
                    buffer.append(" AND ");
                }

                buffer.append(criterion.fieldDescriptor.getQualifiedColumnName());
                buffer.append(" ");
                buffer.append(criterion.operator);
                buffer.append(" ");
                buffer.append(fieldValue);
            }
        }

        return buffer.toString();
    }

    // Returns the WHERE clause
    public String getWhereClause() {
        // 1. if override, return
        if (getWhereClauseOverride() != null) {
            // Returned as is with no "WHERE " prefix added, so the override must carry its own
            // keyword.
            return getWhereClauseOverride();
        }

        // 2. collect statics, static field values, internal field value and
        // user where criteria
        String staticCriteria = getStaticWhereCriteriaString();
        // Whitespace-only text counts as absent for every source, so it never produces a stray
        // AND.
        boolean hasStaticCriteria = (staticCriteria != null)
                && (staticCriteria.trim().length() != 0);

        String fieldValueCriteria = getFieldValueWhereCriteriaString();
        boolean hasFieldValueCriteria = (fieldValueCriteria != null)
                && (fieldValueCriteria.trim().length() != 0);

        String internalCriteria = getInternalWhereCriteriaString();
        boolean hasInternalCriteria = (internalCriteria != null)
                && (internalCriteria.trim().length() != 0);

        String userCriteria = getUserWhereCriteriaString();
        boolean hasUserCriteria = (userCriteria != null)
                && (userCriteria.trim().length() != 0);

        // 3. assemble into WHERE clause
        if (!hasStaticCriteria && !hasFieldValueCriteria && !hasUserCriteria
                && !hasInternalCriteria) {
            // Empty text rather than null, so callers can append or substitute it directly and get
            // no WHERE clause.
            return "";
        }

        // Sources are joined in a fixed order: static, field-value, internal, user. A static "A =
        // 1" plus a user criterion name = 'x' gives "WHERE A = 1 AND <qualified name column> =
        // 'x'".
        NonSyncStringBuffer buffer = new NonSyncStringBuffer("WHERE ");
        boolean appendedCriteria = false;

        if (hasStaticCriteria) {
            buffer.append(staticCriteria);
            appendedCriteria = true;
        }

        if (hasFieldValueCriteria) {
            if (appendedCriteria) {
                buffer.append(" AND ");
            }

            buffer.append(fieldValueCriteria);
            appendedCriteria = true;
        }

        if (hasInternalCriteria) {
            if (appendedCriteria) {
                buffer.append(" AND ");
            }

            buffer.append(internalCriteria);
            appendedCriteria = true;
        }

        if (hasUserCriteria) {
            if (appendedCriteria) {
                buffer.append(" AND ");
            }

            buffer.append(userCriteria);
            appendedCriteria = true;
        }

        return buffer.toString();
    }

    // Returns the WHERE clause override string.

    public String getWhereClauseOverride() {
        return this.whereClauseOverride;
    }

    /**
     * Linear scan using WhereCriterion.equals, so field name, operator and non-null value must all
     * match.
     */
    private boolean hasUserWhereCriterion(WhereCriterion criterion) {
        List criteria = getUserWhereCriteria(false);

        if (criteria == null) {
            return false;
        }

        for (int i = 0; i < criteria.size(); i++) {
            WhereCriterion otherCriterion = (WhereCriterion) criteria.get(i);

            if (otherCriterion.equals(criterion) == true) {
                return true;
            }
        }

        return false;
    }

    /**
     * The probe is built through createUserWhereCriterion, so an unknown field name throws instead
     * of returning false.
     */
    public boolean hasUserWhereCriterion(String logicalFieldName,
            String operator, Object value) {
        WhereCriterion criterion = createUserWhereCriterion(logicalFieldName,
                operator, value);

        return hasUserWhereCriterion(criterion);
    }

    public Object insert(ModelExecutionContext context)
            throws ModelControlException {
        try {
            // Returns the affected-row count boxed in an Integer, or -1 when beforeExecute
            // cancelled the insert.
            return new Integer(executeInsert(context));
        } catch (SQLException e) {
            throw new ModelControlException(e);
        }
    }

    /**
     * Empty hook called with the failing query type before the SQLException is rethrown; a
     * subclass can log or roll back here.
     */
    protected void onDatabaseError(ModelExecutionContext context,
            int queryType, SQLException exception) {
    }

    // Removes all field value criteria for the field.

    public void removeFieldValueWhereCriterion(String logicalFieldName) {
        // The map holds one operator per field, so this removes that field's only field-value
        // criterion.
        Map criteria = getFieldValueWhereCriteria(false);

        if (criteria != null) {
            criteria.remove(logicalFieldName);
        }
    }

    // Removes all user criteria for the field.

    public void removeUserWhereCriteria(String logicalFieldName) {
        List criteria = getUserWhereCriteria(false);

        if (criteria != null) {
            // Removal goes through the iterator so the list can be changed while it is walked;
            // every criterion for the field goes, whatever its operator or value.
            Iterator iterator = criteria.iterator();
            WhereCriterion criterion;

            while (iterator.hasNext()) {
                criterion = (WhereCriterion) iterator.next();

                if (criterion.logicalFieldName.equals(logicalFieldName)) {
                    iterator.remove();
                }
            }
        }
    }

    // "RequestCompletionListener" implementation
    public void requestComplete() {
        // Saves the user criteria to the session at the end of the request; the request context
        // must have been set before this runs.
        storeSessionedUserWhereCriteria(getRequestContext());
    }

    // Restores sessioned user-added where criteria into the model.

    protected void restoreSessionedUserWhereCriteria(RequestContext requestContext) {
        // The request context must be non-null here, since setRequestContext passes it straight
        // in.
        HttpSession session = requestContext.getRequest().getSession();

        if (session == null) {
            return;
        }

        // Replaces the in-memory list with the session's list, or with null when the attribute is
        // absent, so criteria added before the context was set are dropped.
        this.userWhereCriteria = (List) session
                .getAttribute(getUserWhereCriteriaSessionKey());
    }

    public Object retrieve(ModelExecutionContext context)
            throws ModelControlException {
        // A null context is allowed and passed on to executeSelect; any non-null context that is
        // not a dataset context is rejected before the database is touched.
        if ((context != null)
                && (context instanceof DatasetModelExecutionContext == false)) {
            throw new IllegalArgumentException(
                    "Context must be a valid instance "
                            + "of type "
                            + DatasetModelExecutionContext.class.getName()
                            + " (context = " + context + ")");
        }

        try {
            executeSelect((DatasetModelExecutionContext) context);

            // Returns the model's stored ResultSet rather than executeSelect's return value.
            return getResultSet();
        } catch (SQLException e) {
            throw new ModelControlException(e);
        }
    }

    public void setDataSourceName(String value) {
        this.dataSourceName = value;
    }

    public void setDefaultConnectionPassword(String value) {
        this.defaultPassword = value;
    }

    public void setDefaultConnectionUser(String value) {
        this.defaultUser = value;
    }

    public void setDeleteSQL(String value) {
        this.deleteSQL = value;
    }

    public void setDelimitedTableNames(String value) {
        setModifyingQueryTableName(value);
    }

    public void setFieldValueWhereCriterion(String logicalFieldName) {
        // A null operator becomes "=" in the two-argument form.
        setFieldValueWhereCriterion(logicalFieldName, null);
    }

    public void setFieldValueWhereCriterion(String logicalFieldName,
            String operator) {
        if (operator == null) {
            operator = "=";
        }

        // Putting the same field again replaces its operator instead of adding a second criterion.
        getFieldValueWhereCriteria(true).put(logicalFieldName, operator);
    }

    public void setInsertSQL(String value) {
        this.insertSQL = value;
    }

    private void setInternalWhereCriterion(String logicalFieldName,
            String operator) {
        if (operator == null) {
            operator = "=";
        }

        // Same replace-on-repeat rule as the field-value criteria; the stored operator is not what
        // getInternalWhereCriteriaString renders, since it always writes " = ".
        getInternalWhereCriteria(true).put(logicalFieldName, operator);
    }

    public void setModifyingQueryTableName(String value) {
        this.modifyingTableName = value;
    }

    protected void setNumAffectedRows(int value) {
        this.numAffectedRows = value;
    }

    /**
     * Restoring happens immediately, so user criteria added before this call are replaced by
     * whatever the session holds; a null context fails inside the restore.
     */
    public void setRequestContext(RequestContext value) {
        this.requestContext = value;
        restoreSessionedUserWhereCriteria(this.requestContext);
    }

    /**
     * A non-null value bypasses template filling; setting null returns to building from the
     * template.
     */
    public void setSelectSQL(String value) {
        this.selectSQL = value;
    }

    public void setSelectSQLTemplate(String value) {
        this.selectSQLTemplate = value;
    }

    public void setSelectSQLTemplateWhereToken(String value) {
        this.selectSQLTemplateWhereToken = value;
    }

    // Sets string used for static WHERE criteria.
    // Can pass NULL to remove static criteria.

    public void setStaticWhereCriteriaString(String value) {
        // Raw SQL placed first in the generated WHERE clause; passing null removes it.
        this.staticWhereCriteria = value;
    }

    // Sets a flag that indicates whether the SQL should be printed out via
    // Log.log() before execution (used for debugging and development).

    public void setTraceSQL(boolean value) {
        this.traceSQL = value;
    }

    public void setUpdateSQL(String value) {
        this.updateSQL = value;
    }

    /**
     * A non-null value replaces the whole generated clause and must include the WHERE keyword
     * itself; passing null returns to the generated clause.
     */
    public void setWhereClauseOverride(String value) {
        this.whereClauseOverride = value;
    }

    /**
     * Only values of class String are quoted and escaped; numbers, dates and every other class are
     * written with their toString text.
     */
    protected boolean shouldQuoteType(Class columnClass) {
        if (columnClass == String.class) {
            return true;
        }

        return false;
    }

    /**
     * Delegates to shouldQuoteType, so overriding that method changes both.
     */
    protected boolean shouldQuoteValue(Class columnClass) {
        return shouldQuoteType(columnClass);
    }

    // Stores sessioned user-added where criteria into the model.

    protected void storeSessionedUserWhereCriteria(RequestContext requestContext) {
        // The session is read from the request held by the given context, which must be non-null.
        HttpSession session = requestContext.getRequest().getSession();

        if (session == null) {
            return;
        }

        List criteria = getUserWhereCriteria(false);

        // A non-empty list is stored under the model's key; an empty or absent list removes the
        // attribute so stale criteria do not return on the next request.
        if ((criteria != null) && (criteria.size() != 0)) {
            session.setAttribute(getUserWhereCriteriaSessionKey(), criteria);
        } else {
            session.removeAttribute(getUserWhereCriteriaSessionKey());
        }
    }

    public Object update(ModelExecutionContext context)
            throws ModelControlException {
        try {
            // Returns the affected-row count boxed in an Integer, or -1 when beforeExecute
            // cancelled the update; a SQLException is wrapped after onDatabaseError has seen it.
            return new Integer(executeUpdate(context));
        } catch (SQLException e) {
            throw new ModelControlException(e);
        }
    }
}
