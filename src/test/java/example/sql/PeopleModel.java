/*
 * Query model over the PEOPLE table in data source jdbc/example. Three fields map to its columns,
 * and the select template orders by ID with a placeholder for the where criteria. PEOPLE is named
 * as the table for modifying queries. Database errors are kept in the request so the page can show
 * them.
 */
package example.sql;

import java.sql.SQLException;

import com.meltatra.jato.model.ModelExecutionContext;
import com.meltatra.jato.model.sql.QueryFieldDescriptor;
import com.meltatra.jato.model.sql.QueryFieldSchema;
import com.meltatra.jato.model.sql.QueryModelBase;

/**
 * The PEOPLE table.
 */
public class PeopleModel extends QueryModelBase {

    public PeopleModel() {
        QueryFieldSchema schema = new QueryFieldSchema();
        schema.addFieldDescriptor(new QueryFieldDescriptor("id", "ID", "PEOPLE.ID", Integer.class, true));
        schema.addFieldDescriptor(new QueryFieldDescriptor("name", "NAME", "PEOPLE.NAME", String.class));
        schema.addFieldDescriptor(new QueryFieldDescriptor("city", "CITY", "PEOPLE.CITY", String.class));
        setFieldSchema(schema);
        setSelectSQLTemplate("SELECT ID, NAME, CITY FROM PEOPLE __WHERE__ ORDER BY ID");
        setModifyingQueryTableName("PEOPLE");
        setDataSourceName("jdbc/example");
    }

    /** Keeps the database's message for the page. */
    protected void onDatabaseError(ModelExecutionContext context, int queryType, SQLException e) {
        // The attribute name must match the one PeopleViewBean.onModelError reads.
        getRequestContext().getRequest().setAttribute("sqlError", e.getMessage());
    }
}
