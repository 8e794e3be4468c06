package com.meltatra.jato.model.sql;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;

import java.sql.SQLException;

/**
 * Provides the ability to transfer values to and from a statement
 * invoking a database stored procedure.  A stored procedure is object
 * may be used to manage the logic and state related to interacting
 * with a database stored procedure, and its related input and return
 * values.
 */
public interface StoredProcModel extends SQLModel {

    /**
     * Clears all parameter values set on this model.
     */
    public void clearParameterValues();
    
    /**
     * Execute the procedure related to this model, and
     * returns the result of the execution.
     */
    public Object executeProcedure(ModelExecutionContext context) throws SQLException,
            ModelControlException;
    
    /**
     * Returns the value object value of the indicated parameter
     */
    public Object getParameterValue(String name);
    
    /**
     * Returns the schema of the stored procedure.
     */
    public StoredProcSchema getProcedureSchema();
    
    /**
     * Returns the value of the procedure's result parameter.
     */
    public Object getResultParameterValue();
    
    /**
     * Removes the indicated parameter from the set of parameter values
     * related to this model.
     */
    public void removeParameterValue(String name);
    
    /**
     * Sets the indicated parameter to the user-provided value.
     */
    public void setParameterValue(String name, Object value);
}
