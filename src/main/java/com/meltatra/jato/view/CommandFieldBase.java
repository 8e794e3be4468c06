package com.meltatra.jato.view;

import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.sql.SelectQueryModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>CommandFieldBase<code> is is a base class for all command field implementations.
 * This class provides support for mapping source to target values for commands.
 */
public abstract class CommandFieldBase
    extends DisplayFieldImpl
    implements CommandField
{

	//---------------------------------------------------------------------
	// member variables
	//---------------------------------------------------------------------
	private Map extraValues = null;

	/**
	 *	Constructor for this command field.
	 *	@param parent Parent container View
	 *	@param name     Name of the command field
	 *	@param defaultValue Default value for this command field
	 */
	public CommandFieldBase(ContainerView parent, String name,
			Object defaultValue)
	{
	    super(parent, name, defaultValue);
	}

	/**
	 * Constructor for this command field.  Use this constructor when the name of
	 * the command field's deeclarative name inside the JSP is different from
	 * the database column (table.column) name.
	 *
	 * @param parent Parent container View
	 * @param name Name of the command field
	 * @param modelName The name of the model attribute that will be bound to this field
	 * @param defaultValue Default model value for this command field
	 */
	public CommandFieldBase(ContainerView parent, String name, String modelName
			, Object defaultValue)
	{
		super(parent, name, modelName, defaultValue);
	}

	/**
	 *	Constructor for this command field.  This constructor will use the
	 * name passed in by name in order to determine which models attribute
	 * will be displayed by this field.
	 *
	 * @param parent Parent view for this field
	 * @param model The model that will be used to populate this field.
	 * @param name Name/Table.field of the command field
	 * @param defaultValue Default value for this command field
	 */
	public CommandFieldBase(View parent, Model model, String name,
				Object defaultValue)
	{
	    super(parent, model, name, defaultValue);
	}

        /**
	 *	<pre>
	 * Constructor for this command field.  Use this constructor when the name of
	 * the command field's declarative name inside the JSP is different from
	 * the model attribute name.
	 *
	 * @param aParent View that owns this field
	 * @param aModel The model that will be used to populate this field.
	 * @param aName Name of the command field
	 * @param qualifiedModelName The name of the model attribute that will be 
	 * bound to this field.  If an array of values are required (eg: first name 
	 * is an enumerated value of Mr, Mrs or Ms, the property will have the
	 * following syntax<br>:
	 *		qualifiedModelName = "firstName["+indexValue+"\]"
	 * @param cfd An FieldDescriptor containing extended information
	 * about this field.
	 * </pre>
	 */
	protected CommandFieldBase(View aParent, Model aModel, String aName,
			String qualifiedModelName, CommandFieldDescriptor cfd)
	{
		super(aParent, aModel, aName, qualifiedModelName, null, cfd);
	}
	
     /**
      * Constructor for this command field.
	  *
	  * @param parent Parent view for this field
	  * @param model the Model that contains this field's data
	  * @param name Name/Table.field of the command field
	  * @param modelName The name of the model attribute that will be bound to this
	  * field.  If an array of values are required (eg: first name is an enumerated
	  * value of Mr, Mrs or Ms, the property will have the following syntax<br>:
	  *		qualifiedModeNname = "firstName["+indexValue+"\]"
	  * @param defaultValue Default value for this command field
	  */
    public CommandFieldBase(View parent, Model model, String name, String modelName
			, Object defaultValue)
	{
	    super(parent, model, name, modelName, defaultValue);
	}

     /**
      * Constructor for this command field.
	  *
	  * @param parent Parent view for this field
	  * @param model the Model that contains this field's data
	  * @param name Name/Table.field of the command field
	  * @param modelName The name of the model attribute that will be 
	  * 	bound to this
	  * field.  If an array of values are required (eg: first name is an enumerated
	  * value of Mr, Mrs or Ms, the property will have the following syntax<br>:
	  *		qualifiedModelName = "firstName["+indexValue+"\]"
	  * @param defaultValue Default value for this command field
	  * @param cfd An FieldDescriptor containing extended information
	  * about this field.
	  */
      public CommandFieldBase(View parent, Model model, String name, 
    		  String modelName
			, Object defaultValue, CommandFieldDescriptor cfd)
	{
	    super(parent, model, name, modelName, defaultValue, cfd);
	}


	/**
        * Adds the specified extra commmand field value.  When a command is invoked
        * the data that is transferred to its target is specified by the
        * CommandFieldDescriptor.  But if the user would like to send additional
        * data to the target this method should be called before the command
        * is invoked.
        *
        * @param name Name of the field.
        * @param value Value of the field.
        * @see #removeExtraValue for an additional method to remove an extra value.
        */
	public void addExtraValue(String name, String value){
             getExtraValuesMap().put(name, value);
       }

        /**
         *	{@inheritDoc}
         *  This callback is invoked by the framework prior to any command
         *  executing on this CommandField's target.  This froces any source
         *  data that need to be mapped into the targets (like source/targets in
         *  the CommandFieldDescriptor).
         */
      public void beforeCommand(CommandEvent event) {
	      this.mapSourceTargetValues();
      }

	/**
        * Clear all extra values associated with this command field.
        * @see #addExtraValue(String, String) for an additional method to add an extra value.
        * */
       public void clearExtraValues(){
             getExtraValuesMap().clear();
       }

	/**
	 * This method returns the command field descriptor instance used to initialize
	 * this component.
	 * @return The descriptor instance passed in via the constructor; null if no
	 * descriptor was used.
	 * @see CommandFieldDescriptor
	 */
	public CommandFieldDescriptor getCommandFieldDescriptor() {
	    return (CommandFieldDescriptor)this.getDescriptor();
	}

	/**
	 * Resolves the display field named by the path, starting below the root view.
	 */
	protected DisplayField getDisplayField( ContainerView rootView, String[] namePath ) {
		ContainerView parentView = rootView;
		// Index 0 of the path is skipped, as it names the root view itself, and the last element
		// is the field; for a path of A, Tiled1, Field1 the loop visits only Tiled1.
		for( int j = 1; j < ( namePath.length - 1 ); j++ ) {
			// Each middle element must name a ContainerView child, or the cast throws
			// ClassCastException.
			parentView = (ContainerView)parentView.getChild( namePath[ j ] );
		}
						
		return (DisplayField)parentView.getChild( namePath[ namePath.length -1 ] );
	}
	       /**
        * Get a Map of extra values associated with this field
        * @return Map of extra values for a given field
        * @see #addExtraValue for an addition method to add an extra value
        */
       public Map getExtraValuesMap()
       {
               // The map is created lazily on first use; if setExtraValuesMap was given null, the
               // next call makes a new empty map.
               if( extraValues == null ) 
               {
                       extraValues = new HashMap();
               }
               return extraValues;
       }

       /**
        * Returns the source value for the specified source/target pair.
        */
       protected abstract Object getSourceValue(CommandSourceTargetPair csto,
               int index);


	/**
	 * This method no longer does anything.  It is kept for backwards
	 * compatibility.
	 */
	public void mapSourceTargetNVPs() {
		return;
	}

        /**
         * This method maps the source value for the specified source name
         * to the correct destination based on the CpmmandFieldDescriptor.
         */
	protected void mapSourceTargetValues() {
		// Without a command field descriptor no pairs are defined, so there is nothing to map.
		if( getCommandFieldDescriptor() == null ) {
			return;
		}

		// Caches each target model by class for this one call, so that several pairs aimed at the
		// same model share one instance and its where criteria are cleared only once.
		HashMap modelMap = new HashMap();
		CommandSourceTargetPair[] pairs = getCommandFieldDescriptor().getSourceTargetPairs();

		//iterate through each pair to see what type of object to set...
		for( int i = 0; i < pairs.length; i++ ) {
			CommandSourceTargetPair nextPair = pairs[ i ];
            String[] targetPath = nextPair.getTargetPath();

            //call the getSourceValue method to get the source value...
            Object sourceValue = getSourceValue( nextPair, i );

			switch( nextPair.getTargetType() ) {
				case CommandSourceTargetPair.SQL_OBJECT_TYPE: {
					Class targetModelClass = nextPair.getTargetClass();
					SelectQueryModel targetModel = null;

					//check to see if the model for the class is already mapped...
					if( modelMap.containsKey( targetModelClass ) ) {
						targetModel = (SelectQueryModel)modelMap.get( targetModelClass );
					}
					else {
						targetModel = (SelectQueryModel)getParentViewBean().getModel( targetModelClass );
						// Cleared only on first use within this call, so criteria added by earlier
						// pairs for the same model survive and are combined.
						targetModel.clearUserWhereCriteria();
						modelMap.put( targetModelClass, targetModel );
					}

					// Element 1 of the target path is the column name; a target such as
					// "Model.COLUMN" parses to two elements, and a target without a dot would
					// throw ArrayIndexOutOfBoundsException here.
					targetModel.addUserWhereCriterion(
						nextPair.getTargetPath()[ 1 ], "=", sourceValue
					);

					break;
				}

				case CommandSourceTargetPair.MODEL_FIELD_TYPE: {
					Class targetModelClass = nextPair.getTargetClass();
					Model targetModel = null;

					//check to see if the model for the class is already mapped...
					if( modelMap.containsKey( targetModelClass ) ) {
						targetModel = (Model)modelMap.get( targetModelClass );
					}
					else {
						targetModel = getParentViewBean().getModel( targetModelClass );
						modelMap.put( targetModelClass, targetModel );
					}

					targetModel.setValue(nextPair.getTargetPath()[1], sourceValue );
					break;
				}
				case CommandSourceTargetPair.DISPLAY_FIELD_TYPE: {
					ViewBean targetParentViewBean = getParentViewBean().getViewBean( nextPair.getTargetClass() );
					DisplayField child = getDisplayField( targetParentViewBean, targetPath );
					child.setValue( sourceValue );
					break;
				}

                case CommandSourceTargetPair.PAGE_SESSION_TYPE: {
                    // A null source value is skipped, so an existing page session attribute is
                    // left unchanged rather than cleared.
                    if( sourceValue != null ) {
						ViewBean targetParentViewBean = getParentViewBean().getViewBean( nextPair.getTargetClass() );
                        // The value must be Serializable, or this cast throws ClassCastException.
                        targetParentViewBean.setPageSessionAttribute(
							nextPair.getQualifiedTargetName(), (Serializable)sourceValue
						);
                    }
                    break;
                }

				case CommandSourceTargetPair.HTTP_SESSION_TYPE: {
					// As with page session, a null source leaves the HTTP session attribute
					// untouched.
					if( sourceValue != null ) {
	                    getParentViewBean().getSession().setAttribute(
	                            nextPair.getQualifiedTargetName(), sourceValue
	                    );
					}
                    break;
                }
                // Unknown target types are ignored; the pair constructor rejects them anyway.
                default: {
	                break;
                }
			}
		}
	}

	/** Removes an extra command field value from the list of extra values.
        * Note that this will remove all values from the list with
        * <code>name</code>.
        *
        * @param name key of value you wish to remove
        */
       public void removeExtraValue(String name){
             getExtraValuesMap().remove(name);
       }

	/** Sets a Map of extra values associated with this field.  This map will
        * override any extra values that are currently registered with this field.
        *
        * @param value Map of extra values for a given field
        * @see #addExtraValue for an addition method to add an extra value
        */
       public void setExtraValuesMap(Map value){
               // Replaces the map reference itself, so later adds write into the caller's map.
               extraValues = value;
       }


}
