package com.meltatra.jato.taglib;

import com.meltatra.jato.ApplicationServletBase;
import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.JspDisplayEvent;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * A <code>UseViewBeanTag</code> is the outermost JSP custom tag of a JATO
 * page. It obtains the request's instance of the view bean named by the
 * <code>className</code> attribute, makes it available to the page as the
 * page attribute (and scripting variable) <code>viewBean</code> and makes it
 * the current container view for the tags in its body.
 *
 * <p>A pagelet included from within this tag's body obtains the same view
 * bean through {@link #pushViewBean} and {@link #popViewBean}.
 *
 * @see PageletTag
 */
public class UseViewBeanTag extends TagBase implements ContainerViewTag {
    /**
     * Name of the page context attribute holding the view bean; TagBase.getParentViewBean
     * reads it.
     */
    public static final String VAR_VIEW_BEAN = "viewBean";
    /**
     * The outer container view saved at start, restored in doEndTag.
     */
    private ContainerView prevView;
    /**
     * The page attribute "viewBean" found at start, restored in doEndTag.
     */
    private Object prevViewBean;
    /**
     * Whether doStartTag changed the page context state that doEndTag must restore.
     */
    private boolean pushed = false;
    /**
     * Set only once beginDisplay has returned, so endDisplay is never fired for a view bean whose
     * beginDisplay threw or was cut short.
     */
    private boolean displayed = false;
    /**
     * A CompleteRequestException raised in doStartTag is held and rethrown in doEndTag, so the
     * page is skipped only after cleanup has run.
     */
    private CompleteRequestException abortedException;

    /**
     * Fires the end display event for the view bean and restores the page
     * context state saved by doStartTag().
     */
    public int doEndTag()
            throws JspException {
        try {
            // Checked first: after an aborted start the body was skipped and displayed is false,
            // so no endDisplay runs.
            if (abortedException != null) {
                // Rethrown so the catch below records it on the request and returns SKIP_PAGE.
                throw abortedException;
            }

            if (displayed) {
                getContainerView().endDisplay(new JspDisplayEvent(this,
                                                                  super.pageContext));
            }
        } catch (CompleteRequestException e) {
            // store the exception in the request
            super.pageContext.getRequest().setAttribute(
                    ViewBeanBase.DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME, e);
            // The finally block still runs before this value is returned, so the page context is
            // restored even when the page is skipped.
            return SKIP_PAGE;
        } finally {
            // set the state back to what we found it
            if (pushed) {
                // Undone only when doStartTag reached pushed = true; a failed view bean lookup
                // leaves nothing to pop.
                popContainerView(prevView);
                popPageletContainerViewTag();
                // Same test as in doStartTag, and the attribute is unchanged in between, so the
                // push and pop stay paired.
                if (getFireChildDisplayEvents() != null) {
                    popContextValue("fireChildDisplayEvents");
                }

                // Removed rather than set to null, because PageContext.setAttribute throws
                // NullPointerException on a null value.
                if (prevViewBean != null) {
                    super.pageContext.setAttribute(VAR_VIEW_BEAN, prevViewBean);
                } else {
                    super.pageContext.removeAttribute(VAR_VIEW_BEAN);
                }
            }
            // Cleared so a pooled handler keeps no reference to the view bean; displayed and
            // abortedException are cleared by reset() at the next start.
            prevView = null;
            prevViewBean = null;
            pushed = false;
        }

        return EVAL_PAGE;
    }

    /**
     * Obtains the request's instance of the view bean, makes it current and
     * fires its begin display event.
     */
    public int doStartTag()
            throws JspException {
        // Clears the state left from an earlier use of a pooled handler.
        reset();

        RequestContext requestContext = getRequestContext();
        // Without the context there is no view bean manager, so the page fails here with a message
        // naming the expected attribute.
        if (requestContext == null) {
            throw new JspException("No request context found in request " +
                    "attribute \"" +
                    ApplicationServletBase.REQUEST_CONTEXT_ATTRIBUTE_NAME +
                    "\"; the page must be reached through a JATO module servlet");
        }

        try {
            ViewBean viewBean;
            try {
                // The manager returns the instance already made for this request, if any.
                viewBean = requestContext.getViewBeanManager().getViewBean(getClassName());
            } catch (ClassNotFoundException e) {
                throw new JspWrapperException("View bean class \"" +
                                              getClassName() + "\" not found", e);
            }
            // Set before the pushes so that getContainerView, and through it pushViewBean, sees
            // this view bean for the whole body.
            setContainerView(viewBean);

            // Saved before being overwritten; doEndTag puts it back, or removes the attribute if
            // there was none.
            prevViewBean = super.pageContext.getAttribute(VAR_VIEW_BEAN);
            super.pageContext.setAttribute(VAR_VIEW_BEAN, viewBean);
            // The returned outer view is handed back to popContainerView in doEndTag.
            prevView = pushContainerView(viewBean);
            pushPageletContainerViewTag();
            if (getFireChildDisplayEvents() != null) {
                pushContextValue("fireChildDisplayEvents",
                                 getFireChildDisplayEvents());
            }
            // Set only after every push, so doEndTag pops exactly what was pushed.
            pushed = true;

            try {
                viewBean.beginDisplay(new JspDisplayEvent(this, super.pageContext));
            } catch (ModelControlException e) {
                throw new JspWrapperException("Exception occurred " +
                                              "invoking the beginDisplay() event on view bean \"" +
                                              viewBean.getName() + "\"", e);
            }

            displayed = true;
            return EVAL_BODY_INCLUDE;
        } catch (CompleteRequestException e) {
            // remember the exception so we can handle it at the end tag
            abortedException = e;
            // The body is skipped, but the container still calls doEndTag, which records the
            // exception and returns SKIP_PAGE.
            return SKIP_BODY;
        }
    }

    /**
     * Gets the className attribute: the fully qualified class name of the
     * view bean
     *
     * @return The className value
     */
    public String getClassName() {
        return (String) getValue("className");
    }

    /**
     * Gets the view bean of this tag
     *
     * @return The view bean, or null before doStartTag has obtained it
     */
    public ContainerView getContainerView() {
        return (ContainerView) getValue("containerView");
    }

    /**
     * Gets the fireChildDisplayEvents attribute of the UseViewBeanTag object
     *
     * @return The fireChildDisplayEvents value
     */
    public String getFireChildDisplayEvents() {
        return (String) getValue("fireChildDisplayEvents");
    }

    /**
     * Gets the pageContext attribute of the UseViewBeanTag object
     *
     * @return The pageContext value
     */
    public PageContext getPageContext() {
        return super.pageContext;
    }

    /**
     * Makes this tag's view bean the <code>viewBean</code> attribute and the
     * current container view of the given page context, that of a pagelet
     * included from within this tag's body.
     *
     * @param pageContext The page context of the pagelet
     */
    public void pushViewBean(PageContext pageContext) {
        ContainerView viewBean = getContainerView();
        pageContext.setAttribute(VAR_VIEW_BEAN, viewBean);
        pageContext.setAttribute(VAR_CURRENT_CONTAINER_VIEW, viewBean);
    }

    /**
     * Removes the <code>viewBean</code> attribute and the current container
     * view set by {@link #pushViewBean} from the given page context.
     *
     * @param pageContext The page context of the pagelet
     */
    public void popViewBean(PageContext pageContext) {
        // Both attributes are removed rather than restored, so any value the pagelet's page
        // context held before pushViewBean is lost.
        pageContext.removeAttribute(VAR_VIEW_BEAN);
        pageContext.removeAttribute(VAR_CURRENT_CONTAINER_VIEW);
    }

    /**
     * Also clears abortedException, so a handler reused after an aborted request does not skip the
     * next page.
     */
    public void reset() {
        super.reset();
        prevView = null;
        prevViewBean = null;
        pushed = false;
        displayed = false;
        abortedException = null;
    }

    /**
     * Sets the className attribute: the fully qualified class name of the
     * view bean
     *
     * @param value The new className value
     */
    public void setClassName(String value) {
        setValue("className", value);
    }

    /**
     * Sets the view bean of this tag
     *
     * @param view The view bean
     */
    protected void setContainerView(ContainerView view) {
        setValue("containerView", view);
    }

    /**
     * Sets the fireChildDisplayEvents attribute of the UseViewBeanTag object
     *
     * @param value The new fireChildDisplayEvents value
     */
    public void setFireChildDisplayEvents(String value) {
        setValue("fireChildDisplayEvents", value);
    }

    /**
     * Returns whether child display events should be fired: this tag's
     * attribute; false when it is not set, the view bean being the outermost
     * container view
     */
    public boolean shouldFireChildDisplayEvents() {
        return isTrue(getFireChildDisplayEvents());
    }
}
