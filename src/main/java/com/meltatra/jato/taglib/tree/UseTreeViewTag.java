package com.meltatra.jato.taglib.tree;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.taglib.ContainerViewTag;
import com.meltatra.jato.taglib.JspWrapperException;
import com.meltatra.jato.taglib.TagBase;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.TreeView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.JspDisplayEvent;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * Body tag that finds the TreeView child named by the "name" attribute in the parent container and
 * makes it the current container view. It then evaluates its body once for each node the tree
 * yields.
 */
public class UseTreeViewTag
    extends    TagBase
    implements BodyTag, ContainerViewTag
{
    public UseTreeViewTag() {
    }

    public int doAfterBody() throws JspException {
        // doStartTag stored a TreeView here after checkChildType confirmed the type, so this cast
        // holds whenever the body is being evaluated.
        TreeView containerView = (TreeView) getContainerView();

        try {
            // advance to the next tree node, if there is one
            if (containerView.nextNode()) {
                // doStartTag already moved to the first node, so each repeat here handles the
                // second and later nodes.
                return EVAL_BODY_AGAIN;
            }
            else {
                return SKIP_BODY;
            }
        }
        catch (ModelControlException e) {
            throw new JspWrapperException(
                "Exception occurred invoking the nextNode() method on tree view \"" +
                    containerView.getName() + "\"", e);
        }
        catch (CompleteRequestException cre) {
            // doAfterBody cannot return SKIP_PAGE; doEndTag rethrows the exception to halt the
            // rest of the JSP.
            m_abortedException = cre;
            return SKIP_BODY;
        }
    }

    public int doEndTag() throws JspException {
        try {
            if (m_abortedException != null) {
                // Rethrown so the catch below records it on the request and returns SKIP_PAGE.
                throw m_abortedException;
            }

            // This is false when the begin display event vetoed the tag or the request completed
            // in doStartTag. In those cases no endDisplay events fire and nothing is written.
            if (m_displayed) {
                // fire the endDisplay event for the container view
                getContainerView().endDisplay(
                    new JspDisplayEvent(this, pageContext));

                // This stays empty when doStartTag returned SKIP_BODY and no body content was
                // created, for example when the tree had no nodes.
                String body = "";

                // collect the body content, if any
                BodyContent bodyContent = getBodyContent();
                if (bodyContent != null) {
                    // get the children's body content
                    body = bodyContent.getString();
                }

                // fire the endDisplay event on the view bean subclass and get the resulting content
                writeOutput(fireEndDisplayEvent(body));
            }

            return EVAL_PAGE;
        }
        catch (CompleteRequestException cre) {
            getRequestContext().getRequest()
                .setAttribute(
                    ViewBeanBase.DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME,
                    cre
                );
            return SKIP_PAGE;
        }
        finally {
            // The finally block runs even on SKIP_PAGE, so the container view stack is restored to
            // the view that was current before doStartTag.
            if (m_pushed) {
                popContainerView(m_prevView);

                // pop a pagelet container view, if this is a pagelet
                popPageletContainerViewTag();

                // This check matches the push in doStartTag, so the context value is popped only
                // if it was pushed.
                if (getFireChildDisplayEvents() != null) {
                    popContextValue("fireChildDisplayEvents");
                }
            }
            // reset state
            m_prevView = null;
            m_pushed = false;
        }
    }

    public void doInitBody() throws JspException {
    }

    public int doStartTag() throws JspException {
        // A tag handler instance may be reused, so state left from an earlier use must be cleared
        // before anything else.
        reset();

        try {
            // fire the begin display event on the view bean subclass;
            // if this returns false, we can abort the tag
            if (!fireBeginDisplayEvent()) {
                // should we skip the body?
                return SKIP_BODY;
            }

            // look up the tree view child in the parent container
            ContainerView parent = getParentContainerView();
            View view = parent.getChild(getName());

            // make sure the child is a tree view; if not, a jsp exception is thrown
            checkChildType(view, TreeView.class);

            TreeView tree = (TreeView)view;

            // set the container view for this view
            setContainerView(tree);

            // if we have an id set
            if (getId() != null) {
                // add the container view to the page context
                pageContext.setAttribute(getId(), tree);
            }
            else {
                // add the container view to the page context
                pageContext.setAttribute(getName(), tree);
            }

            // Keep the previous view so that doEndTag can restore it with popContainerView.
            m_prevView = pushContainerView(tree);

            // push a pagelet container view, if we are in a pagelet
            pushPageletContainerViewTag();

            // if the fireChildDisplayEvents() attribute is not null, push the value into the context
            if (getFireChildDisplayEvents() != null) {
                // Nested tags can inherit this value through shouldFireChildDisplayEvents on their
                // parent tag.
                pushContextValue("fireChildDisplayEvents",
                    getFireChildDisplayEvents());
            }
            m_pushed = true;

            try {
                // beginDisplay runs before the node location is reset and before the first
                // nextNode call.
                tree.beginDisplay(new JspDisplayEvent(this, pageContext));
            }
            catch (ModelControlException e) {
                throw new JspWrapperException(
                    "Exception occurred invoking the beginDisplay() event on container view \"" +
                        tree.getName() + "\"", e);
            }

            // if reset is not set to false,
            if (isReset() == null || isTrue(isReset())) {
                // Reset is the default when the attribute is absent. With "false", iteration
                // carries on from the tree's current node location.
                try {
                    tree.resetNodeLocation();
                }
                catch (ModelControlException e) {
                    throw new JspWrapperException(
                        "Exception occurred invoking the resetNodeIndex() method on tiled view \"" +
                            tree.getName() + "\"", e);
                }
            }

            try {
                // if there is a current node, we can continue
                if (tree.nextNode()) {
                    // set displayed flag
                    m_displayed = true;

                    // The body is buffered so that doEndTag can pass it through
                    // fireEndDisplayEvent before writing it out.
                    return EVAL_BODY_BUFFERED;
                }
                else {
                    // set displayed flag
                    m_displayed = true;

                    // m_displayed is set even when there are no nodes, so the endDisplay events
                    // still fire in doEndTag.
                    return SKIP_BODY;
                }
            }
            catch (ModelControlException e) {
                throw new JspWrapperException(
                    "Exception occurred invoking the nextNode() method on tree view \"" +
                        tree.getName() + "\"", e);
            }
        }
        catch (CompleteRequestException cre) {
            // doStartTag cannot return SKIP_PAGE; doEndTag rethrows the exception to halt the
            // rest of the JSP, skipping the end display events and the output.
            m_abortedException = cre;
            m_displayed = false;
            return SKIP_BODY;
        }
    }

    public BodyContent getBodyContent() {
        return m_bodyContent;
    }

    public ContainerView getContainerView() {
        return (ContainerView)getValue("containerView");
    }

    public String getFireChildDisplayEvents() {
        return (String)getValue("fireChildDisplayEvents");
    }

    public String getName() {
        return (String)getValue("name");
    }

    public PageContext getPageContext() {
        return pageContext;
    }

    public String getType() {
        return (String)getValue("type");
    }

    public String isReset() {
        return (String)getValue("reset");
    }

    public void reset() {
        super.reset();

        m_bodyContent = null;
        m_prevView = null;
        m_pushed = false;
        m_displayed = false;
        m_abortedException = null;
    }

    public void setBodyContent(BodyContent bodyContent) {
        m_bodyContent = bodyContent;
    }

    protected void setContainerView(ContainerView containerView) {
        setValue("containerView", containerView);
    }

    public void setFireChildDisplayEvents(String fireChildDisplayEvents) {
        setValue("fireChildDisplayEvents", fireChildDisplayEvents);
    }

    public void setName(String name) {
        setValue("name", name);
    }

    public void setReset(String reset) {
        setValue("reset", reset);
    }

    public void setType(String type) {
        setValue("type", type);
    }

    /**
     * Returns true if this tag should fire child display events; false if not.
     * The default is false.
     *
     * @exception JspException if an error occurs processing the tag
     */
    public boolean shouldFireChildDisplayEvents() throws JspException {
        // An explicit attribute on this tag takes precedence over anything inherited.
        if (getFireChildDisplayEvents() != null) {
            return isTrue(getFireChildDisplayEvents());
        }

        // defer to the parent container view tag, if any
        ContainerViewTag parent = getParentContainerViewTag();

        // Otherwise the setting is inherited from the enclosing container view tag. A top-level
        // tag defaults to false.
        if (parent != null) {
            return parent.shouldFireChildDisplayEvents();
        }
        else {
            return false;
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Instance variables
    ///////////////////////////////////////////////////////////////////////////

    private BodyContent m_bodyContent = null;

    // the container view that was current before this tag pushed its own
    private ContainerView m_prevView;

    // whether doStartTag changed the page context state that doEndTag must restore
    private boolean m_pushed = false;

    // a CompleteRequestException raised in doStartTag or doAfterBody, rethrown in doEndTag
    private CompleteRequestException m_abortedException;

    /**
     * Flag indicating whether this tag displayed.
     */
    private boolean m_displayed = false;
}
