package com.meltatra.jato.view;

import com.meltatra.jato.model.Model;

/**
 * Implementation of DisplayField.
 */
public class DisplayFieldImpl extends ViewBase implements DisplayField {
    private Model model;
    private String boundName;
    private DisplayFieldDescriptor descriptor;

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------
    
    /**
     * Creates a new instance of this field. Note that this uses the default
     * model from the parent o the field to determine the model used.
     * <P>
     * For more usage information @see ViewBase
     * @param parent Parent view
     * @param name Name of the field.
     * @param value Value of this field. If null means the value is obtained 
     *         from the model.
     */
    public DisplayFieldImpl(
        ContainerView parent, 
        String name, 
        Object value)
    {
        // The parent here is a ContainerView, so its default model can be taken. The bound name is
        // the field name, so the model is keyed by the view name.
        super(parent, name);
        // For convenience the name of the field is also the bind name.
        // Note that have to use the setter not directly assign the field
        // to maintain central access to the properties
        setBoundName(name);
        // By default the field uses the parent default model.
        setModel(parent.getDefaultModel());

        // set the value if passed in
        if (value != null) {
            // This must run after setBoundName and setModel, because setValue reads both to find
            // the slot. Passing false means a model that already holds data for the bound name
            // keeps it, and the constructor value is only a default.
            setValue(value, false);
        }
        
    }
    
    /**
     * Creates a new instance of this field. Note that this uses the default
     * model from the parent o the field to determine the model used.
     * <P>
     * For more usage information @see ViewBase
     * @param parent Parent view
     * @param name Name of the field within the view.
     * @param boundName Name of the field within the bound model.
     * @param value Value of this field. If null means the value is obtained 
     *         from the model.
     */
    public DisplayFieldImpl(
        ContainerView parent, 
        String name, 
        String boundName,
        Object value)
    {
        super(parent, name);
        // The bound name may differ from the view name. Model reads and writes use this key, not
        // the field's name in the view.
        setBoundName(boundName);
        // By default the field uses the parent default model.
        setModel(parent.getDefaultModel());
        
        // set the value if passed in
        if (value != null) {
            setValue(value, false);
        }
    }
    
    /**
     * Creates a new instance of this field. This is similar to the one above
     * but also allows to set the model
     * <P>
     * For more usage information @see ViewBase
     * @param parent Parent view
     * @param model Model to be used for data
     * @param name Name of the field within the view.
     * @param value Value of this field. If null means the value is obtained 
     *         from the model.
     */
    public DisplayFieldImpl(
        View parent,
        Model model,
        String name,
        Object value)
    {
        // The parent is only a View here, so no default model is looked up. The caller-supplied
        // model is used as given, and it may be a different model than the parent's.
        super(parent, name);
        // For convenience the name of the field is also the bind name
        // Note that have to use the setter not directly assign the field
        // to maintain central access to the properties
        setBoundName(name);
        // Note that have to use the setter not directly assign the field
        // to maintain central access to the properties
        setModel(model);
        
        // set the value if passed in
        if (value != null) {
            setValue(value, false);
        }
    }
    
    /**
     * Creates a new instance of this field. This is similar to the one above
     * but also allows to set the model
     * <P>
     * For more usage information @see ViewBase
     * @param parent Parent view
     * @param model Model to be used for data
     * @param name Name of the field within the view.
     * @param boundName Name of the field within the model.
     * @param value Value of this field. If null means the value is obtained 
     *         from the model.
     */
    public DisplayFieldImpl(
        View parent,
        Model model,
        String name,
        String boundName,        
        Object value)
    {
        // The model is assigned before any value access, so the later setValue call reads and
        // writes this model under the given bound name.
        super(parent, name);
        // Note that have to use the setter not directly assign the field
        // to maintain central access to the properties
        setBoundName(boundName);
        // Note that have to use the setter not directly assign the field
        // to maintain central access to the properties
        setModel(model);
        
        // sets the value only if the model has no values yet
        if (value != null) {
            setValue(value, false);
        }
    }
    
    /**
     * Creates a new instance of this field. This is similar to the one above
     * but also allows to set the model
     * <P>
     * For more usage information @see ViewBase
     * @param parent Parent view
     * @param model Model to be used for data
     * @param name Name of the field within the view.
     * @param boundName Name of the field within the model.
     * @param value Value of this field. If null means the value is obtained 
     *         from the model.
     * @param descriptor Descriptor of the field to be used.
     */
    public DisplayFieldImpl(
        View parent,
        Model model,
        String name,
        String boundName,        
        Object value,
        DisplayFieldDescriptor descriptor)
    {
        // The descriptor is stored before the value is applied. setValue in this class does not
        // consult it.
        super(parent, name);
        // Note that have to use the setter not directly assign the field
        // to maintain central access to the properties
        setBoundName(boundName);
        // Note that have to use the setter not directly assign the field
        // to maintain central access to the properties
        setModel(model);

        // Note that have to use the setter not directly assign the field
        // to maintain central access to the properties
        setDescriptor(descriptor);
        

        // set the value if passed in 
        if(value != null) {
            setValue(value, false);
        }
    }
    
