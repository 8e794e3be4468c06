/*
 * Drives the sql pages through Http and checks the rendered row, then reads the Derby table
 * directly to see what inserts, updates and deletes did. Forms are posted with the hidden
 * jato.pageSession value copied from the last page, so the current offset and criteria carry
 * across requests. Some tests run models directly on a JDBC connection, and one switches the
 * connection manager to JNDI and back.
 */
package example.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.meltatra.jato.SQLConnectionManagerBase;
import com.meltatra.jato.model.DatasetModelExecutionContextImpl;
import com.meltatra.jato.model.sql.DatasetSQLModelExecutionContext;

import example.Http;

/**
 * SQL models against the example's Derby database, driven through the sql pages.
 */
public class SqlTest {

    private final Http http = new Http();

    private String row() {
        // The lazy match takes the first row paragraph; the tests expect id, name and city, like
        // "1 Ann Rome".
        Matcher m = Pattern.compile("<p id=\"row\">(.*?)</p>").matcher(http.body);
        assertTrue(http.status + " " + http.body, m.find());
        return m.group(1);
    }

    /** Posts the people form with the page session of the last page. */
    private String post(String... pairs) throws Exception {
        // A page without the hidden field fails here, and the message shows the page body.
        Matcher m = Pattern.compile("name=\"jato.pageSession\" value=\"([^\"]*)\"").matcher(http.body);
        assertTrue(http.body, m.find());
        // The page session pair goes first and the caller's pairs follow, e.g. ("People.act", "2")
        // becomes four strings.
        String[] all = new String[pairs.length + 2];
        all[0] = "jato.pageSession";
        all[1] = m.group(1);
        System.arraycopy(pairs, 0, all, 2, pairs.length);
        http.post("/sql/People", all);
        return row();
    }

    @Test
    public void pagingMovesThroughTheRowsAcrossRequests() throws Exception {
        // From row 1: 3 stays at the first row, 2 steps forward twice, 11 leaves Cid in place, 3
        // steps back, 4 jumps to the last row and 1 back to the first.
        http.get("/sql/People");
        assertEquals("1 Ann Rome", row());
        assertEquals("1 Ann Rome", post("People.act", "3"));
        assertEquals("2 Bob Oslo", post("People.act", "2"));
        assertEquals("3 Cid Rome", post("People.act", "2"));
        assertEquals("3 Cid Rome", post("People.act", "11"));
        assertEquals("2 Bob Oslo", post("People.act", "3"));
        assertEquals("4 Dee Oslo", post("People.act", "4"));
        assertEquals("1 Ann Rome", post("People.act", "1"));
    }

    @Test
    public void routinesReturnTheirOutputsTheirResultAndTheirRows() throws Exception {
        // With n 3 and total 10: DOUBLED is 6, TOTAL is 10 + 3 = 13, and TIMES(3, 2) is 6.
        http.post("/sql/CountUp", "CountUp.n", "3", "CountUp.total", "10", "CountUp.run", "Run");
        assertTrue(http.body, http.body.contains("<p id=\"out\">6 13 6</p>"));
        // The procedure selects names with ID above 2, so Cid and Dee.
        http.post("/sql/CountUp", "CountUp.n", "2", "CountUp.total", "0", "CountUp.list", "List");
        assertTrue(http.body, http.body.contains("<p id=\"people\">Cid Dee</p>"));
        try (Connection c = DriverManager.getConnection(Database.URL)) {
            // The model runs on a connection passed in the context, outside any page; y stays 2
            // from the constructor, so x 4 gives 8.
            TwiceModel twice = new TwiceModel();
            twice.setParameterValue("x", 4);
            twice.executeProcedure(new DatasetSQLModelExecutionContext(c));
            assertEquals(8, twice.getResultParameterValue());
        }
    }

    private static String names(PeopleModel people) throws Exception {
        String names = "";
        while (people.next()) {
            names += people.getValue("name") + " ";
        }
        return names;
    }

