package com.meltatra.jato.model.sql;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestParticipant;
import com.meltatra.jato.model.DatasetModelExecutionContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;
import com.meltatra.jato.util.ProfileTimer;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * A generic base class for stored procedure models.
 */
@SuppressWarnings(value={"unchecked", "rawtypes"})
public class StoredProcModelBase extends ResultSetModelBase
    implements StoredProcModel, RequestParticipant
{
    ////////////////////////////////////////////////////////////////////////////
    // Local constants
    ////////////////////////////////////////////////////////////////////////////

    public final static String RESULT_PARAM_NAME = "RESULT_PARAM";
    public final static boolean DEBUG_TRACE_PROC = true;

    protected final static boolean
        OPTION_UNILATERALLY_REGISTER_INPUT_TYPE = false;

    ////////////////////////////////////////////////////////////////////////////
    // Instance variables
    ////////////////////////////////////////////////////////////////////////////

    // The request context.
    private transient RequestContext requestContext;

    // The data source name used to obtain the default connection.
    private String dataSourceName;

    // The procedure schema (optional).
    private transient StoredProcSchema procedureSchema;

    // Map that stores parameter values.
    private Map parameterValues = new HashMap();

    // Map used for generic objects returned from a procedure.
    private Map otherSQLTypeMap = new HashMap();

    // allow optional user/password memory settings
    private String defaultUser = null;
    private String defaultPassword = null;

    ////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Constructs a stored proc model with no underlying procedure
     * schema.
     */
    public StoredProcModelBase()
    {
    }

    /**
     * Constructs a stored proc model with a given procedure schema.
     * <br><b>Note:</b> if a procedure schema is specified, this model
     * is capable of registering and mapping input and output parameter
     * values.
     *
     * @param schema a stored proc schema to associate with
     * this model.
     */
    public StoredProcModelBase(StoredProcSchema schema)
    {
        // Goes through the setter, so a subclass override of setProcedureSchema also runs during
        // construction.
        setProcedureSchema(schema);
    }


    ////////////////////////////////////////////////////////////////////////////
    // Event handlers
    ////////////////////////////////////////////////////////////////////////////

    /**
     * The method is called immediately after the procedure call has
     * executed.
     *
     * <p>
     * The <code>statement</code> parameter passed in is the same statement that
     * was used to execute the procedure.
     *
     * @param context the execution context passed by the caller (if any)
     * @param statement the callable statement which was used to execute
     * the procedure.
     * @throws ModelControlException if an error should be communicated
     * to the caller.  Throwing an exception will have the
     * immediate effect of passing this exception to the
     * caller (up the exception handling chain) and stopping further
     * Model processing.
     */
    protected void afterExecute(ModelExecutionContext context,
      CallableStatement statement) throws ModelControlException
    {
    }

    /**
     * Allows the application to alter the procedure SQL before its use
     * as part of a <code>execute()</code> call.
     * <p>
     * The <code>procedureSQL</code> parameter contains the JDBC
     * escape sequence string represeting this procedure.
     * <p>
     * If a valid (modified) SQL escape string is returned, it will be
     * used. If null is returned, the procedure is not executed.
     *
     * @param context the execution context passed by the caller (if any)
     * @param procedureSQL a valid JDBC-style SQL escape string (e.g.
     * <code>{call ...}</code>
     * @throws ModelControlException if an error should be communicated
     * to the caller.  Throwing an exception will have the
     * immediate effect of passing this exception to the
     * caller (up the exception handling chain) and stopping further
     * Model processing.
     */
    protected String beforeExecute(ModelExecutionContext context,
      String procedureSQL) throws ModelControlException
    {
        return procedureSQL;
    }

    /**
     * Clears out any parameter values that have been previously
     * given to this model.
     */
    public void clear()
    {
        // Drops the parameter map (inputs, mapped outputs and the result value) as well as the
        // state the superclass clears. The parameters are cleared first.
        clearParameterValues();
        super.clear();
    }

    /**
     * Clears out any parameter values that have been previously
     * given to this model.
     */
    public void clearParameterValues()
    {
        // This also removes the entry stored under RESULT_PARAM_NAME, so getResultParameterValue
        // returns null afterwards.
        parameterValues.clear();
    }

    /**
     * Constructs a JDBC escape string based on the current call
     * schema.
     *
     * <p>
     * The following string formats can be generated:
     * <ul><code>{call &lt;ProcName&gt;(?,...)}</code>
     * <br><code>{?=call &lt;ProcName&gt;(?,...)}</code></ul>
     *
     * @return a valid JDBC escape string.
     */
    protected String constructProcedureSQL()
    {
        StringBuffer procCall = new StringBuffer();

        // The schema must be set. Without one this throws NullPointerException, as do
        // registerParameters and mapOutputParameters, unless a subclass overrides them.
        StoredProcSchema procSchema = getProcedureSchema();

        // start the call String
        // result parameters are represented by '?'
        if(procSchema.hasResultParameter())
            procCall.append("{?=call ");

        else
            procCall.append("{call ");

        // indicate procedure name
        procCall.append(procSchema.getProcedureName());

        // indicate start of parameter list
        procCall.append("(");

        // specify the actual parameter list
        StoredProcParameterDescriptor[] paramDescriptors =
            procSchema.getParameterDescriptors();

        // Placeholders are positional only. For procedure P with two descriptors and a result
        // parameter this yields "{?=call P(?,?)}"; with no descriptors and no result it yields
        // "{call P()}".
        for(int paramCnt = 0; paramCnt < paramDescriptors.length; paramCnt++)
        {
            // if this is not the first parameter, append a ','
            if(paramCnt > 0)
                procCall.append(",");

            // insert a placeholder for the current parameter
            // note that there is nothing specific to use the actual
            // parameter name at this point
            procCall.append("?");
        }
        // indicate end of parameter list
        procCall.append(")}");

        return procCall.toString();
    }

    /**
     * Executes this model as a stored procedure. This is a convenience
     * method for <code>executeProcedure</code>.
     *
     * <p>
     * This method will wrap any checked SQL exception into a
     * <code>ModelControlException</code> and rethrow it.
     *
     * @param context the execution context.
     *
     * @return the value returned by <code>executeProcedure</code>.
     *
     * @exception ModelControlException if any error occurs.
     */
    public Object execute(ModelExecutionContext context)
        throws ModelControlException
    {
        try
        {
            return executeProcedure(context);
        }
        catch (SQLException se)
        {
            throw new ModelControlException(se);
        }
    }

    /**
     * Executes the current model as a stored procedure.
     *
     * @param context the execution context.
     * @return the procedure's result parameter value, or null
     * @exception SQLException if a database access error occurs.
     * @exception ModelControlException if any other error occurs.
     */
    public Object executeProcedure(ModelExecutionContext context)
        throws SQLException, ModelControlException
    {
        CallableStatement statement = null;
        Connection connection = null;
        boolean createdConnection = false;
        boolean createdStatement = false;
        ProfileTimer timer = new ProfileTimer();
        timer.start();

        // The SQL is built and passed to beforeExecute before any connection is taken. A null from
        // the hook returns null without touching the database, and afterExecute is not called.
        String procedureSQL = constructProcedureSQL();

        // check with concrete model to see what goes
        procedureSQL = beforeExecute(context, procedureSQL);

        if(procedureSQL == null)
            return null;

        try
        {
        	  if(context != null && context instanceof SQLModelExecutionContext) {
                if(((SQLModelExecutionContext)context).getStatement() != null &&
                  !(((SQLModelExecutionContext)context).getStatement()
                  instanceof CallableStatement)) {
                    throw new IllegalArgumentException("If a statement is " +
                    "provided in the execution context it must be of type " +
                    CallableStatement.class.getName());
                }
                // A statement from the context is used as it stands, so the SQL returned by
                // beforeExecute is not applied to it. That statement and its connection belong to
                // the caller and are not closed in the finally block.
                statement = (CallableStatement)((SQLModelExecutionContext)
                    context).getStatement();
                connection = ((SQLModelExecutionContext)
                    context).getConnection();
        	  }

            // if the context contained a statement, use it, otherwise
            // create a new one
            if(statement == null)
            {
                // if the context contained a connection, use it, otherwise
                // create a new one
                  if(connection == null) {
                     // A connection taken here is closed in the finally block, because
                     // createdConnection is set.
                     connection = getDefaultConnection();
                     createdConnection = true;
                  }

                // A statement prepared here is closed in the finally block, because
                // createdStatement is set.
                statement = connection.prepareCall(procedureSQL);
                createdStatement = true;
            }

            // register param values
            registerParameters(statement);

            // enforce that any previous result set is cleared.
            super.clearResultSet();

            // execute the procedure
            Object returnValue = null;
            // Parameters are registered before the previous result set is cleared. Any input that
            // falls back to a field value through getValue therefore still sees the earlier result
            // set.
            statement.execute();

            // obtain the result set returned by the procedure, if any
            ResultSet rs = obtainResultSet(statement);

            // This check runs after execute, so the procedure has already run when the
            // IllegalArgumentException is thrown.
            if(rs != null)
            {
                // Make sure the specified context is a dataset execution
                // context!
                if(context != null &&
                    (! (context instanceof DatasetModelExecutionContext)))
                {
                    throw new IllegalArgumentException("Context must be a valid "
                        + "instance of type " +
                        DatasetModelExecutionContext.class.getName() +
                        " when a result set is returned from "
                        + "a procedure (context = " + context + ")");
                }

                // use the returned result set
                setResultSet(rs);
            }

            // position the result set according to the context, if any
            if(rs != null)
                this.positionResultSet(((DatasetModelExecutionContext)context));

            // map output parameters to parameter_value map
            returnValue = mapOutputParameters(statement);

            // Runs only after a successful execute and after output mapping, so overrides can read
            // mapped parameter values here.
            afterExecute(context, statement);

            return returnValue;
        }
        catch (SQLException se)
        {
             // Only SQLException reaches this hook. The same exception is rethrown afterwards, and
             // other exception types skip the hook.
             onDatabaseError(context, se);
             throw se;
        }
        finally
        {
            // if a new statement was created, close it
            if(createdStatement && statement != null)
            {
                // The statement is closed before the connection it was prepared on.
                statement.close();
            }

            // if a new connection was created, close it
            if(createdConnection && connection != null)
            {
                // close the connection
                connection.close();
            }
        }
    }

    /**
     * Retrieves the datasource name associated with this model
     * instance
     * @return the datasource name
     */
    public String getDataSourceName() {
        return dataSourceName;
    }

    /**
     * Obtains the default connection
     *
     * <p>
     * This method can be overriden by a subclass to relinquish the request
     * context's database connection manager and provide your own JDBC connection
     * to the database.
     * <p>
     * The default implementation uses the request context
     * (by calling <code>getRequestContext()</code>) and obtains a connection
     * for this model's datasource name from its SQL connection manager,
     * using the default connection user and password if a user is set.
     *
     * <p>
     * Because this method uses the request context it can only be called
     * when a context is available (typically when calling
     * <code>execute</code>.
     *
     * @return a valid JDBC connection
     * @throws SQLException if a connection could not be generated.
     */
    public Connection getDefaultConnection() throws SQLException
    {
        RequestContext rc = getRequestContext();
//Assign the connection
        Connection dbConnection = null;

        if(rc != null)
        {
          // A null or blank user means the connection is requested by datasource name alone.
          // Otherwise the stored user and password are passed with it.
          if(getDefaultConnectionUser() == null ||
             getDefaultConnectionUser().trim().length() == 0) {

             // get the connection from the model-level datasource name
             dbConnection = rc.getSQLConnectionManager().
               getConnection(getDataSourceName());
          }

          else {
            // get the connection using the model's default user
            dbConnection = rc.getSQLConnectionManager().
              getConnection(getDataSourceName(), getDefaultConnectionUser(),
                            getDefaultConnectionPassword());
          }
        }

        else
        {
            // Without a request context no connection can be obtained, so execute fails here
            // unless a context statement or connection is supplied.
            throw new SQLException("Could not obtain connection because" +
                                   " request context is null");
        }

        return dbConnection;
    }

    /**
     * Returns the default connection password associated with
     * this model instance
     * @return the default connection password
     * @see #setDefaultConnectionPassword(String)
     */
    public String getDefaultConnectionPassword() {
      return defaultPassword;
    }

    /**
     * Returns the default connection user name associated with
     * this model instance
     * @return the default connection user name
     * @see #setDefaultConnectionUser(String)
     */
    public String getDefaultConnectionUser() {
      return defaultUser;
    }

    public Class getFieldClass(String name)
    {
        StoredProcParameterDescriptor pd = null;
        QueryFieldDescriptor fd = null;

        if(this.getProcedureSchema() != null)
            pd = getProcedureSchema().getParameterDescriptor(name);

        if(this.getFieldSchema() != null)
            fd = getFieldSchema().getFieldDescriptor(name);

        // if both a parameter and a field descriptor exist, it's
        // ambiguous
        if(pd != null && fd != null)
        {
            // Throws Error, not an exception, when a name is both a parameter and a field, so
            // ordinary exception handlers will not catch it.
            throw new Error("Ambiguous field name \"" + name + "\".  " +
                "This name appears in both the parameter descriptors " +
                "and the field descriptors for this model");
        }

        Class fieldClass = null;

        // Returns null when the name is in neither schema.
        if(pd != null)
            fieldClass = pd.getParameterClass();

        else if(fd != null)
            fieldClass =  fd.getFieldClass();

        return fieldClass;
    }

    /**
     * Returns the SQL to Java object type mapping that is to be used
     * for each output parameter of type OTHER.
     *
     * @return a SQL -&gt; Java object type map.
     */
    public Map getOtherSQLTypeMap()
    {
        // Returns the live map, so changes made by the caller affect later output mapping.
        return otherSQLTypeMap;
    }

    /**
     * Returns the value of a the given parameter.<p>
     *
     * @param paramName the procedure parameter name.
     * @return parameter value that has been explicitly set or returned.
     */
    public Object getParameterValue(String paramName)
    {
        return parameterValues.get(paramName);
    }

    /**
     * Returns the procedure schema associated with this model.
     *
     * <p>
     * If a procedure schema is associated with this model the model
     * will use the schema for parameter registration and mapping.
     * Otherwise it is up to the application to override the
     * <code>registerParameters</code> and <code>mapOutputParameters</code>
     * methods.
     *
     * @return a valid procedure schema, or null if none has been
     * given.
     */
    public StoredProcSchema getProcedureSchema()
    {
        return procedureSchema;
    }

    public RequestContext getRequestContext()
    {
        return requestContext;
    }
    /**
     * Returns the return parameter value of the procedure call as a
     * <code>Object</code>.
     *
     * @return the returned value (as an Object)
     */
    public Object getResultParameterValue()
    {
        return parameterValues.get(RESULT_PARAM_NAME);
    }

    /**
     * Returns the value for the given field or the parameter name.
     *
     * @param fieldName the field or parameter name.
     * @return field value.
     */
    public Object getValue(String fieldName)
    {
        // A non-null parameter value hides a field of the same name. A parameter that is absent,
        // or was SQL NULL on output, falls through to the superclass value.
        Object paramValue = getParameterValue(fieldName);

        if(paramValue != null)
            return paramValue;

        else
            return super.getValue(fieldName);
    }

    /**
     * Returns the values for the given field or the parameter name.
     *
     * @param fieldName the field or parameter name.
     * @return field values.
     */
     public Object[] getValues(String fieldName)
    {
        // Same precedence as getValue: a parameter value hides the field values.
        Object paramValue = getParameterValue(fieldName);

        if(paramValue != null)
            if(paramValue.getClass().isArray() &&
               !paramValue.getClass().getComponentType().isPrimitive())
            {
               // Object arrays are returned as is, not copied. For example, String[]{"a","b"}
               // comes back as that same array.
               return (Object[])paramValue;
            }
            else {
               // Scalars and primitive arrays are wrapped in a one-element array. For example,
               // int[]{1,2} becomes Object[]{int[]{1,2}}.
               return new Object[] { paramValue };
            }
        else
            return super.getValues(fieldName);
    }

    /**
     * Maps output parameter values from the given statement (remote
     * procedure instance) and stores them in the parameter value map.
     *
     * <p>
     * Parameters of SQL type OTHER are retrieved using the SQL type
     * map.
     *
     * @param statement a previously executed <code>CallableStatement</code>
     * @return the procedure's returned value (if any)
     * @see StoredProcSchema#getParameterDescriptor
     */
    protected Object mapOutputParameters(CallableStatement statement)
        throws SQLException
    {
        StoredProcSchema schema = getProcedureSchema();

        int i;
        StoredProcParameterDescriptor[] descriptors =
            schema.getParameterDescriptors();
        // {?=call P(?,...)} makes the result JDBC parameter 1; the procedure's parameters follow it.
        int first = schema.hasResultParameter() ? 2 : 1;

        Map sqlTypeMap = getOtherSQLTypeMap();

        Object globalReturnObject = null;

        // The earlier value is removed first, so an SQL NULL output leaves no entry rather than a
        // stale one.
        for(i = 0; i < descriptors.length; i++)
        {
            // only process output and in/out parameters
            if( (descriptors[i].getParameterType() == StoredProcParameterDescriptor.PARAM_OUT) ||
                (descriptors[i].getParameterType() == StoredProcParameterDescriptor.PARAM_INOUT))
            {
                // first remove any existing parameter value
                removeParameterValue(descriptors[i].getName());

                // wasNull reports on the most recent getObject call, so it must directly follow
                // the read of this parameter.
                Object returnObject = null;

                // parameters of type OTHER are retrieved using the
                // SQL type map
                if(descriptors[i].getSQLType() == Types.OTHER)
                    returnObject = statement.getObject(i + first, sqlTypeMap);

                else
                    returnObject = statement.getObject(i + first);

                // only store the value if it was not SQL NULL
                if(!statement.wasNull())
                {
                    // add this one to the parameter value map
                    setParameterValue(descriptors[i].getName(),returnObject);
                }
            }
        } // next parameter

        // if a return parameter exists, map that parameter
        if(schema.hasResultParameter())
        {
            Object returnObject = null;

            // parameters of type OTHER are retrieved using the
            // SQL type map
            if(schema.getResultParameterDescriptor().getSQLType() == Types.OTHER)
                returnObject = statement.getObject(1, sqlTypeMap);

            else
                returnObject = statement.getObject(1);

            // only store the value if it was not SQL NULL
            if(!statement.wasNull())
            {
                // save the returned value into the parameter map
                // with <RESULT_PARAM> as name
                setResultParameterValue(returnObject);

                // this will finally be returned
                globalReturnObject = returnObject;
            }
        }

        // Null both when there is no result parameter and when the result was SQL NULL.
        return globalReturnObject;
    }

    /**
     * The method is called to retrieve the result set for this
     * procedure.  This implementation returns
     * <code>statement.getResultSet()</code>.
     *
     * <p>
     * Returns null if a statement has no result set.
     * <p>
     * Subclasses can override this method to retrieve an alternate
     * result set.
     *
     * @param statement the callable statement which was used to execute
     * the procedure.
     */
    protected ResultSet obtainResultSet(CallableStatement statement)
      throws SQLException
    {
        return statement.getResultSet();
    }

    /**
     * The method is called whenever a database error has occurred
     * during the model's execution (e.g. <code>execute</code>).
     *
     * @param context the execution context passed by the caller (if any)
     * @param se the exception that was thrown (rethrown after this
     * method is called).
     */
    protected void onDatabaseError(ModelExecutionContext context,
        SQLException se)
    {
    }

    /**
     * Registers input and output parameter values
     * in the given callable statement (intended for stored
     * proc calls).
     *
     * <p>
     * The default implementation sets all "IN" and "INOUT"
     * values specifie in the call schema and registers all
     * "OUT" and "INOUT" values specified in the call schema.
     * In addition, the return parameter is registered if
     * specified in the call schema.
     *
     * @param statement a valid callable statement
     */
    protected void registerParameters(CallableStatement statement)
        throws SQLException
    {
        StoredProcSchema schema = getProcedureSchema();

        int i;
        StoredProcParameterDescriptor[] descriptors =
            schema.getParameterDescriptors();
        // {?=call P(?,...)} makes the result JDBC parameter 1; the procedure's parameters follow it.
        int first = schema.hasResultParameter() ? 2 : 1;

        // set input and register output parameters
        for(i = 0; i < descriptors.length; i++)
        {
            // set only input and inout types
            if( (descriptors[i].getParameterType() ==
                    StoredProcParameterDescriptor.PARAM_IN) ||
                (descriptors[i].getParameterType() ==
                    StoredProcParameterDescriptor.PARAM_INOUT))
            {
                // Uses getValue, so an input with no parameter value takes the value of a
                // same-named field from the superclass.
                Object paramValue = getValue(descriptors[i].getName());

                // temporary debugging message
                if(DEBUG_TRACE_PROC)
                {
                    System.out.println("REG_PARAM: Registering IN " + descriptors[i].getName() +
                                       " = " + paramValue + ")");
                }

                // if the parameter is not set,
                // set it to null.
                if(paramValue == null)
                {
                    // A missing value is bound as NULL using the descriptor's declared SQL type.
                    statement.setNull(
                        i + first,
                        descriptors[i].getSQLType());
                }

                // otherwise set the value
                else
                {
                    // No SQL type is passed, so the driver picks one from the Java class of the
                    // value.
                    statement.setObject(i + first, paramValue);
                }
            }

            // register only output and inout types
            if( (descriptors[i].getParameterType() ==
                    StoredProcParameterDescriptor.PARAM_OUT) ||
                (descriptors[i].getParameterType() ==
                    StoredProcParameterDescriptor.PARAM_INOUT))
            {
               // temporary debugging message
               if(DEBUG_TRACE_PROC)
               {
                   System.out.println("REG_PARAM: Registering OUT " +
                                  descriptors[i].getName() + " (type = " +
                                  descriptors[i].getSQLType() + ")");
               }

               // INOUT parameters reach both branches: they are bound as input and registered as
               // output.
               statement.registerOutParameter(
                       i + first,
                       descriptors[i].getSQLType());
            }
       } // next parameter

       // if a return parameter exists, register that
       if(schema.hasResultParameter())
       {
           // temporary debugging message
           if(DEBUG_TRACE_PROC)
           {
               System.out.println("REG_PARAM: Registering RESULT " +
                              schema.getResultParameterDescriptor().getName() +
                              " (type = " +
                              schema.getResultParameterDescriptor().getSQLType() + ")");
           }

           statement.registerOutParameter(
                1,
                schema.getResultParameterDescriptor().getSQLType());
       }
    }

    /**
     * Removes a parameter value from the internal map.
     *
     * <p>
     * This can be helpful when applications clear the model without
     * clearing parameter values.
     *
     * @param paramName the parameter to be removed
     */
    public void removeParameterValue(String paramName)
    {
        parameterValues.remove(paramName);
    }

    /**
     * Sets the datasource name for this model.
     *
     * <p>
     * The default datasource name is null.
     *
     * @param name name of the JDBC datasource.
     */
    public void setDataSourceName(String name) {
      dataSourceName = name;
    }

    /**
     * The data source connection password (optional)
     */
    public void setDefaultConnectionPassword(String password) {
      defaultPassword = password;
    }

    /**
     * The data source connection user (optional)
     */
    public void setDefaultConnectionUser(String user) {
      defaultUser = user;
    }

    /**
     * Sets the SQL to Java object type mapping that is to be used
     * for each output parameter of type OTHER.
     *
     * @param otherSQLTypeMap a SQL -&gt; Java object type map.
     */
    public void setOtherSQLTypeMap(Map otherSQLTypeMap)
    {
        // Stores the given map by reference. Later changes to it are seen by mapOutputParameters.
        this.otherSQLTypeMap = otherSQLTypeMap;
    }

    /**
     * Sets the value of a parameter.  This can be used to set input, input-ouput
     * and even output parameters.  Values of output parameters are replaced
     * when they are mapped after an <code>execute</code>.
     *
     * @param paramName the procedure parameter name.
     * @param value the parameter value
     */
    public void setParameterValue(String paramName, Object value)
    {
        parameterValues.put(paramName, value);
    }

    /**
     * Sets the procedure schema for this model.
     *
     * @param schema the procedure schema.
     */
    public void setProcedureSchema(StoredProcSchema schema)
    {
        this.procedureSchema = schema;
    }

    public void setRequestContext(RequestContext rc)
    {
        this.requestContext = rc;
    }

    /**
     * Sets the parameter result return value of the procedure call.
     *
     * @param value the return value to set
     */
    protected void setResultParameterValue(Object value)
    {
        // Shares the map with named parameters. A parameter whose logical name equals
        // RESULT_PARAM_NAME would overwrite this entry.
        parameterValues.put(RESULT_PARAM_NAME, value);
    }

}
