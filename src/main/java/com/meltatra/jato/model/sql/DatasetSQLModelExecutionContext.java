package com.meltatra.jato.model.sql;

import com.meltatra.jato.model.DatasetModelExecutionContextImpl;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Provides an execution context for the execution of
 * <code>DatasetSQLModel</code>
 * operations.
 */
public class DatasetSQLModelExecutionContext
        extends DatasetModelExecutionContextImpl
        implements SQLModelExecutionContext {
    /**
     * Both fields are only stored and returned here; this class never opens, uses or closes them,
     * so ownership stays with whoever supplied them.
     */
    private Connection connection;
    private Statement statement;

    /**
     * Create a new SQL model execution context with no
     * pre-set connection or statement.  The model may be
     * expected to establish connnections and statements as
     * needed.
     */
    public DatasetSQLModelExecutionContext() {
    }

    /**
     * Creates new SQL model execution context with no
     * pre-set connection or statement, and with the indicated
     * result set offset and size parameters. The model may be
     * expected to establish connnections and statements as
     * needed.
     */
    public DatasetSQLModelExecutionContext(int datasetOffset, int datasetSize) {
        super(datasetOffset, datasetSize);
    }

    /**
     * Creates a new SQL model execution context with a pre-existing
     * connection
     * that can/should be used by the model to execute its SQL commands.
     */
    public DatasetSQLModelExecutionContext(Connection connection) {
        // The offset and size are left to the superclass's no-argument defaults; only the
        // connection is recorded.
        setConnection(connection);
    }

    /**
     * Creates a new SQL model execution context with a pre-existing
     * connection
     * that can/should be used by the model to execute its SQL commands.
     */
    public DatasetSQLModelExecutionContext(Connection connection,
                                           int datasetOffset, int datasetSize) {
        super(datasetOffset, datasetSize);
        setConnection(connection);
    }

    /**
     * Creates a new SQL model execution context with a pre-existing
     * statement
     * that can/should be used by the model to execute its SQL commands.
     */
    public DatasetSQLModelExecutionContext(Statement statement) {
        // A statement given here does not set the connection field, so getConnection() stays null
        // unless set separately.
        setStatement(statement);
    }

    /**
     * Creates a new SQL model execution context with a pre-existing
     * statement
     * that can/should be used by the model to execute its SQL commands.
     */
    public DatasetSQLModelExecutionContext(Statement statement,
                                           int datasetOffset, int datasetSize) {
        super(datasetOffset, datasetSize);
        setStatement(statement);
    }

    /**
     * Returns the pre-established connection, if any.
     */
    public Connection getConnection() {
        return connection;
    }

    /**
     * Returns the pre-established statement, if any.
     */
    public Statement getStatement() {
        return statement;
    }

    /**
     * Sets the pre-established connection, if any.
     */
    public void setConnection(Connection value) {
        // Null is accepted and simply clears the pre-established connection.
        this.connection = value;
    }

    /**
     * Sets the pre-established statement, if any.
     */
    public void setStatement(Statement value) {
        this.statement = value;
    }

}
