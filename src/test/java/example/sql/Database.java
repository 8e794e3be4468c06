package example.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.ContextResource;
import org.apache.tomcat.util.scan.StandardJarScanner;

import com.meltatra.jato.SQLConnectionManagerBase;

/**
 * The sql pages' in-memory Derby database, and the Java routines it calls.
 */
public class Database {

    /** The JDBC URL of the database. */
    public static final String URL = "jdbc:derby:memory:example;create=true";

    /**
     * Creates the schema, rows and routines, maps the data source name
     * jdbc/example to the database, and binds it as java:comp/env/jdbc/example.
     */
    public static void install(Tomcat tomcat, Context context) throws SQLException {
        // Must be set before the first connection boots Derby, or the log goes to the working
        // directory.
        System.setProperty("derby.stream.error.file", "target/derby.log");
        // An in-memory database lasts as long as the JVM, so a second install in the same JVM
        // would fail on CREATE TABLE.
        try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement()) {
            // No user is given, so the table lands in the APP schema; countUp therefore names
            // APP.PEOPLE explicitly.
            s.execute("CREATE TABLE PEOPLE (ID INT PRIMARY KEY, NAME VARCHAR(40), CITY VARCHAR(40))");
            PreparedStatement insert = c.prepareStatement("INSERT INTO PEOPLE VALUES (?, ?, ?)");
            // Name and city pairs; i / 2 + 1 numbers them 1 to 4, so Ann=1, Bob=2, Cid=3, Dee=4.
            String[] rows = {"Ann", "Rome", "Bob", "Oslo", "Cid", "Rome", "Dee", "Oslo"};
            for (int i = 0; i < rows.length; i += 2) {
                insert.setInt(1, i / 2 + 1);
                insert.setString(2, rows[i]);
                insert.setString(3, rows[i + 1]);
                insert.executeUpdate();
            }
            // The routines lie in the schema of the user CLERK.
            s.execute("CREATE SCHEMA CLERK");
            // EXTERNAL NAME must match this class and its static method; renaming either breaks
            // the routine.
            s.execute("CREATE FUNCTION CLERK.TIMES(X INT, Y INT) RETURNS INT LANGUAGE JAVA"
                + " PARAMETER STYLE JAVA NO SQL EXTERNAL NAME 'example.sql.Database.times'");
            // DYNAMIC RESULT SETS 1 matches the single names array; READS SQL DATA lets the body
            // query PEOPLE.
            s.execute("CREATE PROCEDURE CLERK.COUNT_UP(IN N INT, OUT DOUBLED INT, INOUT TOTAL INT)"
                + " LANGUAGE JAVA PARAMETER STYLE JAVA READS SQL DATA DYNAMIC RESULT SETS 1"
                + " EXTERNAL NAME 'example.sql.Database.countUp'");
        }
        // The plain JDBC mapping applies unless JNDI is switched on, as one SqlTest case does
        // temporarily.
        SQLConnectionManagerBase.addDataSourceMapping("jdbc/example", URL);
        tomcat.enableNaming();
        // derbytools' manifest names jars that are not there.
        ((StandardJarScanner) context.getJarScanner()).setScanManifest(false);
        ContextResource resource = new ContextResource();
        resource.setName("jdbc/example");
        resource.setType("org.apache.derby.jdbc.EmbeddedDataSource");
        resource.setProperty("factory", "org.apache.naming.factory.BeanFactory");
        // The same in-memory database as URL; it already exists, so create is not needed.
        resource.setProperty("databaseName", "memory:example");
        context.getNamingResources().addResource(resource);
    }

    /** The function TIMES. */
    public static int times(int x, int y) {
        return x * y;
    }

    /** The procedure COUNT_UP: doubles n, adds n to total, and returns the names of the people after n. */
    public static void countUp(int n, int[] doubled, int[] total, ResultSet[] names) throws SQLException {
        // In Java parameter style, OUT and INOUT parameters arrive as one-element arrays, and
        // element 0 carries the value.
        doubled[0] = 2 * n;
        total[0] += n;
        // jdbc:default:connection is the connection of the SQL statement calling the routine.
        PreparedStatement s = DriverManager.getConnection("jdbc:default:connection")
            .prepareStatement("SELECT NAME FROM APP.PEOPLE WHERE ID > ? ORDER BY ID");
        s.setInt(1, n);
        // The result set is left open, because closing it or its statement would hide it from the
        // caller.
        names[0] = s.executeQuery();
    }
}
