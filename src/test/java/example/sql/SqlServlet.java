package example.sql;

import com.meltatra.jato.ApplicationServletBase;

/**
 * The module servlet of the sql test pages: maps /sql/Page to example.sql.PageViewBean.
 */
public class SqlServlet extends ApplicationServletBase {
}
