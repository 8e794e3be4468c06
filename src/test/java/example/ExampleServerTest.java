/*
 * Requests pages of the example module over HTTP from the server that Http starts once, and checks
 * status codes and body text. It covers the home page through the tag, the default handler for an
 * empty page name, and a 404 for unknown page names.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The example application served end to end by embedded Tomcat.
 */
public class ExampleServerTest {

    private final Http http = new Http();

    @Test
    public void homePageShowsTheFieldThroughTheTag() throws Exception {
        http.get("/example/Home");
        assertEquals(200, http.status);
        assertTrue(http.body, http.body.contains("<span id=\"name\">World</span>"));
    }

    @Test
    public void noPageNameShowsTheDefaultHandler() throws Exception {
        http.get("/example/");
        assertEquals(200, http.status);
        assertTrue(http.body, http.body.contains("<span id=\"name\">World</span>"));
    }

    @Test
    public void unknownPageAnswersNotFoundNamingIt() throws Exception {
        http.get("/example/Nope");
        assertEquals(404, http.status);
        assertTrue(http.body, http.body.contains("Nope"));
        // The encoded name decodes to markup; the 404 body must not contain the raw tag.
        http.get("/example/No%3Cb%3Epe");
        assertEquals(404, http.status);
        assertFalse(http.body, http.body.contains("<b>"));
    }
}
