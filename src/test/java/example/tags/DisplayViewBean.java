/*
 * Builds a page whose fields and display events feed TagsTest's escaping and veto checks. "text"
 * holds markup with quotes and an ampersand, "day" holds a java.sql.Date, and "empty" stays null.
 * Begin handlers that return false hide their content, and end handlers rewrite the rendered
 * content they receive.
 */
package example.tags;

import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.ChildDisplayEvent;

/**
 * A page whose display events hide or rewrite its contents and fields.
 */
public class DisplayViewBean extends ViewBeanBase {

    public DisplayViewBean() {
        setDefaultDisplayURL("/tags-pages/Display.jsp");
        registerChild("text", DisplayFieldImpl.class);
        registerChild("empty", DisplayFieldImpl.class);
        registerChild("day", DisplayFieldImpl.class);
    }

    protected View createChild(String name) {
        Object value = null;
        if (name.equals("text")) {
            // Kept as raw markup so the page can show it escaped, unescaped, and escaped inside
            // the em tags that endTextDisplay adds.
            value = "<b>\"A&B\"</b>";
        } else if (name.equals("day")) {
            value = java.sql.Date.valueOf("2024-03-05");
        }
        return new DisplayFieldImpl(this, name, value);
    }

    public boolean beginHiddenDisplay(ChildDisplayEvent event) {
        return false;
    }

    public String endShownDisplay(ChildContentDisplayEvent event) {
        // Trims and upper-cases the rendered body, so the body "shown body" comes out as "[SHOWN
        // BODY]".
        return "[" + event.getContent().trim().toUpperCase() + "]";
    }

    public boolean beginEmptyDisplay(ChildDisplayEvent event) {
        return false;
    }

    public String endTextDisplay(ChildContentDisplayEvent event) {
        return "<em>" + event.getContent() + "</em>";
    }
}
