package com.meltatra.jato.taglib;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;

import javax.servlet.jsp.JspException;

/**
 * Tag that writes out the value of a field contained within a
 * <b>Model</b> object.
 *
 * @see com.meltatra.jato.model.Model
 */
public class GetModelFieldValueTag
    extends ModelFieldTagBase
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

        Model model = getModel();
        // getModel throws rather than returning null, so model is non-null here.
        Object value = model.getValue(getName());

        // Try the default value if necessary
        if (value == null)
            value = getDefaultValue();

        // When both the field value and the default are null, nothing is written.
        if (value != null)
        {

            NonSyncStringBuffer buf = null;

            // The escape rule matches GetFieldValueTag: escaped unless a value isTrue accepts is
            // given. Unlike that tag, no display events are fired.
            if (getEscape() == null || isTrue(getEscape()))
                buf = new NonSyncStringBuffer(HtmlUtil.escape(value.toString()));
            else
                buf = new NonSyncStringBuffer(value.toString());

            writeOutput(buf.toString());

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

        return SKIP_BODY;

    }


    /**
     * Get the default value to be written out if the field value is null.
     *
     * @return String
     */
    public String getDefaultValue()
    {

        // Declared here because this class does not extend DisplayFieldTagBase.
        return (String)getValue("defaultValue");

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
     * Set the default value to be written out if the field value is null.
     *
     * @param value New default value
     */
    public void setDefaultValue(String value)
    {

        setValue("defaultValue", value);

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
