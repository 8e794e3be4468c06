/*
 * Calls the function CLERK.TIMES through the stored-procedure base model, declaring its return
 * value as a result parameter and its two integer inputs. The constructor sets y to 2, so callers
 * set only x and read getResultParameterValue, e.g. x 4 gives 8.
 */
package example.sql;

import java.sql.Types;

import com.meltatra.jato.model.sql.StoredProcModelBase;
import com.meltatra.jato.model.sql.StoredProcParameterDescriptor;
import com.meltatra.jato.model.sql.StoredProcSchema;

/**
 * The function CLERK.TIMES with a factor of two, called with a result parameter.
 */
public class TwiceModel extends StoredProcModelBase {

    public TwiceModel() {
        StoredProcSchema schema = new StoredProcSchema();
        schema.setProcedureName("CLERK.TIMES");
        schema.setResultParameterDescriptor(new StoredProcParameterDescriptor(
            "result", "RESULT", StoredProcParameterDescriptor.PARAM_RESULT, Types.INTEGER, Integer.class));
        schema.addParameterDescriptor(new StoredProcParameterDescriptor(
            "x", "X", StoredProcParameterDescriptor.PARAM_IN, Types.INTEGER, Integer.class));
        schema.addParameterDescriptor(new StoredProcParameterDescriptor(
            "y", "Y", StoredProcParameterDescriptor.PARAM_IN, Types.INTEGER, Integer.class));
        setProcedureSchema(schema);
        setParameterValue("y", 2);
        setDataSourceName("jdbc/example");
    }
}
