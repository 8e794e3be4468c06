package example.tags;

import com.meltatra.jato.ApplicationServletBase;

/**
 * The module servlet of the tags test pages: maps /tags/Page to example.tags.PageViewBean.
 */
public class TagsServlet extends ApplicationServletBase {
}
