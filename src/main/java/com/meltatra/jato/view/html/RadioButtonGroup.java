package com.meltatra.jato.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;

/**
 * <code>RadioButtonGroup</code> is an extension of view component
 * <code>SelectableGroupImpl</code>.
 * An extension of an HTML display field implementation, it
 * provides the ability to create instances which appear on the
 * screen as an HTML radio button group, collaborates with a model,
 * and participates in the view hierarchy.
 * See {@link SelectableGroupImpl SelectableGroupImpl} for more information.
 */
public class RadioButtonGroup extends SelectableGroupImpl {


    // Instance variables ......................................................

    private boolean isHorizontalLayout = false;


    // Constructors ............................................................

    /**
     * Constructs a <code>RadioButtonGroup</code> instance with no model.
     *
     * @param parent the parent container
     * @param name the name of this instance
     * @param value the initial value
     */
    public RadioButtonGroup(ContainerView parent, String name,
                            Object value) {

        super (parent, name, value);
    }


    /**
     * Constructs a <code>RadioButtonGroup</code> instance with no model.
     * Uses the supplied options in the option list.
     *
     * @param parent the parent container
     * @param name the name of this instance
     * @param value the initial value
     * @param options the options list
     */
    public RadioButtonGroup(ContainerView parent, String name, Object
    value, OptionList options) {

        // Options are set after the chained constructor returns, so they replace whatever the
        // superclass constructor left in place.
        this (parent, name, value);
        setOptions(options);
    }


    /**
     * Constructs a <code>RadioButtonGroup</code> instance with no model.
     * Bind it to the model field.
     *
     * @param parent the parent container
     * @param name the name of this instance
     * @param modelFieldName the model field name
     * @param value the initial value
     */
    public RadioButtonGroup(ContainerView parent, String name, String modelFieldName, Object value) {
        super(parent, name, modelFieldName, value);

    }


    /**
     * Constructs a <code>RadioButtonGroup</code> instance with no model.
     * Uses the supplied options in the option list.
     * Bind it to the model field.
     *
     * @param parent the parent container
     * @param name the name of this instance
     * @param modelFieldName the model field name
     * @param value the initial value
     * @param options the options list
     */
    public RadioButtonGroup(ContainerView parent, String name, String modelFieldName,
                            Object value, OptionList options) {

        // Options are set after the chained constructor returns, so they replace whatever the
        // superclass constructor left in place.
        this (parent, name, modelFieldName, value);
        setOptions(options);
    }


    /**
     * Constructs a <code>RadioButtonGroup</code> instance with a model.
     *
     * @param parent the parent view
     * @param model the model
     * @param name the name of this instance
     * @param value the initial value
     */
    public RadioButtonGroup(View parent, Model model, String name,Object value) {
       super (parent, model, name, value);
    }


    /**
     * Constructs a <code>RadioButtonGroup</code> instance with a model.
     * Uses the supplied options in the option list.
     *
     * @param parent the parent view
     * @param model the model
     * @param name the name of this instance
     * @param value the initial value
     * @param options the options list
     */
    public RadioButtonGroup(
        View parent,
        Model model,
        String name,
        Object value,
        OptionList options) {

            // Options are set after the chained constructor returns, so they replace whatever the
            // superclass constructor left in place.
            this(parent, model, name, value);
            setOptions(options);
    }

    /**
     * Constructs a <code>RadioButtonGroup</code> instance with a model.
     * Bind to the supplied model field.
     *
     * @param parent the parent view
     * @param model the model
     * @param name the name of this instance
     * @param modelFieldName the model field name
     * @param value the initial value
     */
    public RadioButtonGroup(View parent, Model model, String name, String modelFieldName, Object value) {
       super (parent, model, name, modelFieldName, value);
    }

    /**
     * Constructs a <code>RadioButtonGroup</code> instance with a model.
     * Uses the model field descriptor.
     *
     * @param parent the parent view
     * @param model the model
     * @param name the name of this instance
     * @param modelFieldName the model field name
     * @param value the initial value
     * @param descriptor the display field descriptor
     */
     public RadioButtonGroup(
        View parent,
        Model model,
        String name,
        String modelFieldName,
        Object value,
        DisplayFieldDescriptor descriptor) {

        super (parent, model, name, modelFieldName, value, descriptor);
    }

