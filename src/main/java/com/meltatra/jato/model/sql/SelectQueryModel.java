package com.meltatra.jato.model.sql;

import com.meltatra.jato.model.DatasetModelExecutionContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.RetrievingDatasetModel;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Extends a JDBC result-set model with the ability to execute
 * the indicated query it represents, and to associate
 * the resultant resultset with the model.   The model
 * maintains a receference to the  execution resultset only until
 * a set or get method is invoked against this model (based
 * on the associated query's field/column schema).
 * <p>
 * Subsequent implementation of the model will then
 * manistulate the resulting result set contents into a
 * disconnected in-memory version of the result set, by way of
 * using a value object schema (that was used to execute the query)
 * to transfer the relevant subset of values to the in-memory
 * model.
 */
public interface SelectQueryModel extends QueryModel, RetrievingDatasetModel {
    
    /**
     * Adds a new SQL criterion using the indicatd query field
     * whose value matches/is equal to the given value.
     *
     * @param whereColName the logicl name of this model's
     *    field whose value should be used in the to-run query's
     *    where clause.
     * @param valObject the value to compare the field with.
     */
    public void addUserWhereCriterion(String whereColName, Object valObject);
    
    /**
     * Adds a new SQL criterion using the given query field, using
     * the given operator and value object value whose object value
     * should
     * be used in the operation
     *
     * @param whereColName the name of the field representing a database
     *    column in the to-run query.
     * @param whereOp the SQL comparison operator to use in the
     *    criterion (not including any values).
     * @param valObject the value whose value should be included in the to-run
     *    query.
     */
    public void addUserWhereCriterion(String whereColName, String whereOp, Object valObject);
    
    /**
     * Removes all field-value where-criteria (e.g. those added by
     * setFieldValueWhereCriterion())
     */
    public void clearFieldValueWhereCriteria();
    
    /**
     * Removes all user-specified where criteria
     */
    public void clearUserWhereCriteria();
    
    /**
     * Executes the query related to this model, and associates
     * the resulting execution resultset with the model.
     *
     * @param ctx the context providing the driver/datasource
     *    to use in execution the prepared statement used by this
     *    model.
     * @returns the resultset that is positioned immediately before
     *    the first infrastructural row related to this resultset
     */
    public ResultSet executeSelect(DatasetModelExecutionContext ctx)
            throws SQLException, ModelControlException;
    
    /**
     * Returns the underlying resultset provided by an execution
     * of the query associated with this model.
     */
    public ResultSet getResultSet();
    
    /**
     * Indicates whether this model has the indicated user where criterion.
     */
    public boolean hasUserWhereCriterion(String whereColName,
                                         String whereOp,
                                         Object valObject);
    
    /**
     * Removes the field-value where-criterion
     * (i.e. one created from calling setFieldValueWhereCriterion() )
     * for the named column
     *
     * @param whereColName the logical name of the query column present on the model
     *    whose criterion should be removed.
     */
    public void removeFieldValueWhereCriterion(String whereColName);
    
    /**
     * Removes one or more user where criterion of the indicated column
     */
    public void removeUserWhereCriteria(String whereColName);
    
    /**
     * Adds a new field-value where-criterion using the indicatd value field
     * whose value matches/is equal to the pair-mapped logical field name
     * by the given name.
     *
     * @param whereColName the logicl name of this model's
     *    field whose value should be used in the to-run query's
     *    where clause.
     */
    public void setFieldValueWhereCriterion(String whereColName);
    
    /**
     * Adds a new field-value where-criterion using the indicatd value field
     * whose value matches/is equal to the pair-mapped logical field name
     * by the given name.
     *
     * @param whereColName the logicl name of this model's
     *    field whose value should be used in the to-run query's
     *    where clause.
     * @param whereOp the SQL operation to use between the field name
     *    and its value (e.g. =,<,etc).
     */
    public void setFieldValueWhereCriterion(String whereColName, String whereOp);
    
}
