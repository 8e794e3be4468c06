package com.meltatra.jato.view;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.MethodRegistry;
import com.meltatra.jato.util.MethodSpec;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Abstract base class for views that contain other views.
 * <p>
 * Children are declared by name and type with {@link #registerChild}, made on
 * demand through {@link #createChild} the first time {@link #getChild} asks
 * for them, and kept until {@link #resetChildren} is called.
 * <p>
 * Child display events are passed to optional methods of the subclass: a
 * public <code>boolean begin&lt;Child&gt;Display(ChildDisplayEvent)</code>
 * decides whether a child is displayed, and a public
 * <code>String end&lt;Child&gt;Display(ChildContentDisplayEvent)</code>
 * gives the content that is written out for it, where &lt;Child&gt; is the
 * child name with its first letter upper-cased.
 *
 * @see com.meltatra.jato.view.ContainerView
 */
public abstract class ContainerViewBase
    extends ViewBase
    implements ContainerView
{
    // Prefixes and suffix of the child display event method names.
    private static final String BEGIN_DISPLAY_METHOD_PREFIX = "begin";
    private static final String END_DISPLAY_METHOD_PREFIX = "end";
    private static final String DISPLAY_METHOD_SUFFIX = "Display";

    // The child display event methods of each container class.
    private static final MethodRegistry displayEventMethods =
        new MethodRegistry(new MethodSpec[] {
            new MethodSpec(BEGIN_DISPLAY_METHOD_PREFIX + "*" + DISPLAY_METHOD_SUFFIX,
                           boolean.class, new Class[] {ChildDisplayEvent.class}),
            new MethodSpec(END_DISPLAY_METHOD_PREFIX + "*" + DISPLAY_METHOD_SUFFIX,
                           String.class, new Class[] {ChildContentDisplayEvent.class})
        });

    // Names of the registered children, in registration order.
    private List childNames = new ArrayList();

    // A map(<String name>,<Class type>) of the registered children.
    private Map childTypes = new HashMap();

    // A map(<String name>,<View child>) of the children made so far.
    private Map children = new HashMap();

    // The default model, made on first use.
    private Model defaultModel;

    /**
     * Simple protected constructor used by subclasses that initialize
     * themselves using the {@link #setName} method.
     */
    protected ContainerViewBase()
    {
    }

    /**
     * Construct a container view instance specifying its parent view and
     * name.
     *
     * @param parent View that is the parent of this component
     * @param name Name of the component
     */
    public ContainerViewBase(View parent, String name)
    {
        super(parent, name);
    }

    /**
     * Makes the named child. Called by {@link #getChild} the first time a
     * registered child is asked for.
     *
     * @param name the name of a registered child
     * @return the new child view
     */
    protected abstract View createChild(String name);

    /**
     * Declares a child of this container by name and type. The child itself
     * is made on demand by {@link #createChild}.
     *
     * @param name the name of the child
     * @param type the class of the child
     */
    public void registerChild(String name, Class type)
    {
        // Re-registering a name keeps its first position in childNames and replaces only the type;
        // a child already made is kept until resetChildren.
        if (!childTypes.containsKey(name))
        {
            childNames.add(name);
        }

        childTypes.put(name, type);
    }

    /**
     * Returns the named child, making it through {@link #createChild} the
     * first time it is asked for.
     *
     * @param name the name of a registered child
     * @return the child view
     * @exception IllegalArgumentException if no child of that name is
     * registered
     */
    public View getChild(String name)
    {
        // Checked against the registrations, not the made children, so an unregistered name fails
        // before createChild is called.
        if (!childTypes.containsKey(name))
        {
            throw new IllegalArgumentException("No child named \"" + name +
                                               "\" is registered in view \"" +
                                               getQualifiedName() + "\"");
        }

        View child = (View)children.get(name);
        if (child == null)
        {
            child = createChild(name);
            // A null from createChild is not cached; the next call runs createChild again.
            if (child != null)
            {
                children.put(name, child);
            }
        }

        return child;
    }

    /**
     * Returns the names of the registered children, in registration order.
     *
     * @return String[] of child names for this container
     */
    public String[] getChildNames()
    {
        // A copy, so callers cannot change the registration list.
        return (String[])childNames.toArray(new String[childNames.size()]);
    }

    /**
     * Returns the registered class of the named child.
     *
     * @param childName the name of the child
     * @return the registered class, or <code>null</code> if no child of that
     * name is registered
     */
    public Class getChildType(String childName)
    {
        return (Class)childTypes.get(childName);
    }

    /**
     * Returns the number of registered children.
     *
     * @return the number of registered children
     */
    public int getNumChildren()
    {
        return childNames.size();
    }

    /**
     * Forgets the children made so far; they are made again on demand.
     */
    public void resetChildren()
    {
        children.clear();
    }

    /**
     * Returns the names of the registered children whose type is a
     * {@link CommandField}, in registration order.
     *
     * @return String[] of command child names
     */
    public String[] getCommandChildNames()
    {
        List result = new ArrayList();
        for (int i = 0; i < childNames.size(); i++)
        {
            String name = (String)childNames.get(i);
            Class type = getChildType(name);
            // A name registered with a null type is skipped, since isAssignableFrom would throw on
            // null.
            if (type != null && CommandField.class.isAssignableFrom(type))
            {
                result.add(name);
            }
        }

        return (String[])result.toArray(new String[result.size()]);
    }

    /**
     * Returns the qualified names of the command children, in the same order
     * as {@link #getCommandChildNames}, so that both arrays are parallel.
     *
     * @return String[] of qualified command child names
     */
    public String[] getQualifiedCommandChildNames()
    {
        // getCommandChildNames returns a fresh array, so overwriting its entries in place changes
        // no stored state.
        String[] names = getCommandChildNames();
        String qualifiedName = getQualifiedName();
        for (int i = 0; i < names.length; i++)
        {
            names[i] = qualifiedName + QUALIFIED_VIEW_NAME_SEPARATOR + names[i];
        }

        return names;
    }

    /**
     * Returns the default model of this container, made on first use.
     *
     * @return the default model
     */
    public Model getDefaultModel()
    {
        if (defaultModel == null)
        {
            // Made lazily and kept; every call after the first returns the same DefaultModel.
            defaultModel = new DefaultModel();
        }

        return defaultModel;
    }

    /**
     * Returns the named child as a display field.
     *
     * @param fieldName the name of the child
     * @return the child display field
     * @exception IllegalArgumentException if the child is not registered or
     * is not a DisplayField
     */
    public DisplayField getDisplayField(String fieldName)
    {
        View child = getChild(fieldName);
        // Also reached when createChild returned null for a registered name, since null is not an
        // instance of DisplayField.
        if (!(child instanceof DisplayField))
        {
            throw new IllegalArgumentException("Child \"" + fieldName +
                                               "\" of view \"" +
                                               getQualifiedName() +
                                               "\" is not a DisplayField");
        }

        return (DisplayField)child;
    }

    /**
     * Returns the value of the named display field.
     *
     * @param name the name of the display field
     * @return the current value of the display field
     */
    public Object getDisplayFieldValue(String name)
    {
        return getDisplayField(name).getValue();
    }

    /**
     * Sets the value of the named display field.
     *
     * @param name the name of the display field
     * @param newValue the value to set
     */
    public void setDisplayFieldValue(String name, Object newValue)
    {
        getDisplayField(name).setValue(newValue);
    }

    /**
     * Maps the request parameters into the children. A child container view
     * maps its own; a display field takes the values of the parameter named
     * by its qualified name. A boolean display field whose parameter is
     * absent (an unchecked box is not sent) takes its false value.
     *
     * @param request the current http request
     */
    public void mapRequestParameters(HttpServletRequest request)
        throws ModelControlException
    {
        String[] names = getChildNames();
        for (int i = 0; i < names.length; i++)
        {
            // getChild makes every registered child not made yet, so mapping creates them all.
            View child = getChild(names[i]);
            // Tested first, so a child that is both a container view and a display field is mapped
            // as a container.
            if (child instanceof ContainerView)
            {
                ((ContainerView)child).mapRequestParameters(request);
            }
            else if (child instanceof DisplayField)
            {
                String[] values =
                    request.getParameterValues(child.getQualifiedName());
                // Null means the parameter is absent; a parameter sent empty gives an array
                // holding "", which is still mapped.
                if (values != null)
                {
                    try
                    {
                        mapRequestParameter((DisplayField)child, values);
                    }
                    catch (RuntimeException e)
                    {
                        // Only unchecked exceptions from setting the value come here; a
                        // ModelControlException from a nested container passes straight out.
                        onValidationException((DisplayField)child, values, e);
                    }
                }
                else if (child instanceof BooleanDisplayField)
                {
                    // Reset boolean display field values
                    BooleanDisplayField bdf = (BooleanDisplayField)child;
                    // With no parameter, an unchecked box would otherwise keep the value it had
                    // before.
                    bdf.setValue(bdf.getFalseValue());
                }
            }
        }
    }

    /**
     * Sets the request values of a parameter into a display field: a single
     * value through setValue, several through setValues.
     *
     * @param field the display field
     * @param values the values of the field's request parameter
     */
    protected void mapRequestParameter(DisplayField field, String[] values)
    {
        // values has at least one element: getParameterValues returns null, not an empty array,
        // for an absent parameter, and the caller handles null.
        if (values.length == 1)
        {
            field.setValue(values[0]);
        }
        else
        {
            field.setValues(values);
        }
    }

    /**
     * Called when mapping request values into a display field fails. This
     * implementation rethrows the exception; subclasses may override it to
     * record the error instead.
     *
     * @param field the display field
     * @param values the values that could not be mapped
     * @param e the exception thrown while mapping
     */
    protected void onValidationException(DisplayField field, Object[] values,
                                         RuntimeException e)
    {
        // The original exception is rethrown, which ends the mapping loop; later children are left
        // unmapped.
        throw e;
    }

    /**
     * Called before this view is displayed. This implementation does nothing.
     *
     * @param event the display event
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
    {
    }

    /**
     * Called after this view is displayed. This implementation does nothing.
     *
     * @param event the display event
     */
    public void endDisplay(DisplayEvent event)
    {
    }

    /**
     * Calls the public method <code>begin&lt;Child&gt;Display(ChildDisplayEvent)</code>
     * of this container's class, if there is one.
     *
     * @param event the child display event
     * @return the method's result, or <code>true</code> if there is no such
     * method
     */
    public boolean beginChildDisplay(ChildDisplayEvent event)
        throws ModelControlException
    {
        Method method = findDisplayEventMethod(BEGIN_DISPLAY_METHOD_PREFIX, event);
        if (method == null)
        {
            return true;
        }

        // The method spec requires a boolean return, which reflection boxes into a non-null
        // Boolean.
        return ((Boolean)invokeDisplayEventMethod(method, event)).booleanValue();
    }

    /**
     * Calls the public method <code>end&lt;Child&gt;Display(ChildContentDisplayEvent)</code>
     * of this container's class, if there is one.
     *
     * @param event the child content display event
     * @return the method's result, or the event's content if there is no such
     * method
     */
    public String endChildDisplay(ChildContentDisplayEvent event)
        throws ModelControlException
    {
        Method method = findDisplayEventMethod(END_DISPLAY_METHOD_PREFIX, event);
        if (method == null)
        {
            return event.getContent();
        }

        // The handler's result replaces the child's content; a null return is passed on as is.
        return (String)invokeDisplayEventMethod(method, event);
    }

    // Finds the display method "<prefix><Child>Display" of this class, or null.
    private Method findDisplayEventMethod(String prefix, ChildDisplayEvent event)
    {
        String childName = event.getChildName();
        // Guards src[0] below, which would throw on an empty name.
        if (childName == null || childName.length() == 0)
        {
            return null;
        }

        // Capitalized as DefaultRequestHandlingCommand builds handler names:
        // child "save" gives "beginSaveDisplay".
        char[] src = childName.toCharArray();
        // Only the first character is upper-cased: "saveAll" gives "beginSaveAllDisplay".
        src[0] = Character.toUpperCase(src[0]);
        String methodName = prefix + new String(src) + DISPLAY_METHOD_SUFFIX;

        // A child named "child" would name beginChildDisplay/endChildDisplay
        // themselves; never dispatch to them.
        if (methodName.equals(prefix + "Child" + DISPLAY_METHOD_SUFFIX))
        {
            // Without this, beginChildDisplay would find and invoke itself, recursing without end;
            // the same holds for endChildDisplay.
            return null;
        }

        // Handlers are looked up on the runtime class, so the methods of the concrete subclass are
        // the ones matched.
        displayEventMethods.registerMethods(getClass());
        // Null when the class has no matching method, which the callers treat as having no
        // handler.
        return displayEventMethods.getMethod(getClass(), methodName);
    }

    // Invokes a display method, passing on its unchecked exceptions and
    // ModelControlExceptions as they are.
    private Object invokeDisplayEventMethod(Method method, ChildDisplayEvent event)
        throws ModelControlException
    {
        try
        {
            return method.invoke(this, new Object[] {event});
        }
        catch (IllegalAccessException e)
        {
            throw new ModelControlException("Display event method \"" +
                                            method.getName() +
                                            "\" not accessible", e);
        }
        catch (InvocationTargetException e)
        {
            // Unwrapped so callers see the handler's own exception rather than the reflection
            // wrapper.
            Throwable cause = e.getTargetException();
            if (cause instanceof ModelControlException)
            {
                throw (ModelControlException)cause;
            }
            if (cause instanceof RuntimeException)
            {
                throw (RuntimeException)cause;
            }
            if (cause instanceof Error)
            {
                throw (Error)cause;
            }

            // Only checked exceptions other than ModelControlException reach here; they are
            // wrapped with the handler's method name.
            throw new ModelControlException("Display event method \"" +
                                            method.getName() +
                                            "\" threw an exception", cause);
        }
    }
}
