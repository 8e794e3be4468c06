/*
 * Checks DefaultModel's rows: appending, inserting, resizing and walking them. It also checks that
 * each named context keeps its own rows, that default values fill unset fields, and that dumping
 * every row leaves the current location in place. Each test starts from a new model, since JUnit
 * makes a fresh instance per test method.
 */
package com.meltatra.jato.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

/**
 * DefaultModel as an application uses it on its own.
 */
public class DefaultModelTest {

    private final DefaultModel model = new DefaultModel("m");

    /**
     * Appends one row per value and sets field n on it, leaving the location on the last appended
     * row.
     */
    private void rows(Object[] values) {
        for (int i = 0; i < values.length; i++) {
            model.appendRow();
            model.setValue("n", values[i]);
        }
    }

    @Test
    public void rowsAreAppendedInsertedAndWalked() throws Exception {
        // Default values are off so that the inserted row's unset field reads as null.
        model.setUseDefaultValues(false);
        rows(new Object[] {"a", "b", "c"});
        assertEquals(2, model.getLocation());
        model.setLocation(1);
        // Inserting at location 1 puts an empty row there and moves "b" and "c" to rows 2 and 3,
        // which the walk below confirms.
        model.insertRow();
        assertEquals(4, model.getSize());
        assertTrue(model.first());
        assertEquals("a", model.getValue("n"));
        assertTrue(model.next());
        assertNull(model.getValue("n"));
        assertTrue(model.next());
        assertEquals("b", model.getValue("n"));
        assertTrue(model.last());
        assertEquals(3, model.getLocation());
        assertTrue(model.previous());
        assertEquals("b", model.getValue("n"));
    }

    @Test
    public void walkingPastEitherEndStopsOnTheEndRow() throws Exception {
        // An empty model has no first row and reports location -1.
        assertFalse(model.first());
        assertEquals(-1, model.getLocation());
        rows(new Object[] {"a", "b"});
        // next() from the last row returns false and leaves the location at 1.
        assertFalse(model.next());
        assertEquals(1, model.getLocation());
        model.first();
        assertFalse(model.previous());
        assertEquals(0, model.getLocation());
        // Shrinking to one row keeps location 0, which is still in range.
        model.setSize(1);
        assertEquals(0, model.getLocation());
        assertEquals(1, model.getSize());
        // Writing to an ObjectOutputStream fails the test if any part of the model cannot be
        // serialized.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(model);
    }

    @Test
    public void namedContextsKeepTheirOwnRows() throws Exception {
        // The anonymous subclass calls addContext in its instance initializer, which runs after
        // the DefaultModel constructor.
        DefaultModel model = new DefaultModel() {
            {
                addContext("other");
            }
        };
        model.setValue("n", "x");
        model.selectContext("other");
        assertFalse(model.isDefaultContext());
        // A value set in the default context is not visible in "other".
        assertNull(model.getValue("n"));
        model.selectDefaultContext();
        assertEquals("x", model.getValue("n"));
        try {
            // Selecting a context that was never added throws, and the message must name it.
            model.selectContext("nope");
            fail();
        } catch (InvalidContextException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("nope"));
        }
    }

    @Test
    public void defaultValuesFillUnsetFieldsUntilTurnedOff() throws Exception {
        model.setDefaultValue("d", "dflt");
        rows(new Object[] {"first", "second"});
        // Row 1 gets an explicitly empty value list for n, which later reads back as an empty
        // array rather than a default.
        model.setValues("n", new Object[0]);
        model.appendRow();
        // With default values on, the new row's unset d reads its set default, and its unset n
        // reads "first", the value set on row 0.
        assertEquals("dflt", model.getValue("d"));
        assertEquals("first", model.getValue("n"));
        model.previous();
        assertArrayEquals(new Object[0], model.getValues("n"));
        model.setUseDefaultValues(false);
        // Once default values are off, the same unset fields on row 2 read as null.
        model.next();
        assertNull(model.getValue("d"));
        assertNull(model.getValue("n"));
    }

    @Test
    public void dumpValuesListsEveryRowAndKeepsTheLocation() throws Exception {
        rows(new Object[] {"a", null});
        model.setValues("n", new Object[] {"b", "c"});
        model.appendRow();
        // Setting a null value list on row 2 dumps as empty braces, while row 1's two values dump
        // as a bracketed list.
        model.setValues("n", null);
        model.first();
        StringWriter out = new StringWriter();
        model.dumpValues(new PrintWriter(out));
        String dump = out.toString();
        assertTrue(dump, dump.contains("Row 0: n={'a'}; "));
        assertTrue(dump, dump.contains("Row 1: n={['b', 'c']}; "));
        assertTrue(dump, dump.contains("Row 2: n={}; "));
        // The dump visits every row but puts the location back on row 0.
        assertEquals(0, model.getLocation());
    }
}