    //--------------------------------------------------------------------------
    // DisplayField interface implementation
    //--------------------------------------------------------------------------   
    
    /**
     * Get the Name of the bound element.
     * @return The name
     */
    public String getBoundName() {
        return this.boundName;
    }
    
    /**
     * Get the descriptor
     * @return The descriptor
     */
    public DisplayFieldDescriptor getDescriptor() {
        return this.descriptor;
    }
    
    /**
     * Get the model
     * @return The model
     */
    public Model getModel() {
        return this.model;
    }
    
    /**
     * Get the value of the element
     * @return The value
     */
    public Object getValue() {
        // All value access goes through the current model and bound name. If the model is null,
        // for example when the parent has no default model, this throws a NullPointerException
        // instead of returning null.
        return getModel().getValue(getBoundName());
    }
    
    /**
     * Get the values, especially used for Repeated fields.
     * @return An array of the values
     */
    public Object[] getValues() {
        // This returns whatever the model holds under the bound name, and it may be null or empty.
        // setValue and setValues rely on that when they check for an unset value.
        return getModel().getValues(getBoundName());
    }
    
    /**
     * Set the name of the bound value of this field.
     * @param value The bound name
     */
    public void setBoundName(String value) {
        this.boundName = value;
    }
    
    /**
     * Set the descriptor of this field.
     * @param descriptor The descriptor
     */
    public void setDescriptor(DisplayFieldDescriptor descriptor) {
        this.descriptor = descriptor;
    }
    
    /**
     * Set the model for the element
     * @param value The model
     */
    protected void setModel(Model value) {
        // This is protected, so outside code cannot rebind the field to another model after
        // construction. Only subclasses and this package can do so.
        this.model = value;
    }
    
    /**
     * Sets the underlying object. Note that the object must match
     * the expected type or a class cast type of exception may be
     * thrown.
     * @param value Underlying value of the element
     */
    public void setValue(Object value) {
        // This always writes, even when the model already has a value. It is equivalent to
        // setValue(value, true).
        this.getModel().setValue(this.getBoundName(), value);
    }
    
    /**
     * Sets the underlying object. Note that the object must match
     * the expected type or a class cast type of exception may be
     * thrown.
     * 
     * @param value Underlying value of the element
     * @param overwrite if true overwrites the values anyways
     *   even if the model has a value. If false, sets the value only
     *   if the model has no value set
     */
    public void setValue(Object value, boolean overwrite) {
        if (overwrite) {
                this.getModel().setValue(this.getBoundName(), value);
        } else {
            // In non-overwrite mode the model counts as empty when it returns either null or a
            // zero-length array. Only then is the value written, so data already in the model
            // always wins over the value given here.
            Object v[] = this.getModel().getValues(this.getBoundName());
            if (v == null || v.length == 0) {
                // only set when the model has no value
                this.getModel().setValue(this.getBoundName(), value);
            }
        } 
    }
    
    /**
     * Sets the underlying objects in the model. Note that the array of object must match
     * the expected type or a class cast type of exception may be
     * thrown.
     * @param values Array of underlying values.
     */
    public void setValues(Object[] values) {
        // This always replaces whatever the model holds for the bound name, like setValues(values,
        // true).
        this.getModel().setValues(this.getBoundName(), values);
    }
    /**
     * Sets the underlying objects. Note that the array of object must match
     * the expected type or a class cast type of exception may be
     * thrown.
     * 
     * @param values Array of underlying values.
     * @param overwrite Overwrite even if the model has values
     */
    public void setValues(Object[] values, boolean overwrite) {
        if (overwrite) {
            this.getModel().setValues(this.getBoundName(), values);
        } else {
            // This uses the same emptiness test as setValue(Object, boolean): a null or
            // zero-length array from the model allows the write, and anything else leaves the
            // model unchanged.
            Object v[] = this.getModel().getValues(this.getBoundName());
            if (v == null || v.length == 0) {
                // only set when the model has no value
                this.getModel().setValues(this.getBoundName(), values);
            }
            
        }
    }
    
    /**
     * A String value of this data if possible.
     * @return  The value as a string or an empty string.
     */
    public String stringValue() {
        // getValue can throw if no model is set. Only a null value is mapped to the empty string.
        Object o = getValue();
        if (o != null) {
            return (o.toString());
        }
        // A null model value becomes "", so callers cannot tell an unset value from an empty
        // string.
        return ("");
    }
}
