package com.meltatra.jato.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;

import javax.servlet.http.HttpServletRequest;

/**
 * The ContainerView interface should be implemented by those views which are
 * to contain other views and participate in the manipulation of data in those
 * contained views.
 * <p>
 * Examples of subclasses that would implement ContainerView are:
 *      ViewBases such as ViewBean and TiledViewBase
 *      Field Views such as DropDownChoiceField or ChoiceDisplayField
 *
 *
 * @see com.meltatra.jato.view.ViewBase
 * @see com.meltatra.jato.view.ViewBean
 */
public interface ContainerView extends View
{
	/**
	 * Called from a container view prior to one of its child View's displaying.
	 * For example, a page's tiled view may use this method to begin the
	 * model cursor on each iteration of the tile.  Another subclass of View
	 * such as a ViewBase can use this to populate a model prior to displaying
	 * any of its child Views.
	 *
	 * @param event Event that has just been generated.
	 * @return boolean Whether or not this child's content should be displayed.
	 * @exception com.meltatra.jato.model.ModelControlException
	 */
	public boolean beginChildDisplay(ChildDisplayEvent event)
			throws ModelControlException;

	/**
	 * Called when from prepareXMLForRendering as another View is about to
	 * output its content.  For example a page's tiled view may use this method
	 * to begin the model's cursor on each iteration of the tile.  Another
	 * subclass of View such as a PageletView can use this to populate a model
	 * prior to displaying any of its child fields.
	 *
	 * @param event Event that has just been generated.
	 * @exception com.meltatra.jato.model.ModelControlException
	 * This exception thrown when the attached model
	 * cannot be set into Model.MANUAL mode as expected
	 */
	public void beginDisplay(DisplayEvent event) throws ModelControlException;


	/**
	 * Called from a parent View after one of its child View's DisplayField
         * have been output.  If the ChildDisplayEvent is fired and the child's beginChildDisplay() call returned False
         * this method will not get called.
	 * For example, a page's tiled view may use this method to advance to the
	 * next row of data on each iteration of the tile.  Another subclass of
	 * View such as a PageletView can use this to call Model.nextRecord() on
	 * its Models and populate any of its child fields.
	 *
	 * @param event Event that has just been generated.
         *
         *
             @throws ModelControlException This exception thrown when the attached model
                         cannot be set into Model.MANUAL mode as expected
	 */
	public String endChildDisplay(
		ChildContentDisplayEvent event)
		throws ModelControlException;

	/**
	 * Called after the view has finished displaying, pairing with beginDisplay.
	 */
	public void endDisplay(DisplayEvent event);

	/**
	 * Returns a View that was previously added to this container View.
	 *
	 * Not all Views can be retrieved by name. Only the ones added without
	 * using a table.child name such as "Table1.Child1" can be retrieved.
	 *
	 * @param name The name of the child that is to be returned.
         * @return the child View with a name mathcing name
	 */
	public View getChild(String name);

	/**
	 * Returns a list of child names for this container.  This only gets simple
	 * View names.  This is used to determine whether getDisplayField or getView
	 * should be used to retrieve a given name.
	 *
	 * @return String[] of child names for this container.
	 */
	public String[] getChildNames();

	/**
	 * Returns the class type for a given child.
	 */
	public Class getChildType(String childName);

	/**
	 * Returns the default model for this container view.
	 *
	 * @see Model
	 */
	public Model getDefaultModel();

	/**
	 * Returns a child DisplayField with a matching name from this container.
	 *
	 * @param fieldName The name of the child DisplayField.
	 * @return The existing DisplayField with a name that matches.
	 * @exception RuntimeException Thrown when child DisplayField with
	 * specified name is not found within this ContainerView.
	 */
	public DisplayField getDisplayField(String fieldName);

	/**
	 * Returns the value of a DisplayField
	 *
	 * @return Object with current value for the DisplayField
	 * @param name is the name of the DisplayField whose value is to be returned.
	 * @exception RuntimeException Thrown when child DisplayField with
	 * specified name is not found within this ContainerView.
	 */
	public Object getDisplayFieldValue(String name);

    /**
	* Returns the displayable number of children for this parent.  This
    * allows them to all be effectively displayed when in a ChildContent
    * display event.
	*
	* A -1 will be returned if this view should be directly invoked
	*/
	public int getNumChildren();

    /**
	 * Pass an HttpServletRequest to the ContainerView so that it can set all
	 * appropriate Model values from request parameters.  This is useful when a
	 * parameter contains an encoded value such as an optionList's index and this
	 * is used as a lookup into the List for the selected value.
	 *
	 * @param request The HttpServletRequest containing request parameters.
	 */
	public void mapRequestParameters (HttpServletRequest request)
	            throws ModelControlException;

	/**
	 * Resets this container's children.
	 */
	public void resetChildren();

 /**
         * Sets the value for a DisplayField
         *
         * @param name is the name of the DisplayField whose value is to be set.
         * @param newValue value to set
         * @see DisplayField#setValue
         * @exception RuntimeException thrown if the child is not found or is not a DisplayField
         */
        public void setDisplayFieldValue(String name, Object newValue);

}
