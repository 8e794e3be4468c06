package com.meltatra.jato.view;

import com.meltatra.jato.model.Model;

/**
 * <p>This class provides the default implementation for the boolean display field
 * interface, BooleanDisplayField.
 *
 * <p>The BooleanDisplayFieldImpl class will only work with boolean fields.
 * In a multivalued scenario, more than one call to setValue() or setBooleanValue()
 * will overwrite the field's value. It is best to check to see if
 * the parent View and underlying model are mulitvalued and act accordingly.
 *
 */
public class BooleanDisplayFieldImpl
    extends DisplayFieldImpl
    implements BooleanDisplayField
{
	private Object trueValue;
	private Object falseValue;

   /**
	* Constructs a BooleanDisplayFieldImpl and loads the values from the
	* default model. By default the View's name, field name and model
	* property name are all the same.
	*
	* @param aParent the parent view for this display field.
	* @param aModel the model to back the display.
	* @param aName the view name for this display field.
	* @param aQualifiedModelName The qualified name of the field on the model.
	* It can be the name of the field, any virtual field or it can be an array
	* pair in the case of a select list query model.
	* @param trueValue The value that the model will return when the field is checked.
	* @param falseValue The value the model will return when the field is not checked.
	* _If the value for a field is a datasource, only the current field value
	* will be set and the data source will not be set.
	* @param initialState Whether this component is will be initialized to
	* a checked or unchecked state.
	* Typically this field is ignored after creation, but it can be used to check the
	* visuals state.
	* @param aDescriptor the metadata for this display field.
	*/
    public BooleanDisplayFieldImpl(ContainerView aParent, Model aModel,
				   String aName, String aQualifiedModelName, Object trueValue, 
				   Object falseValue, boolean initialState,
				   DisplayFieldDescriptor aDescriptor)
    {
	// call to super() must be first
	super(aParent, aModel, aName, aQualifiedModelName, null, aDescriptor);
	// The true and false values must be stored before the initial setValue call, because that
	// override checks its argument against them and throws if it matches neither.
	setTrueValue(trueValue);
	setFalseValue(falseValue);
	if( initialState ) {
		// Passing false for overwrite leaves any value already in the model in place; only the
		// initial checked or unchecked value is offered.
		setValue(trueValue, false);
	}
	else {
		setValue(falseValue, false);
	}
	
    }
    
   /**
	* Constructs a BooleanDisplayFieldImpl and loads the value from the
	* the parent's default model.
	*
	* @param aParent the parent view for this display field.
	* @param aName the view name for this display field.
	* @param trueValue The value that the model will return when the field is checked.
	* @param falseValue The value the model will return when the field is not checked.
	* _If the value for a field is a datasource, only the current field value
	* will be set and the data source will not be set.
	* @param initialState Whether this component is will be initialized to
	* a checked or unchecked state.
	* Typically this field is ignored after creation, but it can be used to check the
	* visuals state.
	*/
    public BooleanDisplayFieldImpl(ContainerView aParent, String aName,
				   Object trueValue, Object falseValue, boolean initialState)
    {
	// call to super() must be first
	super(aParent, aParent.getDefaultModel(), aName, aName, null, null);
	// Same order as the other constructors: store both values first, or the initial setValue would
	// reject its argument.
	setTrueValue(trueValue);
	setFalseValue(falseValue);
	if( initialState ) {
		setValue(trueValue, false);
	}
	else {
		setValue(falseValue, false);
	}
	
    }
    
   /**
	* Constructs a BooleanDisplayFieldImpl and loads the value from the
	* default model; the model's name, the View's name and the field
	* name are all the same.
	*
	* @param aParent the parent view for this display field.
	* @param aModel the model to back the display.
	* @param aName the name for the view and field names of the display field.
	* @param trueValue The value the model will return when the field is 
	* checked.
	* @param falseValue The value the model will return when the field is
	* unchecked.
	* @param initialState Whether this component is will be initialized to
	* a checked or unchecked state.
	* Typically this field is ignored after creation, but it can be used to check the
	* visuals state.
	* If the value for a field is a datasource, only the current field value
	* will be set and the data source will not be set.
	*/
    public BooleanDisplayFieldImpl(View aParent, Model aModel,
				   String aName, Object trueValue, Object falseValue, boolean initialState)
    {
	// call to super() must be first
	super(aParent, aModel, aName, aName, null, null);
	// Stored first so the override below can accept trueValue or falseValue; if both were null,
	// setValue would still go through its null branch and store the false value.
	setTrueValue(trueValue);
	setFalseValue(falseValue);
	
	if( initialState ) {
		setValue(trueValue, false);
	}
	else {
		setValue(falseValue, false);
	}
    }
   /**
	* This call returns true if the field is considered "checked."
	*/
    public boolean booleanValue() {
    	Object truth = this.getTrueValue();
    	Object value = this.getValue();
    	// A null value is never "checked", even when the true value is itself null, since the null
    	// check comes before equals.
    	return (value != null) && value.equals(truth);
    	
    }
    
    /**
     * 
     * @return the value of the field for unchecked.
     */
    public Object getFalseValue() {
    	return falseValue;
    }

	
	/**
	 * 
	 * @return the value of the field for checked.
	 */
    public Object getTrueValue() 
    {
    	return trueValue;
    }
    
    /**
     * Maps a Boolean value of the field to the checked or unchecked value.
     * @return the current value of the field.
     */
    public Object getValue()
    {
    	Object value = super.getValue();
    	// A model that holds a plain Boolean is mapped to the configured objects, so with values
    	// "Y" and "N" a stored Boolean.TRUE reads back as "Y"; any other type is passed through as
    	// is.
    	if( value instanceof Boolean ) {
    		if( ((Boolean)value).booleanValue() ) {
    			return getTrueValue();
    		}
    		return getFalseValue();
    	}
    	return value;
    }
    
    /**
     * <p>This method is overrriden so that it will use the truevalue of the
     * field to set the model. If the value is not null,
     * will check to see if the value is equal to the truevalue or 
     *  the falsevalue.
     *  @param aValue the value to comapre and set. 
     */
    public void setValue( Object aValue )
    {
    	this.setValue( aValue, true );
    }
    
    /**
     * Overrriden from super so that it will use the truevalue of the
     * field to set the model. If the value is not null,
     * will check to see if the value is equal to the truevalue or 
     * the falsevalue.
     * @param aValue the value to comapre and set.
     * @param overwrite overwrite the model's existing value with the set value?
     * @throws IllegalargumentException if aValue doesn't equal one of the known values
     * for the field
     */
    public void setValue( Object aValue, boolean overwrite )
    {
    	// A null argument is treated as unchecked and stores the false value instead of null.
    	if( aValue == null ) {
    		super.setValue( getFalseValue(), overwrite );
    	}
    	else if( ( aValue.equals( getTrueValue() ) ) || ( aValue.equals( getFalseValue() ) ) ) {
    		super.setValue( aValue, overwrite );
    	}
    	else {
    		throw new IllegalArgumentException(
    			"Attempt to set Field [" + getName() + "]"
    			+ " to a value [" + aValue + "]"
    			+ " which is not equal to the checked value [" + getTrueValue() + "]"
    			+ " or unchecked value [" + getFalseValue() + "]"
    		);
    	}
    }
 
    
    /**
     * Sets the BooleanDisplayField to true and updates the model,
     * or sets it to unchecked and the model reflects that too.
     * @param checkedState true if you want to turn the field on, false
     * to turn it off.
     */
    public void setBooleanValue(boolean checkedState) {
		// This goes to the parent's single-argument setValue, not to the check above; the value is
		// always one of the two configured objects anyway.
		super.setValue(
		(checkedState ? (getTrueValue()) : (getFalseValue()))
		);    	
    }

	
	/**
	 * Sets the objects for turning the field off.
	 * @param aValue
	 */
    public void setFalseValue(Object aValue) {
    	falseValue = aValue;
    }
    
    /**
     * Sets the objects for turning the field on.
     * @param aValue anobject that stans for true.
     */
    public void setTrueValue(Object aValue){
    	trueValue = aValue;
    	
    }
    
}
