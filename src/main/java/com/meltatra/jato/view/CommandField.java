package com.meltatra.jato.view;

import com.meltatra.jato.command.CommandEvent;

import java.util.Map;

/**
 * <p>The CommandField interface is implemented by classes that handle display
 * field commands; e.g. Submit buttons and Hypertext links.<br>
 * <br>
 * @see DisplayField
 */
public interface CommandField
    extends DisplayField
{
	/**
	* Callback invoked prior to the command being executed jsut incase the
	* command field needs to populate values, etc.
	*
	* @param cmdEvent The command that is about to be invoked
	*/
	public void beforeCommand(CommandEvent cmdEvent);

	/**
	 * This method returns the command field descriptor instance used to initialize
	 * this component.
	 * @return The descriptor instance passed in via the constructor; null if no
	 * descriptor was used.
	 * @see CommandFieldDescriptor
	 */
	public CommandFieldDescriptor getCommandFieldDescriptor();

	/** Get a Map of extra values associated with this field
	* @return Map of extra values for a given field
	*/
	public Map getExtraValuesMap();

}
