package com.meltatra.jato.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;

/**
 * Class <code>SelectableGroupImpl</code> describes
 * a user interface element, such as a radio button group or a drop down list,
 * from which users make selections. An extension of an HTML display
 * field, it implements the <code>SelectableGroup</code> interface.
 * Acts as a wrapper for the <code>Option</code> and <code>OptionList</code> classes,
 * and defines selectable group behaviors such as identifying selected
 * items and setting default values.
 *
 * @see com.meltatra.jato.view.html.SelectableGroup
 */
public class SelectableGroupImpl extends HtmlDisplayFieldBase implements SelectableGroup {


    // Instance Variables ......................................................

   /**
    * Stores the set of options that source the radio button
    * or drop down list choices.
    */
    private OptionList options = null;


    /**
     * Stores a flag indicating whether multiple selections for the
     * drop down list are true.
     */
    private boolean isMultiSelect = false;


    /**
     * Stores the string which will label the <i>None Selected</i> option.
     */
    private String labelForNoneSelected = "";


    // Constructors ............................................................

    /**
     * Constructs a <code>SelectableGroupImpl</code> instance with a null model.
     *
     * @param parent the parent container view object
     * @param name the view object name
     * @param value this object's value
     */
    public SelectableGroupImpl(ContainerView parent, String name,
                               Object value) {

        // No option list is set here; getOptions() supplies an empty one on first use.
        super(parent, name, value);
    }


    /**
     * Constructs a <code>SelectableGroupImpl</code> instance with a null model.
     * Initializes the option list using the supplied value.
     *
     * @param parent the parent container view object
     * @param name the view object name
     * @param value this object's value
     * @param options the option list
     */
    public SelectableGroupImpl(ContainerView parent, String name,
                               Object value, OptionList options) {

        // The options passed in are set after the chained constructor runs, so the supplied list,
        // null included, is the one stored.
        this(parent, name, value);
        setOptions(options);
    }


    /**
     * Constructs a <code>SelectableGroupImpl</code> instance with a null model.
     * Binds to the supplied model field.
     *
     * @param parent the parent container view object
     * @param name the view object name
     * @param modelFieldName the model field name
     * @param value this object's value
     */
    public SelectableGroupImpl(ContainerView parent, String name,
                               String modelFieldName, Object value) {

        super(parent, name, modelFieldName, value);
    }


    /**
     * Constructs a <code>SelectableGroupImpl</code> instance with a null model.
     * Binds to the supplied model field.
     * Initializes the option list using the supplied value.
     *
     * @param parent the parent container view object
     * @param name the view object name
     * @param modelFieldName the model field name
     * @param value this object's value
     * @param options the option list
     */
    public SelectableGroupImpl(ContainerView parent, String name,
                               String modelFieldName, Object value,
                               OptionList options) {

        // The options passed in are set after the chained constructor runs, so the supplied list,
        // null included, is the one stored.
        this(parent, name, modelFieldName, value);
        setOptions(options);
    }


    /**
     * Constructs a <code>SelectableGroupImpl</code> instance with a model.
     *
     * @param parent the parent view object
     * @param name the view object name
     * @param model the model
     * @param value this object's value
     */
    public SelectableGroupImpl(View parent, Model model, String name,
                               Object value) {

        super(parent, model, name, value);
    }


    /**
     * Constructs a <code>SelectableGroupImpl</code> instance with a model.
     * Initializes the option list using the supplied value.
     *
     * @param parent the parent view object
     * @param name the view object name
     * @param model the model
     * @param value this object's value
     * @param options the option list
     */
    public SelectableGroupImpl(View parent, Model model, String name,
                               Object value, OptionList options) {

        // The options passed in are set after the chained constructor runs, so the supplied list,
        // null included, is the one stored.
        this(parent, model, name, value);
        setOptions(options);
    }


    /**
     * Constructs a <code>SelectableGroupImpl</code> instance with a model.
     * Binds to supplied the model field.
     *
     * @param parent the parent view object
     * @param model the model
     * @param name the view object name
     * @param modelFieldName the model field name
     * @param value this object's value
     */
    public SelectableGroupImpl(View parent, Model model, String name,
                               String modelFieldName, Object value) {

        super(parent, model, name, modelFieldName, value);
    }


    /**
     * Constructs a <code>SelectableGroupImpl</code> instance with a model.
     * Binds to supplied the model field.
     * Uses supplied Display field descriptor.
     *
     * @param parent the parent view object
     * @param model the model
     * @param name the view object name
     * @param modelFieldName the model field name
     * @param value this object's value
     * @param desc the display field descriptor
     */
    public SelectableGroupImpl(View parent, Model model, String name,
                               String modelFieldName, Object value,
                               DisplayFieldDescriptor desc) {

        super(parent, model, name, modelFieldName, value, desc);
    }


