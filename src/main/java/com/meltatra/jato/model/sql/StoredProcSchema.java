package com.meltatra.jato.model.sql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stored procedure schema - describes a prcedure and its input and/or
 * output parameters.
 */
public class StoredProcSchema implements Serializable
{
    ////////////////////////////////////////////////////////////////////////////
    // State variables
    ////////////////////////////////////////////////////////////////////////////

    // The list of parameter descriptors.
    private List descriptorList = new ArrayList();

    // Map of descriptors (for mapping by name).
    private Map descriptorMap = new HashMap();

    // Cached array of all descriptors.
    private transient StoredProcParameterDescriptor[] descriptorArray;

    // Reference to return parameter descriptor (optional).
    private StoredProcParameterDescriptor resultDescriptor;

    // Call name.
    private String name;

    ////////////////////////////////////////////////////////////////////////////
    // Accessors
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Adds a procedure parameter to the list of procedure parameters.
     *
     * @param descriptor a valid procedure parameter descriptor.
     */
    public void addParameterDescriptor(StoredProcParameterDescriptor descriptor)
    {
        // result/return parameters must be set via
        // setResultParameterDescriptor()
        if(descriptor.getParameterType() == StoredProcParameterDescriptor.PARAM_RESULT)
            throw new IllegalArgumentException("Parameter cannot be of type PARAM_RESULT");

        // add to the descriptor list
        else
        {
            // The list keeps every descriptor in call order, but the map keeps only the last one
            // per logical name. With duplicate names, both get placeholders while lookup by name
            // finds only the later one.
            descriptorList.add(descriptor);
            descriptorMap.put(descriptor.getName(), descriptor);

            // to ensure synchronization with list and map,
            // nullify the descriptor (so that it is generated on the
            // next call to getParameterDescriptors())
            descriptorArray = null;
        }
    }

    /**
     * Returns the number of parameters.
     */
    public int getNumParameters()
    {
        // Excludes the result parameter, which is held separately.
        return descriptorList.size();
    }

    /**
     * Returns the parameter descriptor for the given parameter index.
     *
     * @param paramIndex a valid parameter index.
     */
    public StoredProcParameterDescriptor getParameterDescriptor(int paramIndex)
    {
        // The index is zero-based into the call-order list. Out-of-range values throw
        // IndexOutOfBoundsException.
        return (StoredProcParameterDescriptor)
            descriptorList.get(paramIndex);
    }

    /**
     * Returns the parameter descriptor for the given parameter name.
     *
     * @param paramName a parameter name.
     */
    public StoredProcParameterDescriptor getParameterDescriptor(String paramName)
    {
        // The result parameter is not in this map, so it cannot be found by name here.
        return (StoredProcParameterDescriptor)
            descriptorMap.get(paramName);
    }

    /**
     * Returns the array of procedure parameter descriptors.
     */
    public StoredProcParameterDescriptor[] getParameterDescriptors()
    {
        // The array is transient, so after deserialization it is null and is rebuilt from the list
        // on first use.
        if(descriptorArray == null)
            descriptorArray = (StoredProcParameterDescriptor[])
            descriptorList.toArray(new StoredProcParameterDescriptor[0]);

        // Returns the cached array itself, so callers share it until the next add invalidates it.
        return descriptorArray;
    }

    /**
     * Returns the procedure name.
     */
    public String getProcedureName()
    {
        return name;
    }

    /**
     * Returns the return parameter/result parameter.
     */
    public StoredProcParameterDescriptor
        getResultParameterDescriptor()
    {
        return resultDescriptor;
    }

    /**
     * Returns true if this schema has a result parameter.
     */
    public boolean hasResultParameter()
    {
        // True only once setResultParameterDescriptor has stored a descriptor. No method unsets
        // it.
        return getResultParameterDescriptor() != null;
    }

    /**
     * Sets the procedure name.
     *
     * @param name a valid procedure name as known by the running database
     * instance.
     */
    public void setProcedureName(String name)
    {
        this.name = name;
    }

    /**
     * Sets the return parameter (a <code>StoredProcParameterDescriptor</code>
     * with <code>PARAM_RESULT</code> parameter type.
     *
     * @param descriptor a valid result parameter descriptor.
     */
    public void setResultParameterDescriptor(StoredProcParameterDescriptor descriptor)
    {
        // Unlike addParameterDescriptor, the descriptor goes to neither the list nor the map. A
        // null argument throws NullPointerException here.
        if(descriptor.getParameterType() != StoredProcParameterDescriptor.PARAM_RESULT)
            throw new IllegalArgumentException("Parameter must be of type PARAM_RESULT");

        else
            resultDescriptor = descriptor;
    }

}
