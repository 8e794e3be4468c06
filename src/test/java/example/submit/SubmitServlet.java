package example.submit;

import com.meltatra.jato.ApplicationServletBase;

/**
 * The module servlet of the submit test pages: maps /submit/Page to example.submit.PageViewBean.
 */
public class SubmitServlet extends ApplicationServletBase {
}
