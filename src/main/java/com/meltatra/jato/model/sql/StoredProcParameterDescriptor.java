package com.meltatra.jato.model.sql;

import java.io.Serializable;

/**
 * Defines a procedure parameter's attributes for a given
 * stored procedure. Essentially stores the procedure parameter type,
 * it's type class (class of the stored data) and it's
 * corresponding SQL type.
 */
public class StoredProcParameterDescriptor
  implements Serializable
{
    ////////////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////////////

    /** Return parameter. */
    public final static int PARAM_RESULT = 0;

    /** Input parameter. */
    public final static int PARAM_IN = 1;

    /** Output parameter. */
    public final static int PARAM_OUT = 2;

    /** Input and output parameter. */
    public final static int PARAM_INOUT = 3;

    ////////////////////////////////////////////////////////////////////////////
    // State variables
    ////////////////////////////////////////////////////////////////////////////

    // The logical name of this procedure parameter. Used to store
    // this param's value within a model (as input or output).
    private String logicalName;

    // The parameter name as expected by the procedure.
    private String paramName;

    // SQL type.
    private int sqlType;

    // Parameter type (result, input, output or input-output).
    private int paramType;

    // Class type of the field.
    private Class fieldClass;


    ////////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Constructs a stored procedure parameter descriptor.
     */
    public StoredProcParameterDescriptor()
    {
    }

    /**
     * Constructs a stored procedure parameter descriptor with
     * the given initial values.
     */
    public StoredProcParameterDescriptor(
            String logicalName, String paramName,
            int paramType, int sqlType, Class fieldClass)
    {
        // paramType precedes sqlType and both are int, so swapped arguments still compile.
        this.logicalName = logicalName;
        this.paramName = paramName;
        this.sqlType = sqlType;
        this.fieldClass = fieldClass;
        this.paramType = paramType;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Accessors
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the java type class of this parameter instance.
     *
     * @return the field class corresponding to this parameter.
     */
    public Class getFieldClass()
    {
        // Backed by the same field as getParameterClass, so the two accessors always agree.
        return fieldClass;
    }

    /**
     * Returns the logical name of this parameter instance.
     *
     * <p>
     * The logical name is used for setting/getting
     * an input and output parameter's value.
     *
     * @return the logical name of this parameter instance.
     */
    public String getName()
    {
        // This name is the key in the model's parameter value map and in the schema's by-name
        // lookup.
        return logicalName;
    }


    /**
     * Returns the name used in the procedure call to refer to this
     * parameter.
     *
     * @return the name of this parameter as an <code>java.lang.String</code>
     */
    public String getParamName()
    {
        // The generated call binds by position, so this name does not appear in the SQL built by
        // the model.
        return paramName;
    }

    /**
     * Returns the java type class of this parameter instance.
     * Same as <code>getFieldClass()</code>.
     *
     * @return the parameter class corresponding to this parameter.
     */
    public Class getParameterClass()
    {
        return fieldClass;
    }

    /**
     * Returns the parameter type of this parameter instance.
     *
     * <p>
     * Parameter type values are defined via the <code>PARAM_RESULT</code>,
     * <code>PARAM_IN</code>, <code>PARAM_OUT</code> and
     * <code>PARAM_INOUT</code> constants.
     *
     * @return the parameter type corresponding to this parameter.
     */
    public int getParameterType()
    {
        // With the no-arg constructor this is 0, which is PARAM_RESULT, until setParameterType is
        // called. Such a descriptor is rejected by addParameterDescriptor.
        return paramType;
    }

    /**
     * Returns the SQL type constant corresponding to
     * this parameter instance.
     *
     * <p>
     * The SQL type constants are defined in <code>java.sql.Types</code>.
     *
     * @return the SQL type corresponding to this parameter.
     */
    public int getSQLType()
    {
        // With the no-arg constructor this is 0, which is java.sql.Types.NULL.
        return sqlType;
    }

    /**
     * Sets the class of this parameter's Java representation.
     *
     * @param fieldClass the class of this parameter's Java representation.
     */
    public void setFieldClass(Class fieldClass)
    {
        this.fieldClass = fieldClass;
    }

    /**
     * Sets the logical name of this parameter instance.
     *
     * @param logicalName the parameter logical name.
     */
    public void setName(String logicalName)
    {
        this.logicalName = logicalName;
    }

    /**
     * Sets the parameter name to be used by the procedure to
     * refer to this parameter.
     *
     * @param paramName a valid parameter name as per the procedure.
     */
    public void setParamName(String paramName)
    {
        this.paramName = paramName;
    }

    /**
     * Sets the java class type of this parameter descriptor.
     * Same as <code>setFieldClass()</code>.
     */
    public void setParameterClass(Class fieldClass)
    {
        // Writes the same field as setFieldClass.
        this.fieldClass = fieldClass;
    }

    /**
     * Sets the parameter type of this parameter instance.
     *
     * <p>
     * Parameter type values are defined via the <code>PARAM_RESULT</code>,
     * <code>PARAM_IN</code>, <code>PARAM_OUT</code> and
     * <code>PARAM_INOUT</code> constants.
     */
    public void setParameterType(int paramType)
    {
        this.paramType = paramType;
    }

    /**
     * Sets the SQL type of this parameter.
     *
     * <p>
     * The SQL type constants are defined in <code>java.sql.Types</code>.
     *
     * @param sqlType a valid SQL type (as per <code>java.sql.Types</code>)
     */
    public void setSQLType(int sqlType)
    {
        this.sqlType = sqlType;
    }

}
