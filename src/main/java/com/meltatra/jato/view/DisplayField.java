package com.meltatra.jato.view;

/**
 * A view that displays a value, or several values.
 */
public interface DisplayField extends View {

    /**
     * Returns the value of the field.
     *
     * @return the value
     */
    public Object getValue();

    /**
     * Returns the values of the field.
     *
     * @return the values
     */
    public Object[] getValues();

    /**
     * Sets the value of the field.
     *
     * @param value the new value
     */
    public void setValue(Object value);

    /**
     * Sets the values of the field.
     *
     * @param values the new values
     */
    public void setValues(Object[] values);
}
