package example;

import com.meltatra.jato.ApplicationServletBase;

/**
 * The example module's servlet: maps /example/Page to example.PageViewBean.
 */
public class ExampleServlet extends ApplicationServletBase {
}