    /**
     * Constructs a <code>RadioButtonGroup</code> instance with a model.
     * Uses the model field descriptor.
     * Creates option list using the supplied options.
     *
     * @param parent the parent view
     * @param model the model
     * @param name the name of this instance
     * @param modelFieldName the model field name
     * @param value the initial value
     * @param options the options list
     * @param descriptor the display field descriptor
     */
    public RadioButtonGroup(
        View parent,
        Model model,
        String name,
        String modelFieldName,
        Object value,
        OptionList options,
        DisplayFieldDescriptor descriptor) {

            // Options are set after the chained constructor returns, so they replace whatever the
            // superclass constructor left in place.
            this(parent, model, name, modelFieldName, value, descriptor);
            setOptions(options);
    }

    /**
     * Returns the HTML for this radio button group, given the options
     * in the options list and their selection status.
     *
     * @return the value of the HTML for this radio button group
     */
    public String getHTML() {

        boolean noneSelected = true;

        // Build up the string containing the html for each option.
        String optionListStr = "";
        // getOptions() creates an empty OptionList when none is set, so a group with no options
        // still renders, and then shows only the 'none selected' entry, if any.
        Option[] options = getOptions().toOptionArray();
        for (int i = 0; i < options.length; i++) {

            // A value counts as selected when any of the field's current values has a string form
            // equal to it, so several buttons can be checked at once if the field holds several
            // matching values.
            boolean isSelected = isSelected(options[i].getValue());

            // The flag only flips to false, so a single selected option is enough to leave the
            // 'none selected' button unchecked.
            if (isSelected)
                noneSelected = false;

            // The option value and label are written into the markup exactly as given, with
            // nothing escaped; every button shares getQualifiedName() as its name, which makes
            // them a single exclusive radio group in the browser.
            optionListStr =
                optionListStr
                + "<input type=radio"
                + " name=\""
                + getQualifiedName()
                + "\""
                + " VALUE=\""
                + options[i].getValue()
                + "\""
                + (isSelected ? " checked" : "")
                + ">"
                + options[i].getLabel()
                + "<br>";
        }

        // Add to the beginning of the string
        // the html for the 'none selected' option.
        // The 'none selected' button is prepended only after the loop, because whether it is
        // checked depends on every option having been tested first.
        optionListStr = getNoneSelectedHtmlString(noneSelected) + optionListStr;

        return optionListStr;
    }

    /**
     * Returns the HTML for the 'none selected' option.
     * If the <code>getLabelForNoneSelected</code> has been set,
     * builds a radio button group option using that label and an empty value.
     *
     * @return the HTML string for the 'none selected' option
     */
    public String getNoneSelectedHtmlString(boolean noneSelected) {

        String htmlStr = "";

        // The label is tested through getLabelForNoneSelected() rather than the field, so a
        // subclass that overrides the getter decides whether this button appears; an empty or null
        // label gives an empty string.
        if (getLabelForNoneSelected() != null && getLabelForNoneSelected().length() > 0) {
            // The value is VALUE_FOR_NONE_SELECTED, so a submission with this button picked sends
            // the same value as an option whose value is that constant.
            htmlStr =
                "<input type=radio"
                + " name=\""
                + getQualifiedName()
                + "\""
                + " value=\""
                + VALUE_FOR_NONE_SELECTED
                + "\""
                + (noneSelected ? " checked" : "")
                + ">"
                + getLabelForNoneSelected()
                + "<br>";
        }
        return htmlStr;
    }

    /**
     * Returns true if the radio button group layout is horizontal.
     *
     * @return the value of the 'Horizontal Layout' flag
     */
    public boolean isHorizontalLayout() {
       // getHTML() never reads this flag, so both settings produce the same markup, with a line
       // break after every button.
       return isHorizontalLayout;
    }

    /**
     * Sets the layout for the radio button group.
     *
     * @param isHorizontalLayout true to set horizontal layout; false to set column layout
     */
    public void setHorizontalLayout(boolean isHorizontalLayout) {
       this.isHorizontalLayout = isHorizontalLayout;
    }

}
