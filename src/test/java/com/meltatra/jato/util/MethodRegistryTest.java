/*
 * Checks that a registry built from method specs keeps, for a class, only the methods whose name
 * fits a wildcard pattern and whose return and parameter types match exactly. It then checks
 * lookups by class and method name.
 */
package com.meltatra.jato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * MethodRegistry and MethodSpec finding methods by name pattern, return type and parameters.
 */
public class MethodRegistryTest {

    /** Methods that match the specs below, and near misses that do not. */
    public static class Handlers {
        public boolean beginNameDisplay(String s) { return true; }
        /**
         * An Object parameter instead of String, so no spec matches.
         */
        public boolean beginAgeDisplay(Object o) { return true; }
        /**
         * The boxed Boolean return does not count as boolean.
         */
        public Boolean beginCityDisplay(String s) { return true; }
        /**
         * The extra int parameter breaks the match.
         */
        public boolean beginZipDisplay(String s, int i) { return true; }
        public boolean startNameDisplay(String s) { return true; }
        public boolean beginNameShow(String s) { return true; }
        public void onSave() { }
        public void saveDone() { }
        public void saveDoneLater() { }
    }

    @Test
    public void findsMethodsByNamePatternReturnTypeAndParameters() {
        MethodRegistry registry = new MethodRegistry(new MethodSpec[] {
            new MethodSpec("begin*Display", boolean.class, new Class[] {String.class}),
            new MethodSpec("on*", void.class, new Class[0]),
            new MethodSpec("*Done", void.class, new Class[0]),
            new MethodSpec("saveDone", void.class, new Class[0])});
        registry.registerMethods(Handlers.class);
        // Of the nine methods only three pass. saveDone fits both "*Done" and "saveDone" but is
        // one key, while saveDoneLater fails "*Done" because the pattern must reach the end of the
        // name.
        assertEquals(new HashSet(Arrays.asList("beginNameDisplay", "onSave", "saveDone")),
            registry.getMethodMap(Handlers.class).keySet());
        assertEquals("beginNameDisplay",
            registry.getMethod(Handlers.class, "beginNameDisplay").getName());
        // Object was never registered, so the lookup yields null.
        assertNull(registry.getMethod(Object.class, "beginNameDisplay"));
    }
}