    /**
     * Constructs a <code>SelectableGroupImpl</code> instance with a model.
     * Binds to supplied the model field.
     * Uses supplied Display field descriptor.
     * Initializes the option list using the supplied value.
     *
     * @param parent the parent view object
     * @param model the model
     * @param name the view object name
     * @param modelFieldName the model field name
     * @param value this object's value
     * @param options the option list
     * @param desc the display field descriptor
     */
    public SelectableGroupImpl(View parent, Model model, String name,
                               String modelFieldName, Object value,
                               OptionList options, DisplayFieldDescriptor desc) {

        // The options passed in are set after the chained constructor runs, so the supplied list,
        // null included, is the one stored.
        this(parent, model, name, modelFieldName, value, desc);
        setOptions(options);
    }


    // SelectableGroup methods .................................................

    /**
    * Returns the label for the 'none selected' option for the radio button
    * or drop down.
    *
    * @return the value of the 'none selected' label
    */
    public String getLabelForNoneSelected() {

        return labelForNoneSelected;
    }


    /**
     * Returns the HTML for the 'none selected' option for the radio button
     * or drop down.
     *
     * @return getNoneSelectedHtmlString the HTML string for the 'none selected' option
     */
    public String getNoneSelectedHtmlString(boolean noneSelected) {

        String htmlStr = "";

        // The field is read directly here, unlike in RadioButtonGroup, so an override of
        // getLabelForNoneSelected() has no effect on this drop-down markup.
        if (labelForNoneSelected != null && labelForNoneSelected.length() > 0) {
            // The option tag is left open with no closing tag, and the label is written without
            // escaping; the value is VALUE_FOR_NONE_SELECTED, so picking it submits the empty
            // string.
            htmlStr =
                "<option"
                + " value=\""
                + VALUE_FOR_NONE_SELECTED
                + "\""
                + (noneSelected ? " selected" : "")
                + ">"
                + labelForNoneSelected;
        }

        return htmlStr;
    }


    /**
     * Returns the number of options in the option list.
     *
     * @return getOptions().size() the number of options in the list
     */
    public int getNumOptions() {

        // This triggers the lazy creation in getOptions(), so an instance with no options reports
        // 0 rather than failing.
        return getOptions().size();
    }


    /**
     * Returns the object's option list.
     *
     * @return options the option list
     */
    public OptionList getOptions() {

        // The option list is created lazily on first read, so callers never get null from this
        // method even when null was passed to setOptions.
        if (options == null) {
            // This goes through setOptions, so a subclass override of setOptions also sees the
            // default list.
            setOptions(new OptionList());
        }
        return options;
    }


    /**
     * Returns true if the radio button or drop down list
     * allows multiple selections.
     *
     * @return isMultiSelect a flag indicating whether or not multiple selections is allowed
     */
    public boolean isMultiSelect() {

        return isMultiSelect;
    }


    /**
     * Checks whether the supplied option is selected.
     *
     * @param option the option to check for selected state
     * @return true if the supplied option is selected
     */
    public boolean isSelected(Option option) {

        // A null option throws NullPointerException here.
        return isSelected(option.getValue());
    }


    /**
     * Performs a case-sensitive search of the option list to check
     * whether the supplied value is selected.
     *
     * @param value the value to check for selected state
     * @return true if found a value in the options list, false otherwise
     */
    public boolean isSelected(String value) {

        boolean retVal = false;

        // Every value the field holds is compared, so in multi-select use any one match is enough.
        Object[] values = getValues();

        for (int i = 0; i < values.length; i++) {
            // Values are compared through toString() and equals, so the match is case-sensitive
            // and a non-string value matches on its string form, for example Integer 3 matches
            // "3"; null entries are skipped, and a null argument matches nothing.
            if (values[i] != null
                && values[i].toString().equals(value)) {

            retVal = true;
            break;
            }
        }
        return retVal;
    }


    /**
     * Sets the label for the 'none selected' option for the radio button
     * or drop down.
     *
     * @param labelForNoneSelected the label for the 'none selected' option
     */
    public void setLabelForNoneSelected(String labelForNoneSelected) {

        // A null label is stored as the empty string, so the label is never null after this call
        // and null has the same effect as "": no 'none selected' entry.
        if (labelForNoneSelected != null) {
            this.labelForNoneSelected = labelForNoneSelected;
        } else {
            this.labelForNoneSelected = "";
        }
    }


    /**
     * Sets the multiple select flag to the supplied value.
     * If true, then a user can make multiple selections from the
     * list of options.
     *
     */
    public void setMultiSelect(boolean isMultiSelect) {

        // This only stores the flag; isSelected matches against every value the field holds
        // whatever the flag is set to.
        this.isMultiSelect = isMultiSelect;
    }


    /**
     * Sets the options list to the supplied value.
     *
     * @param options the new options list
     */
    public void setOptions(OptionList options) {

        // A null list is stored as given; getOptions() later replaces it with an empty list.
        this.options = options;
    }

}
