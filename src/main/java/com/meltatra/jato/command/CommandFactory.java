package com.meltatra.jato.command;

import com.meltatra.jato.util.WrapperRuntimeException;

/**
 * Factory class for creating a {@link com.meltatra.jato.command.Command}
 * object from the class representing a command.
 */
public class CommandFactory  {

    static Class commandType;

    // resolves a class by name, used to lazily look up the Command type
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // Turns a missing class into an Error, so callers need not catch a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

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
        Command result = (Command)clazz.newInstance();
        return result;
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
        Command result = null;

        try {
            result = createCommandInstance(clazz);

            return result;

        } catch ( ClassCastException e ) {
            // The Command type is resolved by name once and cached in commandType, and is used
            // only to build this message.
            throw new WrapperRuntimeException( "Class \""
                + clazz.getName() + "\" must be of type "
                + (commandType!=null?commandType:(commandType=loadClass("com.meltatra.jato.command.Command"))).getName()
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
