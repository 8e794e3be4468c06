package com.meltatra.jato.taglib;

import com.meltatra.jato.util.TypeConverter;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayField;
import com.meltatra.jato.view.View;

import javax.servlet.jsp.JspException;

public class SetFieldValueTag extends DisplayFieldTagBase {
    /**
     * Sets the type converted value on the named display field child
     */
    public int doEndTag()
            throws JspException {
        ContainerView parentView = getParentContainerView();
        View child = parentView.getChild(getName());
        // checkChildType throws if the child is not a DisplayField, so the cast below cannot fail.
        checkChildType(child, DisplayField.class);

        ((DisplayField) child).setValue(getTypeConvertedValue());

        return EVAL_PAGE;
    }

    public int doStartTag()
            throws JspException {
        // Clears the cached parent container, because tag handlers may be pooled and reused across
        // pages.
        reset();
        // The tag has no body; all work happens in doEndTag.
        return SKIP_BODY;
    }

    /**
     * Returns the value converted to the value type, or the raw value if no
     * value type is set
     */
    protected Object getTypeConvertedValue() {
        // A null valueType passes the raw string through unchanged; otherwise TypeConverter
        // decides the result type.
        String valueType = getValueType();
        if (valueType != null) {
            return TypeConverter.asType(valueType, getValue());
        } else {
            return getValue();
        }
    }

    /**
     * Gets the value attribute of the SetFieldValueTag object
     *
     * @return The value value
     */
    public String getValue() {
        return (String) getValue("value");
    }

    /**
     * Gets the valueType attribute of the SetFieldValueTag object
     *
     * @return The valueType value
     */
    public String getValueType() {
        return (String) getValue("valueType");
    }

    /**
     * Sets the value attribute of the SetFieldValueTag object
     *
     * @param value The new value value
     */
    public void setValue(String value) {
        setValue("value", value);
    }

    /**
     * Sets the valueType attribute of the SetFieldValueTag object
     *
     * @param value The new valueType value
     */
    public void setValueType(String value) {
        setValue("valueType", value);
    }
}
