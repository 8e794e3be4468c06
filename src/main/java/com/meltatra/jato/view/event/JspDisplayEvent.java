package com.meltatra.jato.view.event;

import java.util.EventObject;

import javax.servlet.jsp.PageContext;

/**
 * A display event fired by a JSP tag.
 */
public class JspDisplayEvent extends EventObject implements DisplayEvent {

    /**
     * This is transient, so a deserialized event returns null from getPageContext.
     */
    private transient PageContext pageContext;

    /**
     * Creates a JSP display event.
     *
     * @param source the tag firing the event
     * @param pageContext the page context of the JSP
     */
    public JspDisplayEvent(Object source, PageContext pageContext) {
        // EventObject throws IllegalArgumentException for a null source.
        super(source);
        this.pageContext = pageContext;
    }

    /**
     * Returns the page context of the JSP.
     *
     * @return the page context
     */
    public PageContext getPageContext() {
        return pageContext;
    }
}
