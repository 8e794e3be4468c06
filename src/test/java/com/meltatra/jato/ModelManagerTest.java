/*
 * Checks how ModelManager turns a model interface or class name into an instance. Mapped
 * interfaces get the implementation registered in the type map, and unmapped concrete classes are
 * made directly. Classes it cannot make raise an Error naming them. Instances are cached per name,
 * and one implementing RequestParticipant receives the manager's request context.
 */
package com.meltatra.jato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;

import org.junit.Test;

/**
 * ModelManager resolving model interfaces through an application's type map.
 */
public class ModelManagerTest {

    /** A model interface. */
    public interface Things extends Model {
    }

    /** A model interface nothing implements. */
    public interface Unmapped extends Model {
    }

    /** The implementation of Things. */
    public static class ThingsImpl extends DefaultModel implements Things, RequestParticipant {
        /**
         * Holds the context handed over by the manager, so the test can check that it is the same
         * object.
         */
        RequestContext context;

        public void setRequestContext(RequestContext value) {
            context = value;
        }
    }

    /** A model that cannot be made from outside. */
    public static class Hidden extends DefaultModel {
        /**
         * The private constructor keeps the manager from making this class, which the error test
         * relies on.
         */
        private Hidden() {
        }
    }

    /** The application's type map. */
    public static class TypeMap extends ModelTypeMapBase {
        static {
            // Registration runs in the static initializer, which executes when the manager's
            // construction below first loads TypeMap.
            addModelInterfaceMapping(Things.class, ThingsImpl.class);
        }
    }

    private final RequestContextImpl context = new RequestContextImpl();
    private final ModelManager manager = new ModelManager(context, new TypeMap());

    @Test
    public void givesOneInstanceOfTheMappedClassPerName() {
        Model things = manager.getModel(Things.class);
        assertEquals(ThingsImpl.class, things.getClass());
        // A model fetched by class alone is named after the interface's fully qualified name.
        assertEquals(Things.class.getName(), things.getName());
        assertSame(context, ((ThingsImpl) things).context);
        // A second lookup under the same name gives back the cached instance, while a different
        // name yields a new one.
        assertSame(things, manager.getModel(Things.class));
        assertNotSame(things, manager.getModel(Things.class, "other"));
    }

    @Test
    public void usesAnUnmappedImplementationDirectly() throws Exception {
        // Lookup by class name string also works; DefaultModel has no mapping, so the named class
        // itself is made.
        assertEquals(DefaultModel.class, manager.getModel(DefaultModel.class.getName()).getClass());
    }

    @Test
    public void classThatCannotBeMadeRaisesError() {
        Class[] classes = {Unmapped.class, Hidden.class};
        for (int i = 0; i < classes.length; i++) {
            try {
                manager.getModel(classes[i]);
                fail(classes[i].getName());
            } catch (Error e) {
                // Unmapped has no implementation and Hidden has no reachable constructor; in both
                // cases the message must include the class name.
                assertTrue(e.getMessage(), e.getMessage().contains(classes[i].getName()));
            }
        }
    }
}
