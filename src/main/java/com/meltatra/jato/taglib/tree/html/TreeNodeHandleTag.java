/*
 * Renders an HTML anchor for a node handle of the enclosing tree view. doStartTag builds the
 * opening tag into a buffer, the body is buffered by the container, and doEndTag adds the body
 * text, closes the anchor and writes the whole buffer. The href points at the parent view bean's
 * module URL and invocation name, carrying the tree's handle child name and encoded value,
 * optional extra query parameters and the page session string. A CompleteRequestException from
 * doStartTag is kept in a field until doEndTag, which records it on the request and skips the rest
 * of the page.
 */
package com.meltatra.jato.taglib.tree.html;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.taglib.tree.TreeTagBase;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.TreeView;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

public class TreeNodeHandleTag
    extends TreeTagBase
    implements BodyTag
{
    public TreeNodeHandleTag() {
    }

    protected void appendQueryParams(NonSyncStringBuffer buffer)
        throws JspException
    {
        String queryParams = getQueryParams();

        // Null or empty parameters add nothing; otherwise they follow an ampersand, e.g. "a=1"
        // becomes "&a=1", so the value must already be in query-string form.
        if (queryParams != null && queryParams.length() > 0) {
            buffer.append("&");
            buffer.append(queryParams);
        }
    }

    public int doAfterBody() throws JspException {
        // The body is evaluated at most once.
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException {
        try {
            // if an exception was thrown, rethrow it here
            if (m_abortedException != null) {
                // Throwing before any append means an aborted start writes nothing, not even the
                // closing tag, and the null buffer is never touched.
                throw m_abortedException;
            }

            BodyContent bodyContent = getBodyContent();

            if (bodyContent != null) {
                // get rid of whitespace around the link text, if necessary
                if (getTrim() == null || isTrue(getTrim())) {
                    m_buffer.append(bodyContent.getString().trim());
                }
                else {
                    m_buffer.append(bodyContent.getString());
                }
            }

            m_buffer.append("</a>");

            // finally write out the content to the page
            writeOutput(m_buffer.toString());

            return EVAL_PAGE;
        }
        catch (CompleteRequestException cre) {
            // The exception is stored on the request instead of propagating, and SKIP_PAGE stops
            // evaluation of the rest of the JSP.
            getRequestContext().getRequest()
                .setAttribute(
                    ViewBeanBase.DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME,
                    cre
                );
            return SKIP_PAGE;
        }
    }

    public void doInitBody() throws JspException {
    }

    public int doStartTag() throws JspException {
        reset();

        try {
            ViewBean parentView = getParentViewBean();

            TreeView treeView = getParentTreeView();
            Object childValue = treeView.getTreeHandleChildValue();

            // A node with no handle value still gets a link, with an empty parameter value such as
            // "name=".
            if (childValue == null) {
                childValue = "";
            }

            // Here we contsruct the link differently as the query String containing
            // the child values has to be in encoded form.
            m_buffer = new NonSyncStringBuffer("<a href=");
            HttpServletResponse response =
              (HttpServletResponse)pageContext.getResponse();

            // Only the base path goes through encodeURL for session rewriting; the child value is
            // URL-encoded separately with the platform default charset.
            m_buffer.append("\"")
              .append(response.encodeURL(parentView.getModuleURL() + "/" +
                     parentView.getRequestInvocationName()))
                     .append("?")
                     .append(treeView.getTreeHandleChildName())
                     .append("=")
                     .append(URLEncoder.encode(childValue.toString()));

            appendQueryParams(m_buffer);

            // append the page session
            m_buffer.append("&")
                .append("jato.pageSession")
                .append("=")
                .append(parentView.getPageSessionAttributeString(false));

            m_buffer.append("\"");

            if (getTitle() != null) {
                    m_buffer.append(" title=\"").append(getTitle()).append("\"");
            }

            // append the common HTML attributes
            appendCommonHtmlAttributes(m_buffer);

            // append the JavaScript attributes
            appendJavaScriptAttributes(m_buffer);

            // append style attributes
            appendStyleAttributes(m_buffer);

            // append the extra HTML
            if (getExtraHtml() != null) {
                m_buffer.append(" ").append(getExtraHtml());
            }

            m_buffer.append(">");

            // Buffering makes the container supply a BodyContent through setBodyContent, which
            // doEndTag reads to fill the anchor text.
            return EVAL_BODY_BUFFERED;
        }
        catch (CompleteRequestException cre) {
            // save the CompleteRequestException and re-throw it in doEndTag()
            m_abortedException = cre;
            // doStartTag cannot return SKIP_PAGE, so skipping the body defers the abort to
            // doEndTag.
            return SKIP_BODY;
        }
    }

    public BodyContent getBodyContent() {
        return m_bodyContent;
    }

    public String getQueryParams() {
        return (String)getValue("queryParams");
    }

    public String getTitle() {
        return (String)getValue("title");
    }

    public String getTrim() {
        return (String)getValue("trim");
    }

    /**
     * Clears the per-use buffer, body and saved exception so a reused tag instance starts fresh;
     * doStartTag calls this first.
     */
    public void reset() {
        super.reset();

        m_bodyContent = null;
        m_buffer = null;
        m_abortedException = null;
    }

    public void setBodyContent(BodyContent bodyContent) {
        m_bodyContent = bodyContent;
    }

    public void setQueryParams(String queryParams) {
        setValue("queryParams", queryParams);
    }

    public void setTitle(String title) {
        setValue("title", title);
    }

    public void setTrim(String trim) {
        setValue("trim", trim);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Instance variables
    ///////////////////////////////////////////////////////////////////////////

    private BodyContent m_bodyContent = null;

    private NonSyncStringBuffer m_buffer = null;

    // a CompleteRequestException caught in doStartTag(), rethrown in doEndTag()
    private CompleteRequestException m_abortedException;
}
