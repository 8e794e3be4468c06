/*
 * Checks the module servlet's own events against the running example server. Each test drives one
 * Http client, whose status and body come from the last request made, and checks them right after
 * that request.
 */
package example.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import example.Http;

/**
 * The module servlet's own events, through the running example server.
 */
public class ServletEventsTest {

    private final Http http = new Http();

    private void assertShows(String text) {
        assertTrue(http.body, http.body.contains(text));
    }

    @Test
    public void initParametersSetAStringAndABooleanProperty() throws Exception {
        http.get("/submit/");
        assertShows("<p id=\"out\">");
        http.get("/submit/Nope");
        assertShows("Request parameters:");
    }

    @Test
    public void staleSessionIdGivesTheTimeoutPage() throws Exception {
        // The server never issued this session id, so the request counts as timed out and is
        // answered with status 500 and the timeout text.
        http.cookie = "JSESSIONID=stale";
        http.get("/submit/Home");
        assertEquals(500, http.status);
        assertShows("timed out");
    }

    @Test
    public void handlerExceptionGivesTheErrorPageWithItsText() throws Exception {
        http.post("/submit/Home", "Home.fail", "Fail");
        assertEquals(500, http.status);
        assertShows("Out of paper");
    }

    @Test
    public void debugParameterAddsTheRequestParameters() throws Exception {
        // Without jato.debug the page for an unknown name leaves out the request parameters;
        // adding jato.debug=1 gives a 404 that lists them.
        http.get("/example/Nope");
        assertFalse(http.body, http.body.contains("Request parameters:"));
        http.get("/example/Nope?jato.debug=1");
        assertEquals(404, http.status);
        assertShows("Request parameters:");
    }

    @Test
    public void requestManagerHoldsTheContextInAHandler() throws Exception {
        http.post("/submit/Home", "Home.whoami", "Who");
        assertShows("<p id=\"out\">managed</p>");
    }

    @Test
    public void pageAndModelAreToldWhenTheRequestIsComplete() throws Exception {
        // NoteModel leaves its session mark only as a request completes, so the first get cannot
        // show it; the second get renders both marks as "page model".
        http.get("/submit/Home");
        http.get("/submit/Home");
        assertShows("<p id=\"told\">page model</p>");
    }
}
