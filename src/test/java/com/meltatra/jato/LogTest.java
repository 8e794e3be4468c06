/*
 * Checks that Log passes on only messages at enabled levels, prefixed with "--- ". They go to a
 * registered servlet context or, when none is set, to standard output.
 */
package com.meltatra.jato;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletContext;

import org.junit.After;
import org.junit.Test;

/**
 * Log filtering by level and writing to the servlet context or standard output.
 */
public class LogTest {

    private final PrintStream stdout = System.out;

    /**
     * Log keeps its output target and levels in static state, so each test restores standard
     * output, clears the servlet context and resets the default levels; otherwise later tests
     * would inherit them.
     */
    @After
    public void restore() {
        System.setOut(stdout);
        Log.setServletContext(null);
        Log.setEnabledLevels(Log.DEFAULT_LOG_LEVELS);
    }

    @Test
    public void enabledLevelsGoToTheServletContextElseToStandardOutput() {
        final List logged = new ArrayList();
        Exception boom = new Exception();
        // The proxy records the arguments of every call it receives, so the one-argument form and
        // the message-plus-exception form of logging can be told apart.
        Log.setServletContext((ServletContext) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {ServletContext.class},
            (proxy, method, args) -> logged.add(Arrays.asList(args))));
        Log.setEnabledLevels(Log.ERROR | Log.USER_LEVEL_2);
        Log.log(Log.ERROR, "error");
        Log.log(Log.ANY_USER_LEVEL, (Object) null);
        // WARNING is not among the enabled levels, so it adds nothing to the list.
        Log.log(Log.WARNING, "warning");
        // The exception form passes the throwable to the context as a second argument next to the
        // prefixed message.
        Log.log("boom", boom);
        assertEquals(Arrays.asList(Arrays.asList("--- error"), Arrays.asList("--- null"),
            Arrays.asList("--- boom", boom)), logged);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        Log.setServletContext(null);
        Log.log(Log.ERROR, "out");
        // The levels set above still apply after switching to standard output, so this verbose
        // debug message is filtered out.
        Log.log(Log.VERBOSE_DEBUG, "hidden");
        assertEquals("--- out" + System.lineSeparator(), out.toString());
    }
}
