package com.meltatra.jato.taglib;

import com.meltatra.jato.util.TypeConverter;

import javax.servlet.jsp.JspException;

public class SetModelFieldValueTag extends ModelFieldTagBase {
    /**
     * Sets the type converted value on the named model field
     */
    public int doEndTag()
            throws JspException {
        // The value is written in doEndTag, after all attributes have been set.
        getModel().setValue(getName(), getTypeConvertedValue());
        return EVAL_PAGE;
    }

    public int doStartTag()
            throws JspException {
        // Clears the cached parent container so that a reused handler does not keep a stale one.
        reset();
        return SKIP_BODY;
    }

    /**
     * Returns the value converted to the value type, or the raw value if no
     * value type is set
     */
    protected Object getTypeConvertedValue() {
        // A null valueType stores the raw string; otherwise TypeConverter converts it first.
        String valueType = getValueType();
        if (valueType != null) {
            return TypeConverter.asType(valueType, getValue());
        } else {
            return getValue();
        }
    }

    /**
     * Gets the value attribute of the SetModelFieldValueTag object
     *
     * @return The value value
     */
    public String getValue() {
        return (String) getValue("value");
    }

    /**
     * Gets the valueType attribute of the SetModelFieldValueTag object
     *
     * @return The valueType value
     */
    public String getValueType() {
        return (String) getValue("valueType");
    }

    /**
     * Sets the value attribute of the SetModelFieldValueTag object
     *
     * @param value The new value value
     */
    public void setValue(String value) {
        setValue("value", value);
    }

    /**
     * Sets the valueType attribute of the SetModelFieldValueTag object
     *
     * @param value The new valueType value
     */
    public void setValueType(String value) {
        setValue("valueType", value);
    }
}
