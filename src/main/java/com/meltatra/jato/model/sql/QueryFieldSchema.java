package com.meltatra.jato.model.sql;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides a list of QueryFieldDescriptor instances related to a query,
 * i.e. a list of fields related to a single database table in which all
 * relationships between a value object and a table may be completely expressed.
 */
public class QueryFieldSchema implements Serializable {
    /**
     * Keeps insertion order, which defines the index order of getFieldDescriptor(int) and
     * getFieldDescriptors().
     */
    private List fieldList = new ArrayList();

    // provides a cache for direct logical name lookup
    private Map fieldMap = new HashMap();
    /**
     * Rebuilt lazily from fieldList; transient so it is never part of the serialized form.
     */
    private transient QueryFieldDescriptor[] fieldArray;

    /**
     * Create a new field schema
     */
    public QueryFieldSchema() {
    }

    /**
     * Add a new field descriptor to the schema.
     */
    public void addFieldDescriptor(QueryFieldDescriptor value) {
        fieldList.add(value);
        // Keyed by logical name; a later descriptor with the same name replaces the earlier one in
        // the map, while both remain in the list.
        fieldMap.put(value.getName(), value);
        // Drops the cached array so the next getFieldDescriptors() call rebuilds it with the new
        // entry.
        fieldArray = null;
    }

    /**
     * Returns the field descriptor to the indicated field index.
     * The index of a field descriptor is based on the order in which
     * field descriptors were added to the schema, where the order
     * of update fields to another object is not necessarily related
     * to the order of fields in that object itself.  In this sense,
     * the results of this method and getFieldDescriptors are the same
     * ordering.
     */
    public QueryFieldDescriptor getFieldDescriptor(int index) {
        return (QueryFieldDescriptor) fieldList.get(index);
    }

    /**
     * Returns the field descriptor related to the indicated logical
     * field name
     */
    public QueryFieldDescriptor getFieldDescriptor(String name) {
        return (QueryFieldDescriptor) fieldMap.get(name);
    }

    /**
     * Returns a set of the currently-added field descriptors.  The order
     * of field descriptors related to this query indicates the order in which
     * they called <code>addFieldDescriptor</code>, and have no necessary
     * relation to the order of the fields in the value object itself.
     */
    public QueryFieldDescriptor[] getFieldDescriptors() {
        if (fieldArray == null) {
            // The cached array is returned to every caller, so writing into it changes what later
            // callers see until the next add.
            fieldArray = (QueryFieldDescriptor[]) fieldList
                    .toArray(new QueryFieldDescriptor[0]);
        }
        return fieldArray;
    }

    /**
     * Returns the number of field descriptors in this schema.
     */
    public int getNumFields() {
        return fieldList.size();
    }

    /**
     * Reads no stream data, so a deserialized instance keeps only its field initializers: empty
     * list and map.
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // create a serialization bug report.
        StringBuffer sb = new StringBuffer();
        sb.append("WARNING: The container is attempting to deserialize an instance of ");
        sb.append("QueryFieldSchema [");
        sb.append(this);
        sb.append("], but this object should ");
        sb.append("never be serialized.  This indicates a serious bug in your container. ");
        sb.append("Please contact the JATO team at " +
                "team@support.example to report this ");
        sb.append("problem.  Please include details of your container and configiuration as ");
        sb.append("well as the following stack trace:");
        System.out.println(sb.toString());
        (new Exception()).printStackTrace();
    }

    // instances of this class are not expected to be serialized;
    // report an attempt instead of writing any state

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Writes no field data to the stream; only a warning and a stack trace are printed.
        StringBuffer sb = new StringBuffer();
        sb.append("WARNING: The container is attempting to serialize an instance of ");
        sb.append("QueryFieldSchema [");
        sb.append(this);
        sb.append("], but this object should ");
        sb.append("never be serialized.  This indicates a serious bug in your container. ");
        sb.append("Please contact the JATO team at " +
                "team@support.example to report this ");
        sb.append("problem.  Please include details of your container and configiuration as ");
        sb.append("well as the following stack trace:");
        System.out.println(sb.toString());
        (new Exception()).printStackTrace();
    }

}
