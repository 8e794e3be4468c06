package com.meltatra.jato.taglib;

import com.meltatra.jato.view.ContainerView;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag that is a "decorator" for a ContainerView that is used as a pagelet. A
 * pagelet must be included into a page using the <code>jsp:include</code> tag
 * from a page that is also within the scope of a ViewBean. There must be a
 * <code>useViewBean</code> tag enclosing the including tag so that this
 * pagelet can obtain the ViewBean to which this view corresponds, as well as
 * scope the correct view for the pagelet.
 *
 * <p>The following state is managed at request time using the pageContext:
 * <ul>
 * <li>ViewBean instance (via pushViewBean method on corresponding useViewBean tag)</li>
 * <li>Current ContainerView (obtained from the parent ContainerViewTag)</li>
 * </ul>
 *
 * The following is temporarily set during the doStartTag() method and reset
 * during the doEndTag() method:
 * <ul>
 * <li>Original parent ContainerViewTag corresponding to this tag</li>
 * <li>Pointer to the original useViewBean tag corresponding to this tag</li>
 * <li>fireChildDisplayEvents setting from original parent tag</li>
 * </ul>
 *
 * @see UseViewBeanTag
 */
public class PageletTag
    extends TagBase
    implements ContainerViewTag
{


    /**
     * Request scope attribute key used to temporarily store the parent tag
     * implementing {@link ContainerViewTag} so that it can be used by this
     * tag to obtain the current ContainerView.
     */
    public final static String PAGELET_PARENT_TAG = "jato.pageletParentTag";


    /**
     * Template method invoked at end of tag processing.
     *
     * @return int descriptor on how JSP page processing should continue
     * @exception JspException on JSP error
     */
    public int doEndTag()
        throws JspException
    {

        // Pop the ViewBean instance from the page context
        viewBeanTag.popViewBean(pageContext);

        // Now restore the parent view to scope
        popContainerView(prevView);
        // doEndTag undoes doStartTag in reverse order: view bean, container view, then
        // fireChildDisplayEvents. It assumes doStartTag completed, since viewBeanTag and prevView
        // are set only there. Clearing prevView keeps a reused instance from holding the including
        // page's view.
        prevView = null;

        // Restore the context value to the previous setting
        popContextValue("fireChildDisplayEvents");

        return EVAL_PAGE;

    }


    /**
     * Template method invoked at start of tag processing.
     *
     * @return int descriptor on how JSP page processing should continue
     * @exception JspException on JSP error
     */
    public int doStartTag()
        throws JspException
    {

        // Reset tag state (in case tag instance is re-used by container)
        reset();

        // Obtain the including page's ContainerViewTag from the request
        parentTag = (ContainerViewTag)pageContext.getRequest().getAttribute(PAGELET_PARENT_TAG);
        // The including page must store its ContainerViewTag under PAGELET_PARENT_TAG before the
        // jsp:include. A null value means the pagelet was requested on its own.
        if (parentTag == null)
            throw new JspException("Pagelet must be jsp:included from another JATO page within the scope of a ContainerView");

        // Now find the useViewBeanTag corresponding to this page
        viewBeanTag = (UseViewBeanTag)TagSupport.findAncestorWithClass(
            (Tag)parentTag,
            UseViewBeanTag.class);
        // This page has no useViewBean tag of its own, so the search walks up from the including
        // page's tag.
        if (viewBeanTag == null)
            throw new JspException("Pagelet must be jsp:included from another JATO page within the scope of a ViewBean");

        // Now act as a ViewBeanTag object
        viewBeanTag.pushViewBean(pageContext);

        // Use the parent's corresponding view as this tag's view
        ContainerView view = parentTag.getContainerView();
        // The parent's view instance is shared, not copied. It is also exposed as a page attribute
        // keyed by this tag's id, else the parent tag's id, else the parent tag's name.
        setContainerView(view);

        // Store this ContainerView in the page context
        if (getId() != null)
            pageContext.setAttribute(getId(), view);
        else if (parentTag.getId() != null)
            pageContext.setAttribute(parentTag.getId(), view);
        else
            pageContext.setAttribute(parentTag.getName(), view);

        // Make sure it's made visible for the scope of the body content
        prevView = pushContainerView(view);

        // Fire child display events based on the parent tag
        pushContextValue("fireChildDisplayEvents",
                         String.valueOf(parentTag.shouldFireChildDisplayEvents()));

        // The body is written directly without buffering. Child tags see the pushed view and the
        // pushed fireChildDisplayEvents value while it runs.
        return EVAL_BODY_INCLUDE;

    }


    /**
     * Get the ContainerView corresponding to this tag.
     *
     * @return ContainerView corresponding to this tag or <b>null</b> if none
     *   has been set.
     */
    public ContainerView getContainerView()
    {

        // Null until doStartTag has set it from the parent tag.
        return (ContainerView)getValue("containerView");

    }


    /**
     * Get the PageContext of the current JSP page.
     *
     * @return PageContext the page context of this tag
     */
    public PageContext getPageContext()
    {

        return pageContext;

    }


    /**
     * Get the type attribute.
     *
     * @return specific type of container view
     */
    public String getType()
    {

        return (String)getValue("type");

    }


    /**
     * Reset tag state. Subclasses should call the super-class method.
     */
    public void reset()
    {

        // Make sure we call the super-class
        super.reset();

        // Dropping these references keeps a reused instance from reaching tags or views of a
        // previous page.
        prevView = null;
        parentTag = null;
        viewBeanTag = null;

    }


    /**
     * Set the ContainerView instance corresponding to this tag.
     *
     * @param value Corresponding ContainerView instance
     */
    protected void setContainerView(ContainerView value)
    {

        setValue("containerView", value);

    }


    /**
     * Set the type attribute.
     *
     * @param value specific type of container view
     */
    public void setType(String value)
    {

        setValue("type", value);

    }


    /**
     * Determine if child display events should be fired.
     *
     * @return boolean true if child display events should be fired
     */
    public boolean shouldFireChildDisplayEvents()
        throws JspException
    {
        // Delegate to the parent tag found during doStartTag() processing.
        return parentTag.shouldFireChildDisplayEvents();

    }


    /**
     * The useViewBeanTag corresponding to this tag.
     */
    private UseViewBeanTag viewBeanTag;

    /**
     * The previous parent view before processing the pagelet tag so that it
     * can be restored on the completion of the pagelet tag.
     */
    private ContainerView prevView;

    /**
     * The tag whose ContainerView is used by this tag.
     */
    private ContainerViewTag parentTag;
}
