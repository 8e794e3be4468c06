package com.meltatra.jato.view.event;

import javax.servlet.jsp.PageContext;

/**
 * Fired by a JSP tag before a child is displayed.
 */
public class JspBeginChildDisplayEvent extends JspDisplayEvent
    implements ChildDisplayEvent {

    private String childName;

    /**
     * Creates the event.
     *
     * @param source the tag firing the event
     * @param pageContext the page context of the JSP
     * @param childName the name of the child
     */
    public JspBeginChildDisplayEvent(Object source, PageContext pageContext,
        String childName) {
        // EventObject rejects a null source, so the firing tag must be passed.
        super(source, pageContext);
        // The name is stored as given and is not checked for null.
        this.childName = childName;
    }

    /**
     * Returns the name of the child being displayed.
     *
     * @return the child name
     */
    public String getChildName() {
        return childName;
    }
}
