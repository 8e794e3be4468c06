package com.meltatra.jato.command;

import com.meltatra.jato.util.WrapperRuntimeException;

/**
 * Factory class for creating a {@link com.meltatra.jato.command.Command}
 * object from the class representing a command.
 */
public class CommandFactory  {

    /**
     * Create a command instance for the specified command class
     *
     * @param  clazz the command class
     * @return the new command instance
     */
    protected static Command createCommandInstance(Class clazz)
        throws ClassCastException, InstantiationException, IllegalAccessException
    {
        // The cast fails with ClassCastException when the class does not implement Command;
        // getCommand wraps that into a WrapperRuntimeException naming both classes.
        return (Command)clazz.newInstance();
    }

    /**
     * Create a command instance of the specified command class
     *
     * @param  clazz the command class
     * @return the new command instance
     */
    public static Command getCommand(Class clazz)
    {
        // Every failure is rethrown unchecked, so a normal return never hands back null.
        try {
            return createCommandInstance(clazz);

        } catch ( ClassCastException e ) {
            throw new WrapperRuntimeException( "Class \""
                + clazz.getName() + "\" must be of type "
                + Command.class.getName()
                , e);

        } catch ( InstantiationException e ) {
            throw new WrapperRuntimeException( "Error instantiating class \""
                + clazz.getName() + "\": "
                + e.getMessage(), e);

        } catch ( IllegalAccessException e ) {
            throw new WrapperRuntimeException( "Error accessing class \""
                + clazz.getName() + "\": "
                + e.getMessage(), e);
        }
    }

}
