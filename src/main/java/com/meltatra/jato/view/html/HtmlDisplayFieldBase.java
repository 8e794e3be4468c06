package com.meltatra.jato.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;

/**
 * A display field drawn as HTML.
 */
public class HtmlDisplayFieldBase extends DisplayFieldImpl
    implements HtmlDisplayField {

    /**
     * No constructor sets this, so the extra HTML stays null until setExtraHtml is called.
     */
    private String extraHtml;

    /**
     * Creates a field bound to its parent's default model under its name.
     *
     * @param parent the parent container
     * @param name the field name
     * @param value the initial value
     */
    public HtmlDisplayFieldBase(ContainerView parent, String name, Object value) {
        // This and every other constructor only forward to DisplayFieldImpl. Binding, initial
        // value and descriptor handling all happen there.
        super(parent, name, value);
    }

    /**
     * Creates a field bound to its parent's default model.
     *
     * @param parent the parent container
     * @param name the field name
     * @param boundName the model field name
     * @param value the initial value
     */
    public HtmlDisplayFieldBase(ContainerView parent, String name,
        String boundName, Object value) {
        super(parent, name, boundName, value);
    }

    /**
     * Creates a field bound to a model under its name.
     *
     * @param parent the parent view
     * @param model the model
     * @param name the field name
     * @param value the initial value
     */
    public HtmlDisplayFieldBase(View parent, Model model, String name,
        Object value) {
        super(parent, model, name, value);
    }

    /**
     * Creates a field bound to a model.
     *
     * @param parent the parent view
     * @param model the model
     * @param name the field name
     * @param boundName the model field name
     * @param value the initial value
     */
    public HtmlDisplayFieldBase(View parent, Model model, String name,
        String boundName, Object value) {
        super(parent, model, name, boundName, value);
    }

    /**
     * Creates a field bound to a model, with a descriptor.
     *
     * @param parent the parent view
     * @param model the model
     * @param name the field name
     * @param boundName the model field name
     * @param value the initial value
     * @param descriptor the field descriptor
     */
    public HtmlDisplayFieldBase(View parent, Model model, String name,
        String boundName, Object value, DisplayFieldDescriptor descriptor) {
        // Only this constructor takes a DisplayFieldDescriptor. The others leave descriptor
        // handling to the DisplayFieldImpl overloads they call.
        super(parent, model, name, boundName, value, descriptor);
    }

    /**
     * Returns extra HTML added to the field's tag.
     *
     * @return the extra HTML, or <code>null</code>
     */
    public String getExtraHtml() {
        return extraHtml;
    }

    /**
     * Sets extra HTML added to the field's tag.
     *
     * @param value the extra HTML
     */
    public void setExtraHtml(String value) {
        // The value is stored as given. Null is accepted and makes getExtraHtml return null again.
        extraHtml = value;
    }
}
