package com.meltatra.jato.command;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the definition of a command object.
 */

public class CommandDescriptor {
    /**
     * The instance of the command.  This will be populated for static command
     * definitions, or it can be used to override the command defined by the
     * {@link #commandClass commandClass} member variable.
     */
    private Command command = null;

    /**
     * The class that will be dynamically instantiated at runtime and used to
     * process the command.
     */
    private Class commandClass = null;

    /**
     * The name of the operation that should be performed.  The definition of
     * the valid operations is deferred to the actual command.
     */
    private String operationName = "DEFAULT";

    /**
     * Map of parameters that will be passed to the command
     */
    private Map parameters = new HashMap();

    /**
     * Creates a new command descriptor.
     */
    public CommandDescriptor() {
    }

    /**
     * Creates a new command descriptor for a command instance.
     *
     * @param  command the instance of the command
     * @param  operationName the operation that should be performed
     */
    public CommandDescriptor(Command command, String operationName) {
        this.command = command;
        this.operationName = operationName;
    }

    /**
     * Creates a new command descriptor for a command instance, with the
     * specified parameters.
     *
     * @param  command the instance of the command
     * @param  operationName the operation that should be performed
     * @param  parameters the parameters that will be passed to the command
     * during processing
     */
    public CommandDescriptor(Command command,
                             String operationName,
                             Map parameters) {
        // The map is kept as given, not copied, so later changes by the caller show through here;
        // a null map makes getParameter return null and setParameter drop the value.
        this(command, operationName);
        this.parameters = parameters;
    }

    /**
     * Creates a new command descriptor for a command class.
     *
     * @param  commandClass the class that will be instantiated and used to
     * process commands
     * @param  operationName the operation that should be performed
     */
    public CommandDescriptor(Class commandClass, String operationName) {
        this.commandClass = commandClass;
        this.operationName = operationName;
    }

    /**
     * Creates a new command descriptor for a command class, with the
     * specified parameters.
     *
     * @param  commandClass the class that will be instantiated and used to
     * process commands
     * @param  operationName the operation that should be performed
     * @param  parameters the parameters that will be passed to the command
     * during processing
     */
    public CommandDescriptor(Class commandClass,
                             String operationName,
                             Map parameters) {
        // The class constructor never sets command, so getCommand stays null until setCommand is
        // called.
        this(commandClass, operationName);
        this.parameters = parameters;
    }

    /**
     * Returns the command instance.
     *
     * @return instance of a command
     */
    public Command getCommand() {
        return command;
    }

    /**
     * Returns the command class.
     *
     * @return class of a command
     */
    public Class getCommandClass() {
        // The default is looked up only while no class is set; a subclass override returning null
        // leaves the field null and is asked again on each call.
        if ( commandClass == null ) {
            commandClass = getDefaultCommandClass();
        }

        return commandClass;
    }

    /**
     * The command class that should be instantiated if one is not already
     * specified.
     *
     * @return class of a command, defaults to <code>null</code>
     */
    protected Class getDefaultCommandClass() {
        return null;
    }

    /**
     * Returns the operation that should be performed.
     *
     * @return name of the operation that should be performed
     */
    public String getOperationName() {
        return operationName;
    }

    /**
     * Retrieves the specified parameter from the command's parameter map.
     *
     * @param  key the parameter key
     * @return the parameter value
     */
    public Object getParameter(Object key) {
        if ( parameters != null ) {
            return parameters.get(key);
        } else {
            return null;
        }
    }

    /**
     * Returns the map of parameters that will be passed to the command
     * when processing starts.
     *
     * @return parameter map
     */
    public Map getParameters() {
        return parameters;
    }

    /**
     * Sets the command instance.
     *
     * @param  value instance of a command
     */
    public void setCommand(Command value) {
        command = value;

        // Keeps the class in step with the instance, so a later getCommandClass reports the
        // instance's own runtime class.
        if ( value != null ) {
            setCommandClass(value.getClass());

        } else {
            // Clearing the instance also clears the class, and getCommandClass then falls back to
            // getDefaultCommandClass.
            setCommandClass(null);
        }
    }

    /**
     * Sets the command class.
     *
     * @param  value class of a command
     */
    public void setCommandClass(Class value) {
        commandClass = value;
    }

    /**
     * Sets the operation that should be performed.
     *
     * @param  value name of the operation that should be performed
     */
    public void setOperationName(String value) {
        operationName = value;
    }

    /**
     * Stores the specified parameter in the descriptor's parameter map.
     *
     * @param  key the parameter key
     * @param  value the parameter value
     */
    public void setParameter(Object key, Object value) {
        // With a null map the call does nothing, with no error and no new map created.
        if ( parameters != null ) {
            parameters.put(key, value);
        }
    }

    /**
     * Sets the map of parameters that will be passed to the command
     * when processing starts.
     *
     * @param  value parameter map
     */
    public void setParameters(Map value) {
        parameters = value;
    }
}
