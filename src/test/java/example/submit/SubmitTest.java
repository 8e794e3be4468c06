/*
 * Drives the submit pages through the running example server with one Http client per test, whose
 * status and body always come from the last request. Each post names fields and buttons as
 * Page.child and checks the rendered body. pageSession pulls the hidden page-session value out of
 * the last body so the next post can send it back, which is how state kept by one rendering
 * reaches the following request.
 */
package example.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import example.Http;

/**
 * Submitting pages through the running example server.
 */
public class SubmitTest {

    private final Http http = new Http();

    private void assertShows(String text) {
        assertTrue(http.body, http.body.contains(text));
    }

    private String pageSession() {
        // Takes the first hidden jato.pageSession input's value; if the page has none, the
        // assertion fails the test rather than returning null.
        Matcher m = Pattern.compile("name=\"jato.pageSession\" value=\"([^\"]*)\"").matcher(http.body);
        assertTrue(http.body, m.find());
        return m.group(1);
    }

    @Test
    public void saveRunsWithTheSubmittedNameAndShowsIt() throws Exception {
        http.post("/example/Home", "Home.name", "Ann", "Home.save", "Save");
        assertEquals(200, http.status);
        assertShows("<span id=\"name\">Ann</span>");
    }

    @Test
    public void handlersTakeAnEventOrTheImageCoordinatesAndAMissingOneIsAnError() throws Exception {
        // Three cases in turn: a handler taking the event; one taking the image button's
        // coordinates, so x 3 and y 4 give "go 3,4"; and a button with no handler, which fails
        // with status 500 and the missing method's name in the body.
        http.post("/submit/Home", "Home.event", "Event");
        assertShows("<p id=\"out\">event</p>");
        http.post("/submit/Home", "Home.go.x", "3", "Home.go.y", "4");
        assertShows("<p id=\"out\">go 3,4</p>");
        http.post("/submit/Home", "Home.none", "None");
        assertEquals(500, http.status);
        assertShows("handleNoneRequest");
    }

    @Test
    public void checkboxTakesItsTrueOrFalseValueAndRefusesOthers() throws Exception {
        // An omitted checkbox reads as false and shows "no". A value that is neither of its true
        // and false values, such as "maybe", fails with status 500 and the value shown in
        // brackets.
        http.post("/submit/Home", "Home.agree", "yes", "Home.show", "Show");
        assertShows("<p id=\"agree\">yes</p>");
        http.post("/submit/Home", "Home.show", "Show");
        assertShows("<p id=\"agree\">no</p>");
        http.post("/submit/Home", "Home.agree", "maybe", "Home.show", "Show");
        assertEquals(500, http.status);
        assertShows("[maybe]");
    }

    @Test
    public void pageSessionTravelsWithThePageAndKeepsTheRowOffset() throws Exception {
        // "Keep" stores the name in the page session. Each "Next" sends back the page session from
        // the previous body, so after two of them the row offset reads 2 and the name is still
        // there. The last post carries only the page session and names no button, so it fails as
        // not handled.
        http.post("/submit/Home", "Home.name", "Ann", "Home.keep", "Keep");
        assertShows("<p id=\"note\">Ann</p>");
        http.post("/submit/Home", "jato.pageSession", pageSession(), "Home.next", "Next");
        http.post("/submit/Home", "jato.pageSession", pageSession(), "Home.next", "Next");
        assertShows("<p id=\"note\">Ann</p>");
        assertShows("<p id=\"offset\">2</p>");
        http.post("/submit/Home", "jato.pageSession", pageSession());
        assertEquals(500, http.status);
        assertShows("not handled");
    }

    @Test
    public void refusingPageShowsTheErrorPageRequestedOrForwardedTo() throws Exception {
        // A post to the refusing page shows its own refusal text, while going to it from the home
        // page's button shows the general security-check failure text.
        http.post("/submit/Secret", "Secret.peek", "Peek");
        assertEquals(500, http.status);
        assertShows("Members only");
        http.post("/submit/Home", "Home.secret", "Secret");
        assertEquals(500, http.status);
        assertShows("Security check failed");
    }

    @Test
    public void appMessageReachesThePage() throws Exception {
        http.post("/submit/Home", "Home.message", "Message");
        assertShows("<pre id=\"messages\">Saved at noon");
    }

    @Test
    public void commandCopiesSourcesToTheirTargetsBeforeItRuns() throws Exception {
        // The four numbered jato.AutoSource values are checked on the page the copy button shows:
        // in a model, in a field, in the page session and in the session, in that order.
        http.post("/submit/Home", "Home.copy", "Copy", "jato.AutoSource.0", "to model",
            "jato.AutoSource.1", "to field", "jato.AutoSource.2", "to page", "jato.AutoSource.3", "to session");
        assertShows("<p id=\"model\">to model</p>");
        assertShows("<p id=\"shown\">to field</p>");
        assertShows("<p id=\"kept\">to page</p>");
        assertShows("<p id=\"visited\">to session</p>");
    }
}
