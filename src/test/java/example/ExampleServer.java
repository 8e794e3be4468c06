package example;

import java.io.File;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * Starts the example web application in embedded Tomcat.
 */
public class ExampleServer {

    /**
     * Starts Tomcat on a port with the example web application at the root.
     *
     * @param port the port, or 0 for any free one
     * @return the started server
     */
    public static Tomcat start(int port) throws Exception {
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
        tomcat.setPort(port);
        // Creates the default connector; embedded Tomcat starts without one unless it is asked
        // for.
        tomcat.getConnector();
        // Under exec:java the classes are not on the system class path.
        tomcat.getServer().setParentClassLoader(ExampleServer.class.getClassLoader());
        Context context = tomcat.addWebapp("", new File("src/test/webapp").getAbsolutePath());
        // The framework's tag library descriptor lies in a classpath directory.
        ((StandardJarScanner) context.getJarScanner()).setScanAllDirectories(true);
        // Must run before start, because it changes the context's jar scanner and naming
        // resources.
        example.sql.Database.install(tomcat, context);
        tomcat.start();
        return tomcat;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Tomcat tomcat = start(port);
        // The bound port is read back, since it differs from the argument when 0 was given.
        System.out.println("Example at http://localhost:" + tomcat.getConnector().getLocalPort() + "/example/Home");
        // Blocks until the server receives its shutdown command.
        tomcat.getServer().await();
    }
}
