/*
 * Describes the stored procedure COUNT_UP to the base model. It declares one integer parameter of
 * each direction and a field "person" read from the NAME column of the returned rows, and it
 * connects to jdbc/example with a default user and password.
 */
package example.sql;

import java.sql.Types;

import com.meltatra.jato.model.sql.QueryFieldDescriptor;
import com.meltatra.jato.model.sql.QueryFieldSchema;
import com.meltatra.jato.model.sql.StoredProcModelBase;
import com.meltatra.jato.model.sql.StoredProcParameterDescriptor;
import com.meltatra.jato.model.sql.StoredProcSchema;

/**
 * The procedure COUNT_UP, called as the user CLERK, whose schema holds it.
 */
public class CountUpModel extends StoredProcModelBase {

    public CountUpModel() {
        StoredProcSchema schema = new StoredProcSchema();
        schema.setProcedureName("COUNT_UP");
        // The descriptors are added in the same order as Database declares the parameters: N,
        // DOUBLED, TOTAL.
        schema.addParameterDescriptor(new StoredProcParameterDescriptor(
            "n", "N", StoredProcParameterDescriptor.PARAM_IN, Types.INTEGER, Integer.class));
        schema.addParameterDescriptor(new StoredProcParameterDescriptor(
            "doubled", "DOUBLED", StoredProcParameterDescriptor.PARAM_OUT, Types.INTEGER, Integer.class));
        // TOTAL is both sent and read back: with n 3 and total 10 the page later shows doubled 6
        // and total 13.
        schema.addParameterDescriptor(new StoredProcParameterDescriptor(
            "total", "TOTAL", StoredProcParameterDescriptor.PARAM_INOUT, Types.INTEGER, Integer.class));
        setProcedureSchema(schema);
        QueryFieldSchema fields = new QueryFieldSchema();
        // The procedure's one dynamic result set is read through this field, e.g. rows after ID 2
        // give Cid and Dee.
        fields.addFieldDescriptor(new QueryFieldDescriptor("person", "NAME", "NAME", String.class));
        setFieldSchema(fields);
        setDataSourceName("jdbc/example");
        setDefaultConnectionUser("CLERK");
        setDefaultConnectionPassword("secret");
    }
}
