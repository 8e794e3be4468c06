package com.meltatra.jato.view;

/**
 * The default command field, such as a submit button. The source values of
 * its descriptor's source/target pairs are taken from the request.
 */
public class CommandFieldImpl extends CommandFieldBase {

    /**
     * Constructs a command field with no default value.
     *
     * @param parent the parent container view
     * @param name the name of the command field
     */
    public CommandFieldImpl(ContainerView parent, String name) {
        super(parent, name, null);
    }

    /**
     * The source value of pair number index is the request parameter
     * {@link CommandSourceTargetPair#SOURCE_VALUE_NVP_NAME_PREFIX} + index,
     * for example <code>jato.AutoSource.0</code>.
     */
    protected Object getSourceValue(CommandSourceTargetPair pair, int index) {
        // Null when the request lacks the parameter. Only the index is used; the pair argument is
        // ignored.
        return getParentViewBean().getRequestContext().getRequest().getParameter(
            CommandSourceTargetPair.SOURCE_VALUE_NVP_NAME_PREFIX + index);
    }
}
