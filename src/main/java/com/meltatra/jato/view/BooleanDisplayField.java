package com.meltatra.jato.view;

/**
 * <p>The BooleanDisplayField is the super class for all boolean fields.
 * This class provides a view to the parent that represents a model.  The view
 * doesn't care if it represents a mulltivalued boolean field such as a
 * checkbox list or single valued such as a JSP tag. Do not assume that a boolean display
 * field will always map to a single model field.
 *
 */
public interface BooleanDisplayField
    extends DisplayField
{
	/**
	 * @return the true state of the field.
	 */
	public boolean booleanValue();
	
	/**
	 * @return an object that represents the true value of the field
	 */
    public Object getTrueValue();
    
    /**
     * @return an object that represents the false value of the field
     */
    public Object getFalseValue();
}
