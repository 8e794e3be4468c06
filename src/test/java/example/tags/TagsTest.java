package example.tags;

import static org.junit.Assert.assertEquals;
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
        has("<p id=\"hidden\"></p>");
        has("<p id=\"shown\">[SHOWN BODY]</p>");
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
        has("<p id=\"page\">Page</p>");
        has("<p id=\"detail\">Detail</p>");
        http.post("/tags/Container", "Container.detail.go", "Go");
        assertEquals(200, http.status);
        has("<p id=\"page\">Page</p>");
        has("<p id=\"detail\">Gone</p>");
    }

    @Test
    public void pageletDrawsTheIncludingContainerAndFailsAlone() throws Exception {
        http.get("/tags/Container");
        has("<p id=\"pagelet\">Detail</p>");
        http.get("/tags-pages/Pagelet.jsp");
        assertEquals(500, http.status);
        has("Pagelet must be jsp:included");
    }

    @Test
    public void tagsSetAndReadFieldsAndModels() throws Exception {
        http.get("/tags/Fields");
        has("<p id=\"plain\">007</p>");
        has("<p id=\"typed\">7</p>");
        has("<p id=\"byClass\">by class</p>");
        has("<p id=\"byName\">41</p>");
        has("<p id=\"session\">none</p>");
        http.post("/tags/Fields", "Fields.keep", "Keep");
        http.get("/tags/Fields");
        has("<p id=\"session\">kept</p>");
    }

    private String link(String node) {
        int end = http.body.indexOf("\">" + node + "</a>");
        return http.body.substring(http.body.lastIndexOf("href=\"", end) + 6, end);
    }

    @Test
    public void treeNodeHandleTogglesTheNodeInThePageSession() throws Exception {
        http.get("/tags/Tree");
        String fruit = link("fruit");
        assertTrue(fruit, fruit.matches("/tags/Tree(;jsessionid=\\w+)?\\?Tree\\.tree\\.handle=fruit&jato\\.pageSession=[-\\w]{40,}"));
        assertTrue(http.body, !http.body.contains("apple"));
        http.get(link("fruit"));
        has(">apple</a>");
        has(">pear</a>");
        assertTrue(http.body, !http.body.contains("kale"));
        http.get(link("fruit"));
        assertTrue(http.body, !http.body.contains("apple"));
    }
}
