package com.meltatra.jato.model;

/**
 * {@link com.meltatra.jato.model.Model Models} that wish to provide a
 * structured separation of their data should implement a model that
 * also wishes to expose the ability to interact with <i>contexts</i>.
 * These colloquially-named structures roughly correspond to
 * <i>groups</i> of data.
 *
 * <P>
 *
 * The methods defined in this interface provide a generic way by which
 * existing data structures may be partitioned, named, and otherwise
 * classified for some use at a higher level.
 *
 * @see com.meltatra.jato.model.Model
 */
public interface ContextualModel
    extends Model {
    
    /**
     * Returns a set of names that correspond to <i>contexts</i>
     * associated with this model.
     *
     * @return array of names (<code>String</code>) of contexts
     */
    public String[] getContextNames();

    /**
     * Return the currently active context managed by this model.
     *
     * @return the current context name
     */
    public String getCurrentContextName();

    /**
     * Queries the current context to determine if it is the default context.
     *
     * @return <code>true</code> if the current context is the default context,
     * otherwise <code>false</code>
     */
    public boolean isDefaultContext();

    /**
     * Selects the context that should be active when interfacing with this
     * modeling instance.
     *
     * @param contextName the name of the context.
     * @exception InvalidContextException when the
     * context is unknown.
     */
    public void selectContext(String contextName)
        throws InvalidContextException;

    /**
     * Selects the context to be the default one.  The default context should be
     * defined by the implementor, and is not necessarily the same for all
     * models.
     *
     * @exception InvalidContextException when the
     * default context is unknown.
     */
    public void selectDefaultContext()
        throws InvalidContextException;
    
}
