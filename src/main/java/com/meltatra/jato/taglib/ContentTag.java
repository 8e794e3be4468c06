package com.meltatra.jato.taglib;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.JspBeginChildDisplayEvent;
import com.meltatra.jato.view.event.JspEndChildDisplayEvent;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Page content that will be conditionally written out when processed, enabling
 * the firing of the following events for a content:<br>
 * <ul>
 * <li><b>beginDisplay</b> -- before the tag's body content is processed, the
 * beginChildDisplay method is called on the parent container view
 * corresponding to this tag. If the return value is true, the content is
 * displayed. Otherwise the content is not written out.</li>
 * <li><b>endDisplay</b> -- after the tag's body content is processed, the
 * endChildDisplay method is called on the parent container view.
 * The passed string object is the body HTML. If the method returns
 * non-null, that is the HTML that is actually written out.</li>
 * </ul>
 */
public class ContentTag
    extends TagBase
    implements BodyTag
{


    /**
     * Content of the body
     */
    private BodyContent bodyContent = null;

    /**
     * Keeps track of whether to display the contents of the body or not.
     */
    private boolean displayed = false;

    /**
     * Exception caught during the beginDisplay event in doStartTag(); it is
     * rethrown and handled in doEndTag().
     */
    private CompleteRequestException abortedException;


    /**
     * Template method invoked after each (re)invocation of the body between
     * this tag.
     *
     * @return int (always SKIP_BODY)
     * @exception JspException on JSP error
     */
    public int doAfterBody()
        throws JspException
    {

        // The body is evaluated at most once.
        return SKIP_BODY;

    }


    /**
     * Write out any remaining body content.
     *
     * @return int descriptor on how JSP page processing should continue
     * @exception JspException on JSP error
     */
    public int doEndTag()
        throws JspException
    {

        try
        {

            // A CompleteRequestException caught in doStartTag is rethrown here so the catch below
            // can record it and return SKIP_PAGE. doStartTag cannot return SKIP_PAGE itself. The
            // body was skipped, so no endDisplay event fires in this case.
            if (abortedException != null)
                throw abortedException;

            if (displayed) {

                // Now output the body of the tag
                String body = null;

                // The body content is null when no body was buffered. endChildDisplay then
                // receives a null body string.
                BodyContent content = getBodyContent();
                if (content != null)
                    body = content.getString();

                // Fire endDisplay event now
                body = getParentContainerView().endChildDisplay(
                    new JspEndChildDisplayEvent(this, pageContext, getName(),
                                                body));

                // A null result from endChildDisplay suppresses all output for this content, even
                // if the body had text.
                if (body != null)
                    writeOutput(body);
            }

        }
        catch (ModelControlException mce)
        {

            throw new JspWrapperException(
                "Exception during endDisplay() event for content \"" +
                getName() + "\"", mce);

        }
        catch (CompleteRequestException cre)
        {

            // Record the completed request in a request attribute
            ServletRequest req = getRequestContext().getRequest();
            // Storing the exception in the request makes the completed request visible to code
            // that runs after the page. SKIP_PAGE stops evaluation of the rest of the JSP.
            req.setAttribute(ViewBeanBase.DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME,
                             cre);

            return SKIP_PAGE;
        }

        return EVAL_PAGE;

    }


    /**
     * Template method invoked before body content is evaluated.
     *
     * @exception JspException on JSP error
     */
    public void doInitBody()
        throws JspException
    {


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

        try
        {

            // Fire beginDisplay() event
            displayed =
                getParentContainerView().beginChildDisplay(
                    new JspBeginChildDisplayEvent(this, pageContext, getName()));

        }
        catch (ModelControlException mce)
        {

            throw new JspWrapperException(
                "Exception during beginDisplay() event for content \"" +
                getName() + "\"", mce);

        }
        catch (CompleteRequestException cre)
        {

            // Deferred rather than handled here, so the page is abandoned through doEndTag.
            abortedException = cre;

            // Skip the body; the exception is handled in doEndTag()
            return SKIP_BODY;
        }

        // EVAL_BODY_TAG makes the container buffer the body and pass it to setBodyContent.
        // doEndTag reads it from there.
        return (displayed ? EVAL_BODY_TAG : SKIP_BODY);

    }


    /**
     * Get the body content for this tag.
     *
     * @return BodyContent
     */
    public BodyContent getBodyContent()
    {

        return bodyContent;

    }


    /**
     * Reset tag state. Subclasses should call the super-class method.
     */
    public void reset()
    {

        super.reset();

        this.bodyContent = null;
        this.displayed = false;
        // This must be cleared; otherwise a reused instance would rethrow the previous use's
        // exception in doEndTag.
        this.abortedException = null;

    }


    /**
     * Set the body content for this tag.
     *
     * @param b The new body content
     */
    public void setBodyContent(BodyContent b)
    {

        bodyContent = b;

    }

}
