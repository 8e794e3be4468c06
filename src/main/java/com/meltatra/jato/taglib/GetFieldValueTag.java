package com.meltatra.jato.taglib;

import com.meltatra.jato.CompleteRequestException;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Tag that writes out the value of a <b>DisplayField</b> corresponding to a
 * tag.
 *
 * @see com.meltatra.jato.view.html.HtmlDisplayField
 * @see com.meltatra.jato.view.DisplayField
 */
public class GetFieldValueTag
    extends DisplayFieldTagBase
{


    /**
     * Template method invoked at end of tag processing.
     *
     * @return int descriptor on how JSP page processing should continue
     * @exception JspException on JSP error
     */
    public int doEndTag()
        throws JspException
    {

        try
        {

            // When the begin event returns false nothing is written, not even the default value.
            if (fireBeginDisplayEvent())
            {

                ContainerView parent = getParentContainerView();
                View child = parent.getChild(getName());

                // Make sure the view is the correct type
                checkChildType(child, DisplayField.class);

                // The cast relies on checkChildType having accepted the child as a DisplayField.
                DisplayField field = (DisplayField)child;
                Object value = formatValue(field.getValue());

                // Try the default value if necessary
                if (value == null)
                    value = getDefaultValue();

                if (value != null)
                {

                    NonSyncStringBuffer buf = null;

                    // Escaping is on unless escape is set to a value isTrue accepts; a missing
                    // attribute means escaped. The default value is escaped the same way as a
                    // field value.
                    if (getEscape() == null || isTrue(getEscape()))
                        buf = new NonSyncStringBuffer(HtmlUtil.escape(value.toString()));
                    else
                        buf = new NonSyncStringBuffer(value.toString());

                    // Fire endDisplay() event and send out the resulting HTML
                    writeOutput(fireEndDisplayEvent(buf.toString()));

                }

            }

        }
        catch (CompleteRequestException cre)
        {

            // Record the completed request in a request attribute
            ServletRequest req = getRequestContext().getRequest();
            // Handled the same way as in ContentTag: the exception is recorded in the request and
            // the rest of the page is skipped.
            req.setAttribute(ViewBeanBase.DISPLAY_EVENT_COMPLETED_REQUEST_ATTRIBUTE_NAME,
                             cre);

            return SKIP_PAGE;
        }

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

        // The body is never evaluated; all output happens in doEndTag.
        return SKIP_BODY;

    }


    /**
     * Get the flag that determines whether the value being written out should
     * be first escaped (<i>i.e.</i>, HTML markup removed, quotes escaped,
     * etc.).
     *
     * @return String
     */
    public String getEscape()
    {

        return (String)getValue("escape");

    }


    /**
     * Set the flag that determines whether the value being written out should
     * be first escaped (<i>i.e.</i>, HTML markup removed, quotes escaped,
     * etc.).
     *
     * @param value New Escape flag
     */
    public void setEscape(String value)
    {

        setValue("escape", value);

    }

}
