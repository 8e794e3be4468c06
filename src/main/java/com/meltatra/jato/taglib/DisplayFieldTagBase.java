package com.meltatra.jato.taglib;

import com.meltatra.jato.util.HtmlUtil;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.html.HtmlDisplayField;

/**
 * Base class defining common attributes for all display field tags.
 *
 * @see com.meltatra.jato.view.html.HtmlDisplayField
 */
public class DisplayFieldTagBase
    extends TagBase
{


    /**
     * Flag indicating whether values should be formatted using the format
     * mask and type.
     */
    public static boolean FORMATTING_ENABLED = true;


    /**
     * Append the set of common HTML attributes to the output being generated.
     *
     * @param buffer String output buffer
     */
    protected void appendCommonHtmlAttributes(NonSyncStringBuffer buffer)
    {

        // Each attribute is written only when its value is non-null. An empty string still
        // produces the attribute with an empty value.
        if (getAccessKey() != null)
            buffer.append(" accesskey=\"").append(getAccessKey()).append("\"");

        // disabled is a bare attribute. It is written only when isTrue accepts the string, so null
        // or any rejected value leaves it out.
        if (isTrue(getDisabled()))
            buffer.append(" disabled");

        // tabindex is passed through as a string, with no numeric check.
        if (getTabIndex() != null)
            buffer.append(" tabindex=\"").append(getTabIndex()).append("\"");

    }


    /**
     * Append extra HTML content for this display field. This includes
     * content set by the extraHtml attribute in both the HtmlDisplayField
     * corresponding to this tag and the tag itself.
     *
     * @param field HtmlDisplayField corresponding to this tag
     * @param buffer StringBuffer populated with HTML content
     */
    protected void appendExtraHtml(HtmlDisplayField field, NonSyncStringBuffer buffer)
    {

        // The field's extraHtml is written before the tag's. When both are set, both appear, each
        // preceded by one space.
        if (field.getExtraHtml() != null)
            buffer.append(" ").append(field.getExtraHtml());

        if (getExtraHtml() != null)
            buffer.append(" ").append(getExtraHtml());

    }


    /**
     * Append the focus-related JavaScript event attributes to the output being
     * generated.
     *
     * @param buffer String output buffer
     */
    private void appendFocusEventAttributes(NonSyncStringBuffer buffer)
    {

        if (getOnBlur() != null)
            buffer.append(" onBlur=\"").append(getOnBlur()).append("\"");

        if (getOnFocus() != null)
            buffer.append(" onFocus=\"").append(getOnFocus()).append("\"");

    }


    /**
     * Append the set of JavaScript event actions to the output being generated.
     *
     * @param buffer String output buffer
     */
    protected void appendJavaScriptAttributes(NonSyncStringBuffer buffer)
    {

        // Append all the events
        appendMouseEventAttributes(buffer);
        // The groups are written in a fixed order: mouse, key, text, then focus. Reordering these
        // calls changes the generated markup text.
        appendKeyEventAttributes(buffer);
        appendTextEventAttributes(buffer);
        appendFocusEventAttributes(buffer);

    }


    /**
     * Append the key-related JavaScript event attributes to the output being
     * generated.
     *
     * @param buffer String output buffer
     */
    private void appendKeyEventAttributes(NonSyncStringBuffer buffer)
    {

        // Key attributes are written in the order down, up, press.
        if (getOnKeyDown() != null)
            buffer.append(" onKeyDown=\"").append(getOnKeyDown()).append("\"");

        if (getOnKeyUp() != null)
            buffer.append(" onKeyUp=\"").append(getOnKeyUp()).append("\"");

        if (getOnKeyPress() != null)
            buffer.append(" onKeyPress=\"").append(getOnKeyPress()).append("\"");

    }


    /**
     * Append the mouse-related JavaScript event attributes to the output being
     * generated.
     *
     * @param buffer String output buffer
     */
    private void appendMouseEventAttributes(NonSyncStringBuffer buffer)
    {

        // Mouse attributes are written in the order click, double click, over, out, move, down,
        // up.
        if (getOnClick() != null)
            buffer.append(" onClick=\"").append(getOnClick()).append("\"");

        if (getOnDblClick() != null)
            buffer.append(" onDblClick=\"").append(getOnDblClick()).append("\"");

        if (getOnMouseOver() != null)
            buffer.append(" onMouseOver=\"").append(getOnMouseOver()).append("\"");

        if (getOnMouseOut() != null)
            buffer.append(" onMouseOut=\"").append(getOnMouseOut()).append("\"");

        if (getOnMouseMove() != null)
            buffer.append(" onMouseMove=\"").append(getOnMouseMove()).append("\"");

        if (getOnMouseDown() != null)
            buffer.append(" onMouseDown=\"").append(getOnMouseDown()).append("\"");

        if (getOnMouseUp() != null)
            buffer.append(" onMouseUp=\"").append(getOnMouseUp()).append("\"");

    }


    /**
     * Append the text-related JavaScript event attributes to the output being
     * generated.
     *
     * @param buffer String output buffer
     */
    private void appendTextEventAttributes(NonSyncStringBuffer buffer)
    {

        if (getOnSelect() != null)
            buffer.append(" onSelect=\"").append(getOnSelect()).append("\"");

        if (getOnChange() != null)
            buffer.append(" onChange=\"").append(getOnChange()).append("\"");

    }


    /**
     * Internal method for formatting values. Returns null for a null value.
     * Subclasses can override this method to handle formatting differently.
     *
     * @param value Object containing the value to format
     * @return String with formatted value or null
     */
    protected String formatValue(Object value)
    {

        // Returning null lets callers fall back to a default value.
        if (value == null)
            return null;

        // This flag is a mutable static shared by every tag instance in the JVM. Turning it off
        // makes all display field tags write plain toString() output.
        if (!FORMATTING_ENABLED)
            return value.toString();

        String mask = getFormatMask();
        // Without a mask the format type is ignored entirely.
        if (mask == null)
            return value.toString();

        int type = HtmlUtil.ALPHANUMERIC_FORMAT_TYPE;

        // Matching is by case-sensitive prefix, so "decimal" and "dec" both select the decimal
        // type. "Date", or any unrecognised type, keeps the alphanumeric type.
        String formatType = getFormatType();
        if (formatType != null)
        {
            // alpha and string map to the general code, the same as the initial value.
            if (formatType.startsWith("alpha")
                ||
                formatType.startsWith("string"))
            {
                type = HtmlUtil.ALPHANUMERIC_FORMAT_TYPE;
            }
            else if (formatType.startsWith("date"))
            {
                type = HtmlUtil.DATETIME_FORMAT_TYPE;
            }
            else if (formatType.startsWith("dec"))
            {
                type = HtmlUtil.DECIMAL_FORMAT_TYPE;
            }
            else if (formatType.startsWith("curr"))
            {
                type = HtmlUtil.CURRENCY_FORMAT_TYPE;
            }
        }

        // Now format the value.
        return HtmlUtil.format(value, type, mask);

    }


    /**
     * Get the accesskey HTML attribute.
     *
     * @return String
     */
    public String getAccessKey()
    {

        // Each getter's key must equal the key used by the matching setter, or the attribute value
        // set on the tag is not read back.
        return (String)getValue("accessKey");

    }


    /**
     * Get the alt HTML attribute.
     *
     * @return String
     */
    public String getAlt()
    {

        return (String)getValue("alt");

    }


    /**
     * Get the default display value.
     *
     * @return String
     */
    public String getDefaultValue()
    {

        // GetFieldValueTag writes this value when the field's own value is null.
        return (String)getValue("defaultValue");

    }


    /**
     * Get the disabled HTML attribute.
     *
     * @return String
     */
    public String getDisabled()
    {

        // Kept as a string; appendCommonHtmlAttributes interprets it with isTrue.
        return (String)getValue("disabled");

    }


    /**
     * Get the extra HTML content.
     *
     * @return String
     */
    public String getExtraHtml()
    {

        return (String)getValue("extraHtml");

    }


    /**
     * Get the format mask or pattern used to display the field value.
     *
     * @return String
     *
     * @see #getFormatType
     */
    public String getFormatMask()
    {

        return (String)getValue("formatMask");

    }


    /**
     * Get the type of formatting to use for displaying the field value. The
     * formatting type is chosen by the prefix of this value (i.e. if the
     * string starts with "dec", then format as a decimal, if the string
     * starts with "date", then format as a date, etc.).
     *
     * @return String
     *
     * @see #getFormatMask
     */
    public String getFormatType()
    {

        // Only consulted by formatValue when a format mask is also set.
        return (String)getValue("formatType");

    }


    /**
     * Get the onblur HTML attribute.
     *
     * @return String
     */
    public String getOnBlur()
    {

        return (String)getValue("onBlur");

    }


    /**
     * Get the onchange HTML attribute.
     *
     * @return String
     */
    public String getOnChange()
    {

        return (String)getValue("onChange");

    }


    /**
     * Get the onclick HTML attribute.
     *
     * @return String
     */
    public String getOnClick()
    {

        return (String)getValue("onClick");

    }


    /**
     * Get the ondblclick HTML attribute.
     *
     * @return String
     */
    public String getOnDblClick()
    {

        return (String)getValue("onDblClick");

    }


    /**
     * Get the onfocus HTML attribute.
     *
     * @return String
     */
    public String getOnFocus()
    {

        return (String)getValue("onFocus");

    }


    /**
     * Get the onkeydown HTML attribute.
     *
     * @return String
     */
    public String getOnKeyDown()
    {

        return (String)getValue("onKeyDown");

    }


    /**
     * Get the onkeypress HTML attribute.
     *
     * @return String
     */
    public String getOnKeyPress()
    {

        return (String)getValue("onKeyPress");

    }


    /**
     * Get the onkeyup HTML attribute.
     *
     * @return String
     */
    public String getOnKeyUp()
    {

        return (String)getValue("onKeyUp");

    }


    /**
     * Get the onmousedown HTML attribute.
     *
     * @return String
     */
    public String getOnMouseDown()
    {

        return (String)getValue("onMouseDown");

    }


    /**
     * Get the onmousemove HTML attribute.
     *
     * @return String
     */
    public String getOnMouseMove()
    {

        return (String)getValue("onMouseMove");

    }


    /**
     * Get the onmouseout HTML attribute.
     *
     * @return String
     */
    public String getOnMouseOut()
    {

        return (String)getValue("onMouseOut");

    }


    /**
     * Get the onmouseover HTML attribute.
     *
     * @return String
     */
    public String getOnMouseOver()
    {

        return (String)getValue("onMouseOver");

    }


    /**
     * Get the onmouseup HTML attribute.
     *
     * @return String
     */
    public String getOnMouseUp()
    {

        return (String)getValue("onMouseUp");

    }


    /**
     * Get the onselect HTML attribute.
     *
     * @return String
     */
    public String getOnSelect()
    {

        return (String)getValue("onSelect");

    }


    /**
     * Get the tabindex HTML attribute.
     *
     * @return String
     */
    public String getTabIndex()
    {

        return (String)getValue("tabIndex");

    }


    /**
     * Set the accesskey HTML attribute.
     *
     * @param value The new AccessKey
     */
    public void setAccessKey(String value)
    {

        setValue("accessKey", value);

    }


    /**
     * Set the alt HTML attribute.
     *
     * @param value The new Alt
     */
    public void setAlt(String value)
    {

        setValue("alt", value);

    }


    /**
     * Set the default display value.
     *
     * @param value The new DefaultValue
     */
    public void setDefaultValue(String value)
    {

        setValue("defaultValue", value);

    }


    /**
     * Set the disabled HTML attribute.
     *
     * @param value The new Disabled
     */
    public void setDisabled(String value)
    {

        setValue("disabled", value);

    }


    /**
     * Set the extra HTML content.
     *
     * @param value The new ExtraHtml
     */
    public void setExtraHtml(String value)
    {

        setValue("extraHtml", value);

    }


    /**
     * Set the format mask or pattern used to display the field value.
     *
     * @param value The new FormatMask
     *
     * @see #setFormatType
     */
    public void setFormatMask(String value)
    {

        setValue("formatMask", value);

    }


    /**
     * Set the type of formatting to use for displaying the field value. The
     * formatting type is chosen by the prefix of this value (i.e. if the
     * string starts with "dec", then format as a decimal, if the string
     * starts with "date", then format as a date, etc.).
     *
     * @param value The new FormatType
     *
     * @see #setFormatMask
     */
    public void setFormatType(String value)
    {

        setValue("formatType", value);

    }


    /**
     * Set the onblur HTML attribute.
     *
     * @param value The new OnBlur
     */
    public void setOnBlur(String value)
    {

        setValue("onBlur", value);

    }


    /**
     * Set the onchange HTML attribute.
     *
     * @param value The new OnChange
     */
    public void setOnChange(String value)
    {

        setValue("onChange", value);

    }


    /**
     * Set the onclick HTML attribute.
     *
     * @param value The new OnClick
     */
    public void setOnClick(String value)
    {

        setValue("onClick", value);

    }


    /**
     * Set the ondblclick HTML attribute.
     *
     * @param value The new OnDblClick
     */
    public void setOnDblClick(String value)
    {

        setValue("onDblClick", value);

    }


    /**
     * Set the onfocus HTML attribute.
     *
     * @param value The new OnFocus
     */
    public void setOnFocus(String value)
    {

        setValue("onFocus", value);

    }


    /**
     * Set the onkeydown HTML attribute.
     *
     * @param value The new OnKeyDown
     */
    public void setOnKeyDown(String value)
    {

        setValue("onKeyDown", value);

    }


    /**
     * Set the onkeypress HTML attribute.
     *
     * @param value The new OnKeyPress
     */
    public void setOnKeyPress(String value)
    {

        setValue("onKeyPress", value);

    }


    /**
     * Set the onkeyup HTML attribute.
     *
     * @param value The new OnKeyUp
     */
    public void setOnKeyUp(String value)
    {

        setValue("onKeyUp", value);

    }


    /**
     * Set the onmousedown HTML attribute.
     *
     * @param value The new OnMouseDown
     */
    public void setOnMouseDown(String value)
    {

        setValue("onMouseDown", value);

    }


    /**
     * Set the onmousemove HTML attribute.
     *
     * @param value The new OnMouseMove
     */
    public void setOnMouseMove(String value)
    {

        setValue("onMouseMove", value);

    }


    /**
     * Set the onmouseout HTML attribute.
     *
     * @param value The new OnMouseOut
     */
    public void setOnMouseOut(String value)
    {

        setValue("onMouseOut", value);

    }


    /**
     * Set the onmouseover HTML attribute.
     *
     * @param value The new OnMouseOver
     */
    public void setOnMouseOver(String value)
    {

        setValue("onMouseOver", value);

    }


    /**
     * Set the onmouseup HTML attribute.
     *
     * @param value The new OnMouseUp
     */
    public void setOnMouseUp(String value)
    {

        setValue("onMouseUp", value);

    }


    /**
     * Set the onselect HTML attribute.
     *
     * @param value The new OnSelect
     */
    public void setOnSelect(String value)
    {

        setValue("onSelect", value);

    }


    /**
     * Set the tabindex HTML attribute.
     *
     * @param value The new TabIndex
     */
    public void setTabIndex(String value)
    {

        setValue("tabIndex", value);

    }

}
