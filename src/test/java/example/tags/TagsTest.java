/*
 * Renders the /tags module's pages through the running example server and checks their HTML by
 * substring. Each test drives one Http client, whose status and body come from the last request,
 * so each assertion follows the request it checks. The helpers link and row read or match parts of
 * the last body. link depends on the node text directly following the href's closing quote and tag
 * end.
 */
package example.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import example.Http;

import org.junit.Test;

/**
 * The tags and views of the /tags module, rendered by the example server.
 */
public class TagsTest {

    private final Http http = new Http();

    private void has(String text) {
        assertTrue(http.body, http.body.contains(text));
    }

    @Test
    public void displayEventsHideAndRewriteContentAndFields() throws Exception {
        http.get("/tags/Display");
        assertEquals(200, http.status);
        // "hidden" and "vetoed" come out empty because their begin events return false, while
        // "shown" carries the end event's trimmed, upper-cased content.
        has("<p id=\"hidden\"></p>");
        has("<p id=\"shown\">[SHOWN BODY]</p>");
        // The same markup appears escaped by default, raw in the raw paragraph, and escaped inside
        // em tags in the evented one, so endTextDisplay receives content that is already escaped.
        has("<p id=\"escaped\">&lt;b&gt;&quot;A&amp;B&quot;&lt;/b&gt;</p>");
        has("<p id=\"raw\"><b>\"A&B\"</b></p>");
        has("<p id=\"evented\"><em>&lt;b&gt;&quot;A&amp;B&quot;&lt;/b&gt;</em></p>");
        has("<p id=\"default\">none</p>");
        has("<p id=\"vetoed\"></p>");
        has("<p id=\"day\">05/03/24</p>");
    }

    @Test
    public void childContainerDrawsItsFieldsAndHandlesItsButton() throws Exception {
        http.get("/tags/Container");
        has("<p id=\"page\"><em>Page</em></p>");
        has("<p id=\"detail\">Detail</p>");
        // The detail's title appears both on the page and in an included pagelet. After the go
        // post it reads "Gone", while the page title keeps the em wrapper from endTitleDisplay.
        has("<p id=\"pagelet\">Detail</p>");
        http.post("/tags/Container", "Container.detail.go", "Go");
        assertEquals(200, http.status);
        has("<p id=\"page\"><em>Page</em></p>");
        has("<p id=\"detail\">Gone</p>");
    }

    @Test
    public void pagesRequestedAloneFailWithTheirJspException() throws Exception {
        // Each JSP requested directly, not through its module servlet, fails with status 500 and
        // its own message.
        http.get("/tags-pages/Pagelet.jsp");
        assertEquals(500, http.status);
        has("Pagelet must be jsp:included");
        http.get("/tags-pages/Display.jsp");
        assertEquals(500, http.status);
        has("must be reached through a JATO module servlet");
    }

    @Test
    public void tagsSetAndReadFieldsAndModels() throws Exception {
        http.get("/tags/Fields");
        has("<p id=\"plain\">007</p>");
        has("<p id=\"typed\">7</p>");
        has("<p id=\"byClass\">by class</p>");
        has("<p id=\"byName\">41</p>");
        // There is no session model on the first visit, so it shows "none". The keep post stores
        // "kept" in a session model, so a later plain get shows that value.
        has("<p id=\"session\">none</p>");
        http.post("/tags/Fields", "Fields.keep", "Keep");
        http.get("/tags/Fields");
        has("<p id=\"session\">kept</p>");
    }

    @Test
    public void vetoedContainerAndTreeLeaveTheOuterEventSetting() throws Exception {
        http.get("/tags/Container");
        // No "shut" anywhere means neither vetoed child drew anything. The title drawn after them
        // still gets its em wrapper, so the vetoes leave later event handling as it was.
        assertFalse(http.body, http.body.contains("shut"));
        has("<p id=\"after\"><em>Page</em></p>");
    }

    private String link(String node) {
        // end is the index of the href's closing quote. lastIndexOf finds the start of href="
        // before it, and adding 6 skips those six characters.
        int end = http.body.indexOf("\">" + node + "</a>");
        return http.body.substring(http.body.lastIndexOf("href=\"", end) + 6, end);
    }

