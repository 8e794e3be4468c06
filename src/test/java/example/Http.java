package example;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.catalina.startup.Tomcat;

/**
 * Starts the example server once for all tests and sends requests to it.
 */
public class Http {

    /**
     * Static, so one server serves every Http instance and every test in the JVM; port() is
     * synchronized so concurrent first calls start it only once.
     */
    private static Tomcat tomcat;

    /** The status of the last response. */
    public int status;

    /** The body of the last response. */
    public String body;

    /** The session cookie, kept across requests of this client. */
    public String cookie;

    static synchronized int port() throws Exception {
        if (tomcat == null) {
            tomcat = ExampleServer.start(0);
        }
        return tomcat.getConnector().getLocalPort();
    }

    /** GET a path on the server. */
    public String get(String path) throws Exception {
        return send(path, null);
    }

    /** POST name/value pairs to a path on the server. */
    public String post(String path, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        // Pairs alternate name and value; an odd count throws ArrayIndexOutOfBoundsException on
        // pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
                .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        return send(path, form.toString());
    }

    private String send(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port() + path).openConnection();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            // Enabling output turns the request into a POST with the encoded form as its body.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        status = c.getResponseCode();
        String setCookie = c.getHeaderField("Set-Cookie");
        if (setCookie != null) {
            // Keeps only name=value and drops attributes such as Path, which a Cookie request
            // header does not take.
            cookie = setCookie.split(";")[0];
        }
        // HttpURLConnection throws from getInputStream on error statuses, so the error stream is
        // read instead; it may be null when there is no body.
        InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(bytes);
            in.close();
        }
        body = bytes.toString("UTF-8");
        return body;
    }
}
