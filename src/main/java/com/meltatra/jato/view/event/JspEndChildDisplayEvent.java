package com.meltatra.jato.view.event;

import javax.servlet.jsp.PageContext;

/**
 * Fired by a JSP tag after a child's content is rendered.
 */
public class JspEndChildDisplayEvent extends JspBeginChildDisplayEvent
    implements ChildContentDisplayEvent {

    private String content;

    /**
     * Creates the event.
     *
     * @param source the tag firing the event
     * @param pageContext the page context of the JSP
     * @param childName the name of the child
     * @param content the content rendered for the child
     */
    public JspEndChildDisplayEvent(Object source, PageContext pageContext,
        String childName, String content) {
        // Because this extends the begin event, instanceof JspBeginChildDisplayEvent also matches
        // end events.
        super(source, pageContext, childName);
        // The content is stored as given, and null is accepted.
        this.content = content;
    }

    /**
     * Returns the content rendered for the child.
     *
     * @return the content
     */
    public String getContent() {
        return content;
    }
}