    @Test
    public void treeNodeHandleTogglesTheNodeInThePageSession() throws Exception {
        http.get("/tags/Tree");
        String fruit = link("fruit");
        // The link must carry the handle's qualified name with the node as its value, an optional
        // jsessionid path parameter, and a page session of at least 40 characters.
        assertTrue(fruit, fruit.matches(
            "/tags/Tree(;jsessionid=\\w+)?\\?Tree\\.tree\\.handle=fruit&jato\\.pageSession=[-\\w]{40,}"));
        assertTrue(http.body, !http.body.contains(">apple<"));
        // Following the fruit link expands fruit, showing apple and pear but not kale under the
        // collapsed veg. Following the new page's fruit link collapses it again.
        http.get(link("fruit"));
        has(">apple</a>");
        has(">pear</a>");
        assertTrue(http.body, !http.body.contains(">kale<"));
        http.get(link("fruit"));
        assertTrue(http.body, !http.body.contains(">apple<"));
        has("<p id=\"end\">");
    }

    @Test
    public void requestCompletedWhileTheTreeDrawsStopsThePage() throws Exception {
        // Stopping at either root completes the request in the middle of drawing, so the end
        // paragraph after the tree is never rendered.
        http.get("/tags/Tree?stop=fruit");
        assertFalse(http.body, http.body.contains("<p id=\"end\">"));
        http.get("/tags/Tree?stop=veg");
        assertFalse(http.body, http.body.contains("<p id=\"end\">"));
    }

    private void row(int row, String name) {
        has("<input name=\"Tiles.rows[" + row + "].name\" value=\"" + name + "\">");
    }

    @Test
    public void tiledViewDrawsUpdatesAndHandlesRows() throws Exception {
        http.get("/tags/Tiles");
        row(0, "one");
        row(1, "two");
        row(2, "three");
        has("name=\"Tiles.rows[2].pick\"");
        // Saves a new name for row 1 together with one for row -1, which does not exist.
        // Afterwards rows 0 and 1 show "one" and "TWO".
        http.post("/tags/Tiles", "Tiles.save", "Save", "Tiles.rows[1].name", "TWO",
            "Tiles.rows[-1].name", "none");
        row(0, "one");
        row(1, "TWO");
        // Picking rows 2 and then 0 reports each row's index with that row's name.
        http.post("/tags/Tiles", "Tiles.rows[2].pick", "Pick");
        has("<p id=\"picked\">2 three</p>");
        http.post("/tags/Tiles", "Tiles.rows[0].pick", "Pick");
        has("<p id=\"picked\">0 one</p>");
    }

    @Test
    public void rowImageButtonReachesTheHandlerWithItsCoordinates() throws Exception {
        http.post("/tags/Tiles", "Tiles.rows[1].pick.x", "5", "Tiles.rows[1].pick.y", "6");
        assertEquals(200, http.status);
        has("<p id=\"picked\">1 at 5,6</p>");
    }

    @Test
    public void radioButtonGroupChecksTheFieldValue() throws Exception {
        String radio = "<input type=radio name=\"Choice.color\"";
        http.get("/tags/Choice");
        // The none-selected radio has a lower-case value attribute and the options have an
        // upper-case VALUE. The starting "g" checks Green.
        has("<p id=\"color\">" + radio + " value=\"\">None<br>" + radio + " VALUE=\"r\">Red<br>"
            + radio + " VALUE=\"g\" checked>Green<br></p>");
        http.post("/tags/Choice", "Choice.save", "Save", "Choice.color", "r");
        has(radio + " VALUE=\"r\" checked>Red");
        has("<p id=\"chosen\">r</p>");
        // An empty posted value checks the None choice and leaves Green unchecked.
        http.post("/tags/Choice", "Choice.save", "Save", "Choice.color", "");
        has(radio + " value=\"\" checked>None");
        has(radio + " VALUE=\"g\">Green");
    }
}
