package com.meltatra.jato.taglib;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.JspDisplayEvent;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * A <code>UseContainerViewTag</code> is a JSP custom tag used to reference a
 * container view implementation.
 */
public class UseContainerViewTag extends TagBase implements ContainerViewTag {
    /**
     * The outer container view saved at start, restored in doEndTag.
     */
    private ContainerView prevView;
    /**
     * Whether doStartTag changed the page context state that doEndTag must restore.
     */
    private boolean pushed = false;
    private boolean displayed = false;
    /**
     * A CompleteRequestException raised in doStartTag is held and rethrown in doEndTag, so the
     * page is skipped only after cleanup has run.
     */
    private CompleteRequestException abortedException;

    /**
     * Fires the end display events for the container view and restores the
     * page context state saved by doStartTag().
     */
    public int doEndTag()
            throws JspException {
        try {
            if (abortedException != null) {
                // Rethrown so the catch below records it on the request and returns SKIP_PAGE.
                throw abortedException;
            }

            if (displayed) {
                invokeContainerEndDisplayEvent(getContainerView());

                // Passes null because a JSP 1.1 tag cannot hand body content to the end event.
                String childResult = fireEndDisplayEvent(null);

                // the event must not return content
                if ((childResult != null) && (childResult.length() > 0)) {
                    throw new JspException("This event may only return null " +
                                           "at this time due to a limitation of JSP 1.1");
                }
            }

        } catch (CompleteRequestException e) {
            // store the exception in the request
            getRequestContext().
             getRequest().setAttribute(ViewBeanBase.
                                        DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME,
                                        e);
            // The finally block still runs, so page context state is restored even when the rest
            // of the page is skipped.
            return SKIP_PAGE;
        } finally {
            // set the state back to what we found it
            if (pushed) {
                popContainerView(prevView);

                popPageletContainerViewTag();
                // The pop mirrors the push in doStartTag.
                if (getFireChildDisplayEvents() != null) {
                    popContextValue("fireChildDisplayEvents");
                }
            }
            prevView = null;
            pushed = false;
        }

        return EVAL_PAGE;
    }

    /**
     * Resolves the named child container view, makes it current and fires its
     * begin display event.
     */
    public int doStartTag()
            throws JspException {
        ContainerView container;
        // Clears the display state, the pending exception and the cached parent left from an
        // earlier use of a pooled handler.
        reset();

        try {
            // only display the container if the begin display event allows it
            if (fireBeginDisplayEvent()) {
                ContainerView parent = getParentContainerView();

                View child = parent.getChild(getName());
                checkChildType(child, ContainerView.class);
                container = (ContainerView) child;
                setContainerView(container);

                // save variable on page context
                if (getId() != null) {
                    super.pageContext.setAttribute(getId(), container);
                } else {
                    super.pageContext.setAttribute(getName(), container);
                }

                // The container must become current before its begin display event, so that the
                // event and the body see it as the current view.
                prevView = pushContainerView(container);

                pushPageletContainerViewTag();

                if (getFireChildDisplayEvents() != null) {
                    pushContextValue("fireChildDisplayEvents",
                                     getFireChildDisplayEvents());
                }
                pushed = true;

                // Runs last so that displayed stays false if this throws; doEndTag then fires no
                // end events.
                invokeContainerBeginDisplayEvent(container);

                displayed = true;
            }

            if (displayed) {
                return EVAL_BODY_INCLUDE;
            }
        } catch (CompleteRequestException e) {
            // remember the exception so we can handle it at the end tag
            abortedException = e;

            // The body is skipped here; doEndTag rethrows and handles the stored exception.
            return SKIP_BODY;
        }

        return SKIP_BODY;
    }

    /**
     * Gets the containerView attribute of the UseContainerViewTag object
     *
     * @return The containerView value
     */
    public com.meltatra.jato.view.ContainerView getContainerView() {
        return (ContainerView) getValue("containerView");
    }

    /**
     * Gets the fireChildDisplayEvents attribute of the UseContainerViewTag object
     *
     * @return The fireChildDisplayEvents value
     */
    public String getFireChildDisplayEvents() {
        return (String) getValue("fireChildDisplayEvents");
    }

    /**
     * Gets the pageContext attribute of the UseContainerViewTag object
     *
     * @return The pageContext value
     */
    public PageContext getPageContext() {
        return super.pageContext;
    }

    /**
     * Gets the type attribute of the UseContainerViewTag object
     *
     * @return The type value
     */
    public String getType() {
        return (String) getValue("type");
    }

    /**
     * Fires the begin display event on the container view
     *
     * @exception JspException If the event fails
     */
    protected void invokeContainerBeginDisplayEvent(com.meltatra.jato.view.ContainerView container)
            throws JspException {
        try {
            container.beginDisplay(new JspDisplayEvent(this,
                                                       super.pageContext));
        } catch (ModelControlException e) {
            throw new JspWrapperException("Exception occurred " +
                                          "invoking the beginDisplay() event on container " +
                                          "view \"" + container.getName() + "\"", e);
        }
    }

    /**
     * Fires the end display event on the container view
     */
    protected void invokeContainerEndDisplayEvent(com.meltatra.jato.view.ContainerView container)
            throws JspException {
        container.endDisplay(new JspDisplayEvent(this, super.pageContext));
    }

    public void reset() {
        super.reset();
        prevView = null;
        pushed = false;
        displayed = false;
        abortedException = null;
    }

    /**
     * Sets the containerView attribute of the UseContainerViewTag object
     *
     * @param view The new containerView value
     */
    protected void setContainerView(com.meltatra.jato.view.ContainerView view) {
        setValue("containerView", view);
    }

    /**
     * Sets the fireChildDisplayEvents attribute of the UseContainerViewTag object
     *
     * @param value The new fireChildDisplayEvents value
     */
    public void setFireChildDisplayEvents(String value) {
        setValue("fireChildDisplayEvents", value);
    }

    /**
     * Sets the type attribute of the UseContainerViewTag object
     *
     * @param value The new type value
     */
    public void setType(String value) {
        setValue("type", value);
    }

    /**
     * Returns whether child display events should be fired, from this tag's
     * attribute or else from the parent container view tag
     */
    public boolean shouldFireChildDisplayEvents()
            throws JspException {
        if (getFireChildDisplayEvents() != null) {
            return isTrue(getFireChildDisplayEvents());
        }

        // now we check to see if a parent container view exists to see if it's
        // set the fire flag to true for children.
        ContainerViewTag parent = getParentContainerViewTag();
        // getParentContainerViewTag throws when there is no parent, so the false branch is never
        // reached and a top-level tag with no attribute throws instead.
        return (parent != null) ? parent.shouldFireChildDisplayEvents() : false;
    }
}
