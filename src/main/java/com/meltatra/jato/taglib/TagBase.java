package com.meltatra.jato.taglib;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.NonSyncStringBuffer;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.TiledView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.JspBeginChildDisplayEvent;
import com.meltatra.jato.view.event.JspEndChildDisplayEvent;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class TagBase extends TagSupport {
    /**
     * Name of the current container view variable on the pageContext
     */
    public final static String VAR_CURRENT_CONTAINER_VIEW =
            "currentContainerView";
    /**
     * Name of the current container view variable on the pageContext if and
     * only if the container view is also a tiled view
     */
    public final static String VAR_CURRENT_TILED_VIEW = "currentTiledView";
    /**
     * TEI enabled flag to control optional use of the TagExtraInfo mechanism.
     * Currently not enabled.
     */
    public static final boolean USE_TEI = false;
    /**
     * All tag attributes live in this map, created lazily by getValueMap; reset does not clear it,
     * so attribute values persist across reuse until overwritten or removed.
     */
    private Map values = null;
    /**
     * Instance Variables
     */
    private boolean fireDisplayEvents = false;
    /**
     * Caches the parent container view found by getParentContainerView; reset clears it.
     */
    private ContainerView parentContainer = null;

    /**
     * Appends the style, class and id attributes, if set, to the output
     */
    protected void appendStyleAttributes(NonSyncStringBuffer output) {
        // Values are appended without escaping, so any quote in them ends up in the markup as is.
        if (getStyle() != null) {
            output.append(" style=\"").append(getStyle()).append("\"");
        }
        if (getStyleClass() != null) {
            output.append(" class=\"").append(getStyleClass()).append("\"");
        }
        if (getElementId() != null) {
            output.append(" id=\"").append(getElementId()).append("\"");
        }
    }

    /**
     * Verifies that the child view is of the given type
     *
     * @param child The child view
     * @param type The required type
     * @exception JspException If the child is not of the required type
     */
    protected void checkChildType(View child, Class type)
            throws JspException {
        // Throws NullPointerException if the child is null, for example when the name is unknown
        // to the parent.
        if (!type.isAssignableFrom(child.getClass())) {
            throw new JspException("Child view \"" + getName() +
                    "\" must be of type " + type.getName());
        }
    }

    /**
     * Fires the begin child display event on the parent container view if
     * display events are enabled
     *
     * @return Whether the child should be displayed
     */
    protected boolean fireBeginDisplayEvent()
            throws JspException {
        ContainerView parent = null;
        boolean display = true;

        // The decision is stored so that fireEndDisplayEvent fires only if the begin event was
        // fired.
        fireDisplayEvents = shouldFireDisplayEvents();
        if (fireDisplayEvents) {
            parent = getParentContainerView();
            try {
                display = parent.beginChildDisplay(new
                                                   JspBeginChildDisplayEvent(this, super.
                        pageContext, getName()));
            } catch (ModelControlException e) {
                throw new JspWrapperException(
                        "Exception during beginDisplay() event for child " +
                        "\"" + getName() + "\"", e);
            }
        }

        // Stays true when events are disabled, so the child is always displayed in that case.
        return display;
    }

    /**
     * Fires the end child display event on the parent container view if
     * display events are enabled
     *
     * @return The content returned by the event, or the given content
     */
    protected String fireEndDisplayEvent(String childContent)
            throws JspException {
        ContainerView parent;

        // Depends on fireBeginDisplayEvent having run first; otherwise the flag is false or left
        // over from the last begin.
        if (fireDisplayEvents) {
            try {
                parent = getParentContainerView();
                // The event result replaces the content, even when it is null.
                childContent = parent.endChildDisplay(new
                                                JspEndChildDisplayEvent(this, super.
                        pageContext, getName(), childContent));
            } catch (ModelControlException e) {
                throw new JspWrapperException(
                        "Exception during endDisplay() event for child " +
                        "\"" + getName() + "\"", e);
            }
        }

        return childContent;
    }

    /**
     * Gets the elementId attribute of the TagBase object
     *
     * @return The elementId value
     */
    public String getElementId() {
        return (String) getValue("elementId");
    }

    /**
     * Gets the fireDisplayEvents attribute of the TagBase object
     *
     * @return The fireDisplayEvents value
     */
    public String getFireDisplayEvents() {
        return (String) getValue("fireDisplayEvents");
    }

    /**
     * Gets the name attribute of the TagBase object
     *
     * @return The name value
     */
    public String getName() {
        return (String) getValue("name");
    }

    /**
     * Returns the container view of the enclosing container view tag
     */
    protected ContainerView getParentContainerView()
            throws JspException {
        ContainerViewTag parent;
        // check cache first
        if (parentContainer != null) {
            return parentContainer;
        }

        // traverse ancestor list to locate the parent container view
        parent = (ContainerViewTag) TagSupport.findAncestorWithClass(this,
                                                                     ContainerViewTag.class);
        if (parent == null) {
            throw new JspException("The tag handled by \"" +
                                   getClass().getName() + "\" must be used in the context of " +
                    "a container view tag");
        }

        // fetch container view from parent tag
        parentContainer = parent.getContainerView();

        // An enclosing container view tag exists but has no view yet, for example when its begin
        // display event skipped it.
        if (parentContainer == null) {
            throw new JspException("The container view available from the " +
                                   "parent tag of type " +
                                   parent.getClass().getName() + " was null");
        }

        return parentContainer;
    }

    /**
     * Returns the enclosing container view tag
     */
    protected ContainerViewTag getParentContainerViewTag()
            throws JspException {
        ContainerViewTag parent = (ContainerViewTag)
                                  TagSupport.findAncestorWithClass(this,
                                                                   ContainerViewTag.class);
        if (parent == null) {
            throw new JspException("No parent tag of type " +
                                   ContainerViewTag.class.getName() + " could be found");
        }

        return parent;
    }

    /**
     * Returns the view bean stored on the page context
     */
    protected ViewBean getParentViewBean()
            throws JspException {
        ViewBean viewBean = (ViewBean) super.pageContext.getAttribute(
                "viewBean");
        if (viewBean == null) {
            throw new JspException("The tag handled by \"" +
                                   getClass().getName() + "\" must be used in the context of " +
                    "a &lt;useViewBean&gt; tag");
        }

        return viewBean;
    }

    /**
     * Gets the requestContext attribute of the TagBase object
     *
     * @return The requestContext value
     */
    protected RequestContext getRequestContext() {
        return (RequestContext)
               super.pageContext.getRequest().getAttribute("jato.requestContext");
    }

    /**
     * Gets the style attribute of the TagBase object
     *
     * @return The style value
     */
    public String getStyle() {
        return (String) getValue("style");
    }

    /**
     * Gets the styleClass attribute of the TagBase object
     *
     * @return The styleClass value
     */
    public String getStyleClass() {
        return (String) getValue("styleClass");
    }

    /**
     * Gets the value attribute of the TagBase object
     *
     * @return The value value
     */
    public Object getValue(String key) {
        return getValueMap().get(key);
    }

    public Map getValueMap() {
        if (values == null)
            values = new HashMap();
        return values;
    }

    /**
     * Not supported
     */
    public Enumeration getValues() {
        throw new UnsupportedOperationException(
                "Operation not supported; use getValueMap().keySet().iterator() instead");
    }

    /**
     * Returns whether the string parses to true; null is false
     */
    protected boolean isTrue(String attr) {
        if (attr != null) {
            // Only a case-insensitive "true" gives true; any other string gives false.
            return new Boolean(attr).booleanValue();
        } else {
            return false;
        }
    }

    /**
     * Returns the top of the named value stack on the page context
     *
     * @param key The page context attribute name
     * @return The top value, or null if there is none
     */
    protected Object peekContextValue(String key) {
        Object value = super.pageContext.getAttribute(key);

        // The attribute must be a Stack, or a ClassCastException follows; an empty stack is
        // treated like a missing one.
        if (value != null && ((Stack) value).size() > 0) {
            return ((Stack) value).peek();
        } else {
            return null;
        }
    }

    /**
     * Restores the previous current container view on the page context
     */
    protected void popContainerView(ContainerView origView) {
        // restore previous value
        if (origView != null)
            super.pageContext.setAttribute(VAR_CURRENT_CONTAINER_VIEW,
                                           origView);
        else
            super.pageContext.removeAttribute(VAR_CURRENT_CONTAINER_VIEW);

        // The tiled view attribute is set only when the container view is also a TiledView;
        // otherwise it is removed so it never points at an outer tiled view.
        if (origView instanceof TiledView)
            super.pageContext.setAttribute(VAR_CURRENT_TILED_VIEW, origView);
        else
            super.pageContext.removeAttribute(VAR_CURRENT_TILED_VIEW);
    }

    /**
     * Pops the top of the named value stack on the page context
     *
     * @param key The page context attribute name
     * @return The popped value, or null if there is none
     */
    protected Object popContextValue(String key) {
        Object value = super.pageContext.getAttribute(key);

        if (value != null && ((Stack) value).size() > 0) {
            return ((Stack) value).pop();
        } else {
            return null;
        }
    }

    /**
     * Restores the enclosing container view tag as the pagelet parent tag
     */
    protected void popPageletContainerViewTag()
            throws JspException {
        if (this instanceof ContainerViewTag) {
            ContainerViewTag parent;
            parent = (ContainerViewTag) TagSupport.
                     findAncestorWithClass(this, ContainerViewTag.class);
            // With no enclosing container view tag, the attribute is removed rather than left
            // pointing at this tag.
            if (parent != null) {
                getRequestContext().
                 getRequest().setAttribute("jato.pageletParentTag",
                                            parent);
            } else {
                getRequestContext().
                 getRequest().removeAttribute("jato.pageletParentTag");
            }
        }
    }

    /**
     * Makes the given view the current container view on the page context
     *
     * @return The previous current container view
     */
    protected ContainerView pushContainerView(ContainerView container) {
        ContainerView prevView;
        // store old value
        prevView = (ContainerView)
                   super.pageContext.getAttribute(VAR_CURRENT_CONTAINER_VIEW);

        // save new value
        if (container != null)
            super.pageContext.setAttribute(VAR_CURRENT_CONTAINER_VIEW,
                                           container);
        else
            super.pageContext.removeAttribute(VAR_CURRENT_CONTAINER_VIEW);

        if (container instanceof TiledView)
            super.pageContext.setAttribute(VAR_CURRENT_TILED_VIEW, container);
        else
            super.pageContext.removeAttribute(VAR_CURRENT_TILED_VIEW);

        // return original value
        return prevView;
    }

    /**
     * Pushes a value onto the named value stack on the page context,
     * creating the stack if needed
     *
     * @param key The page context attribute name
     * @param value The value to push
     */
    protected void pushContextValue(String key, Object value) {
        Object current = super.pageContext.getAttribute(key);

        // Values pushed by nested tags stack up; each push must be matched by a popContextValue.
        if (current != null) {
            ((Stack) current).push(value);
        } else {
            Stack newStack = new Stack();
            newStack.push(value);
            super.pageContext.setAttribute(key, newStack);
        }
    }

    /**
     * Registers this tag as the pagelet parent tag if it is a container
     * view tag
     */
    protected void pushPageletContainerViewTag() {
        if (this instanceof ContainerViewTag) {
            getRequestContext().
             getRequest().setAttribute("jato.pageletParentTag",
                                        this);
        }
    }

    public void release() {
        // Clears the per-use state before the container releases the handler.
        reset();
        super.release();
    }

    /**
     * Removes the value from the value map
     *
     * @param name The named property to be removed
     */
    public void removeValue(String name) {
        getValueMap().remove(name);
    }

    /**
     * Clears the cached parent container view
     */
    public void reset() {
        parentContainer = null;
    }

    /**
     * Sets the elementId attribute of the TagBase object
     *
     * @param value The new elementId value
     */
    public void setElementId(String value) {
        setValue("elementId", value);
    }

    /**
     * Sets the fireDisplayEvents attribute of the TagBase object
     *
     * @param value The new fireDisplayEvents value
     */
    public void setFireDisplayEvents(String value) {
        setValue("fireDisplayEvents", value);
    }

    /**
     * Sets the name attribute of the TagBase object
     *
     * @param value The new name value
     */
    public void setName(String value) {
        setValue("name", value);
    }

    /**
     * Sets the style attribute of the TagBase object
     *
     * @param value The new style value
     */
    public void setStyle(String value) {
        setValue("style", value);
    }

    /**
     * Sets the styleClass attribute of the TagBase object
     *
     * @param value The new styleClass value
     */
    public void setStyleClass(String value) {
        setValue("styleClass", value);
    }

    /**
     * Sets the value attribute of the TagBase object
     *
     * @param value The new value value
     */
    public void setValue(String key, Object value) {
        getValueMap().put(key, value);
    }

    /**
     * Returns whether display events should be fired, from this tag's
     * attribute or else from the current context value
     */
    protected boolean shouldFireDisplayEvents()
            throws JspException {
        boolean shouldFire = false;

        // An explicit attribute overrides the inherited value, even when it is false.
        if (getFireDisplayEvents() != null) {
            shouldFire = isTrue(getFireDisplayEvents());
        } else {
            // now we check the current context value
            Object inheritedValue = peekContextValue("fireChildDisplayEvents");
            // The inherited value comes from the innermost enclosing UseContainerViewTag that set
            // fireChildDisplayEvents.
            if (inheritedValue != null) {
                shouldFire = isTrue((String) inheritedValue);
            }
        }
        return shouldFire;
    }

    /**
     * Writes the buffer content to the page output
     */
    protected void writeOutput(NonSyncStringBuffer result)
            throws JspException {
        if (result != null) {
            writeOutput(result.toString());
        }
    }

    /**
     * Writes the string form of the object to the page output
     *
     * @param result The object to write
     * @exception JspException If writing fails
     */
    protected void writeOutput(Object result)
            throws JspException {
        if (result != null) {
            writeOutput(result.toString());
        }
    }

    /**
     * Writes the string to the page output
     *
     * @param result The string to write
     * @exception JspException If writing fails
     */
    protected void writeOutput(String result)
            throws JspException {
        // A null result writes nothing rather than the text "null".
        if (result == null) {
            return;
        }
        JspWriter writer = super.pageContext.getOut();
        try {
            writer.print(result);
        } catch (IOException e) {
            throw new JspWrapperException(
                    "Exception writing to result output stream", e);
        }
    }
}
