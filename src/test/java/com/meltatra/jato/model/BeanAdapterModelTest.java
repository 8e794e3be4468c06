/*
 * Checks BeanAdapterModel reading and writing JavaBean properties by name, and walking an array of
 * beans as rows. It also checks that incoming values are converted to each property's type, with
 * failed conversions raising ValidationException. Unknown properties and a missing bean are
 * expected to be ignored without raising.
 */
package com.meltatra.jato.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * BeanAdapterModel over JavaBeans, with TypeConverter's rules as it relies on them.
 */
public class BeanAdapterModelTest {

    /** A plain JavaBean. */
    public static class Person {
        /**
         * The properties cover a primitive, a wrapper, a BigDecimal, a SQL date and an array, so
         * each conversion path has a target.
         */
        private String name;
        private int age;
        private Integer score;
        private BigDecimal pay;
        private java.sql.Date born;
        private String[] tags;

        public Person() {
        }

        public Person(String name) {
            this.name = name;
        }

        public String getName() { return name; }
        public void setName(String value) { name = value; }
        public int getAge() { return age; }
        public void setAge(int value) { age = value; }
        public Integer getScore() { return score; }
        public void setScore(Integer value) { score = value; }
        public BigDecimal getPay() { return pay; }
        public void setPay(BigDecimal value) { pay = value; }
        public java.sql.Date getBorn() { return born; }
        public void setBorn(java.sql.Date value) { born = value; }
        public String[] getTags() { return tags; }
        public void setTags(String[] value) { tags = value; }
    }

    @Test
    public void readsAndWritesScalarAndArrayProperties() {
        Person person = new Person();
        BeanAdapterModel model = new BeanAdapterModel(person);
        // The string "42" is converted to int for setAge, and reading it back gives the boxed
        // Integer 42.
        model.setValue("age", "42");
        // setValues fills the array property element by element; getValues returns it as an Object
        // array.
        model.setValues("tags", new Object[] {"a", "b"});
        assertEquals(42, person.getAge());
        assertEquals(Integer.valueOf(42), model.getValue("age"));
        assertArrayEquals(new String[] {"a", "b"}, person.getTags());
        assertArrayEquals(new Object[] {"a", "b"}, model.getValues("tags"));
    }

    @Test
    public void walksAnArrayOfBeans() throws Exception {
        // Each bean becomes one row and the model starts before the first, so the loop's first
        // next() lands on "x" at row 0.
        BeanAdapterModel model = new BeanAdapterModel(
            new Object[] {new Person("x"), new Person("y"), new Person("z")});
        StringBuilder names = new StringBuilder();
        while (model.next()) {
            names.append(model.getValue("name"));
        }
        assertEquals("xyz", names.toString());
        // After next() fails at the end, the location stays on the last row, index 2 of 3.
        assertEquals(2, model.getLocation());
        assertTrue(model.previous());
        assertEquals("y", model.getValue("name"));
        assertTrue(model.first());
        // previous() from row 0 returns false.
        assertFalse(model.previous());
        assertEquals(3, model.getSize());
        try {
            // Index 3 is one past the last row, so setLocation rejects it.
            model.setLocation(3);
            fail();
        } catch (ModelControlException e) {
        }
    }

    @Test
    public void valueThatCannotBeConvertedRaisesValidationException() {
        // Non-numeric text and the empty string cannot become an int, and an Integer cannot become
        // a String array.
        rejects("age", "old");
        rejects("age", "");
        rejects("tags", Integer.valueOf(1));
    }

    private static void rejects(String name, Object value) {
        try {
            new BeanAdapterModel(new Person()).setValue(name, value);
            fail(name + "=" + value);
        } catch (ValidationException e) {
        }
    }

    @Test
    public void convertsValuesForThePropertyType() {
        Person person = new Person();
        BeanAdapterModel model = new BeanAdapterModel(person);
        // An Integer becomes the string "7", and a Long of 30 narrows to int.
        model.setValue("name", Integer.valueOf(7));
        model.setValue("age", Long.valueOf(30));
        // Blank text becomes null for the Integer wrapper, whereas the empty string is rejected
        // for the primitive int.
        model.setValue("score", " ");
        model.setValue("pay", "12.50");
        // Text in yyyy-MM-dd form becomes a java.sql.Date.
        model.setValue("born", "2001-02-03");
        assertEquals("7", person.getName());
        assertEquals(30, person.getAge());
        assertNull(person.getScore());
        assertEquals(new BigDecimal("12.50"), person.getPay());
        assertEquals(java.sql.Date.valueOf("2001-02-03"), person.getBorn());
    }

    @Test
    public void unknownPropertiesAndEmptyModelsAreSkipped() {
        BeanAdapterModel model = new BeanAdapterModel(new Person("x"));
        // Setting an unknown property does nothing, and reading its values gives an empty array
        // rather than null.
        model.setValue("nope", "1");
        assertArrayEquals(new Object[0], model.getValues("nope"));
        // With no bean, writes are dropped and reads give null.
        model.setBean(null);
        model.setValue("name", "y");
        assertNull(model.getValue("name"));
    }
}
