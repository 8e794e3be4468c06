package example.sql;

import java.sql.Types;

import com.meltatra.jato.model.sql.StoredProcModelBase;
import com.meltatra.jato.model.sql.StoredProcParameterDescriptor;
import com.meltatra.jato.model.sql.StoredProcSchema;

/**
 * The function CLERK.TWICE, called with a result parameter.
 */
public class TwiceModel extends StoredProcModelBase {

    public TwiceModel() {
        StoredProcSchema schema = new StoredProcSchema();
        schema.setProcedureName("CLERK.TWICE");
        schema.setResultParameterDescriptor(new StoredProcParameterDescriptor(
            "result", "RESULT", StoredProcParameterDescriptor.PARAM_RESULT, Types.INTEGER, Integer.class));
        schema.addParameterDescriptor(new StoredProcParameterDescriptor(
            "x", "X", StoredProcParameterDescriptor.PARAM_IN, Types.INTEGER, Integer.class));
        setProcedureSchema(schema);
        setDataSourceName("jdbc/example");
    }
}