    @Test
    public void anOffsetFromTheEndReadsTheLastRowsAndTheContextMovesOn() throws Exception {
        // The GET makes sure the server, and with it the database, is started before connecting
        // directly.
        http.get("/sql/People");
        try (Connection c = DriverManager.getConnection(Database.URL)) {
            PeopleModel people = new PeopleModel();
            // Offset -1 with 2 rows reads the last two, Cid and Dee; the same context with offset
            // 1 then reads Bob and Cid.
            DatasetSQLModelExecutionContext context = new DatasetSQLModelExecutionContext(c, -1, 2);
            people.executeSelect(context);
            assertEquals("Cid Dee ", names(people));
            context.setDatasetOffset(1);
            people.executeSelect(context);
            assertEquals("Bob Cid ", names(people));
        }
        try {
            // A first argument of -2 is rejected, and the message names the value.
            new DatasetModelExecutionContextImpl(-2, 1);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("-2"));
        }
    }

    @Test
    public void whereCriteriaNarrowTheRowsAndUserCriteriaStayInTheSession() throws Exception {
        http.get("/sql/People");
        assertEquals("1 Ann Rome", row());
        // Older keeps IDs above 2, so Cid comes first; a search on Oslo then shows Bob. A fresh
        // GET is back at Ann, but after Only the Oslo criterion outlives the next GET.
        assertEquals("3 Cid Rome", post("People.older", "Older"));
        assertEquals("2 Bob Oslo", post("People.city", "Oslo", "People.search", "Search"));
        http.get("/sql/People");
        assertEquals("1 Ann Rome", row());
        assertEquals("2 Bob Oslo", post("People.city", "Oslo", "People.only", "Only"));
        http.get("/sql/People");
        assertEquals("2 Bob Oslo", row());
    }

    @Test
    public void aSourceTargetPairAddsAUserWhereCriterion() throws Exception {
        http.get("/sql/People");
        // The filter pair turns the auto source value Oslo into a criterion on city.
        assertEquals("2 Bob Oslo", post("jato.AutoSource.0", "Oslo", "People.filter", "Oslo"));
    }

    @Test
    public void insertUpdateAndDeleteChangeTheTable() throws Exception {
        http.get("/sql/People");
        // Inserts row 9, whose name has an apostrophe; the update then changes only the name, so
        // the city stays Oslo, and the delete removes the row.
        post("People.id", "9", "People.name", "O'Hara", "People.city", "Oslo", "People.act", "7");
        assertEquals("O'Hara Oslo", person(9));
        post("People.id", "9", "People.name", "Eve", "People.act", "6");
        assertEquals("Eve Oslo", person(9));
        post("People.id", "9", "People.act", "8");
        assertEquals(null, person(9));
        // These posts carry no page session and no id, so the delete and update have no criteria
        // and answer 500, leaving row 1 untouched.
        http.post("/sql/People", "People.act", "8");
        assertEquals(500, http.status);
        assertTrue(http.body, http.body.contains("No delete criteria specified"));
        http.post("/sql/People", "People.name", "Zed", "People.act", "6");
        assertEquals(500, http.status);
        assertTrue(http.body, http.body.contains("No update criteria specified"));
        assertEquals("Ann Rome", person(1));
    }

    @Test
    public void connectionsComeThroughJndiAndFailuresReachThePage() throws Exception {
        http.get("/sql/People");
        post("People.lost", "Lost");
        // The lost data source and the bad column each put their message into the error field.
        assertTrue(http.body, http.body.contains("<p id=\"error\">java.sql.SQLException: No suitable driver"));
        post("People.bad", "Bad");
        assertTrue(http.body, http.body.contains("<p id=\"error\">Column 'NOSUCH'"));
        // JNDI lookups go to the resource Database binds. The finally turns JNDI off and restores
        // the direct URL so later tests, which share these static settings, connect as before.
        SQLConnectionManagerBase.addDataSourceMapping("jdbc/example", "java:comp/env/jdbc/example");
        SQLConnectionManagerBase.setUsingJNDI(true);
        try {
            http.get("/sql/People");
            assertEquals("1 Ann Rome", row());
        } finally {
            SQLConnectionManagerBase.setUsingJNDI(false);
            SQLConnectionManagerBase.addDataSourceMapping("jdbc/example", Database.URL);
        }
    }

    private static String person(int id) throws Exception {
        try (Connection c = DriverManager.getConnection(Database.URL);
             PreparedStatement s = c.prepareStatement("SELECT NAME, CITY FROM PEOPLE WHERE ID = ?")) {
            s.setInt(1, id);
            ResultSet rs = s.executeQuery();
            // Returns null when no row has this id, as after a delete.
            return rs.next() ? rs.getString(1) + " " + rs.getString(2) : null;
        }
    }
}
