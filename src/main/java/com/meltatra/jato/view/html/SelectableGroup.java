package com.meltatra.jato.view.html;

/**
 * The interface <code>SelectableGroup</code> describes
 * a user interface element, such as a radio button group or a drop down list,
 * from which users make selections. Acts as a wrapper for the
 * <code>Option</code> and <code>OptionList</code> classes, and
 * defines selectable group behaviors such as identifying selected
 * items and setting default values.
 */
public interface SelectableGroup extends HtmlDisplayField {


    /**
     * Represents the value for the 'none selected' option for the
     * radio button or drop down
     */
    public static final String VALUE_FOR_NONE_SELECTED = "";


    /**
     * Returns the label for the 'none selected' option for the radio button
     * or drop down.
     *
     * @return the value of the 'none selected' label
     */
    public String getLabelForNoneSelected();


    /**
     * Returns the HTML for the 'none selected' option for the radio button
     * or drop down.
     *
     * @return the HTML string for the 'none selected' option
     */
    public String getNoneSelectedHtmlString(boolean noneSelected);


    /**
     * Returns the number of options in the option list.
     *
     * @return the number of options in the list
     */
    public int getNumOptions();


    /**
     * Returns the object's option list.
     *
     * @return the option list
     */
    public OptionList getOptions();


    /**
     * Returns true if the radio button or drop down list
     * allows multiple selections.
     *
     * @return a flag indicating whether or not multiple selections is allowed
     */
    public boolean isMultiSelect();


    /**
     * Checks whether the supplied option is selected.
     *
     * @param option the option to check for selected state
     * @return true the supplied option is selected
     */
    public boolean isSelected(Option option);


    /**
     * Performs a case-sensitive search of the option list to check
     * whether the supplied value is selected.
     *
     * @param value the value to check for selected state
     * @return true found a value in the options list, false otherwise
     */
    public boolean isSelected(String value);


    /**
     * Sets the label for the 'none selected' option for the radio button
     * or drop down.
     *
     * @param labelForNoneSelected the label for the 'none selected' option
     */
    public void setLabelForNoneSelected(String labelForNoneSelected);


    /**
     * Sets the multiple select flag to the supplied value.
     * If true, then a user can make multiple selections from the
     * list of options.
     *
     * @param isMultiSelect a flag indicating whether multiple selection is enabled
     */
    public void setMultiSelect(boolean isMultiSelect);


    /**
     * Sets the options list to the supplied value.
     *
     * @param options the new options list
     */
    public void setOptions(OptionList options);

}
