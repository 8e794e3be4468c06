package com.meltatra.jato.view;

/**
 * <code>ViewBase</code> is a simple standard implementation of the
 * <code>View</code> interface that you may use to associate properties
 * of a view.
 * 
 */
public class ViewBase
    implements View
{
    /** Parent of this view. */
    private View       parent;

    /** Name property of this view. */
    private String     name;

    /**
     * Reference to the <code>ViewBean</code> to which this component is
     * attached.
     */
    private transient ViewBean parentViewBean;

    /**
     * Default constructor used ONLY by subclasses since they must call
     * {@link #setName} sometime later
     */
    public ViewBase()
    {
    }

    /**
     * Constructs a <code>ViewBase</code> with the specified parent.
     *
     * @param parent the parent of this view
     */
    public ViewBase(View parent)
    {
        // Goes through setParent so the cached view bean is cleared as on any later parent change.
        setParent(parent);
    }

    /**
     * Constructs a <code>ViewBase</code> with the specified parent and name.
     *
     * @param parent the parent of this view
     * @param name the name of this view
     */
    public ViewBase(View parent, String name)
    {
        this(parent);
        setName(name);
    }

    /**
     * Constructs a <code>ViewBase</code> with the specified name. The name
     * should be unique to the parent container.  This class provides no
     * checks of this uniqueness.
     *
     * @param name the name of this view
     */
    public ViewBase(String name)
    {
        setName(name);
    }

    /**
     * Returns the name of this view.
     *
     * @return the name of this view
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the parent of this view.
     *
     * @return the parent of this view
     */
    public View getParent()
    {
        return parent;
    }

    /**
     * Returns the <code>ViewBean</code> which contains this view.
     *
     * @return the <code>ViewBean</code> which contains this view
     */
    public ViewBean getParentViewBean()
    {
        if (parentViewBean == null)
        {
            // Cached after the first lookup; when no ViewBean ancestor exists the result is null
            // and the lookup repeats on each call.
            parentViewBean = getRootView(this);
        }
        
        return parentViewBean;
    }

    /**
     * Returns the fully qualified view name for this view.
     *
     * @return the fully qualified view name for this view
     */
    public String getQualifiedName()
    {
        View parent = getParent();
        // A parent without a name is treated as the root, so the result does not start with a
        // separator.
        if (parent == null || parent.getName() == null)
        {
            return name;
        }
        else
        {
            // Uses the parent's own qualified name, so a tiled parent contributes its tile index,
            // for example "page.table[2].img".
            return parent.getQualifiedName() + 
                QUALIFIED_VIEW_NAME_SEPARATOR + name;
        }
    }

    /**
     * Returns the root <code>ViewBean</code> of this view.
     *
     * @return the root <code>ViewBean</code> of this view
     */
    public ViewBean getRootView()
    {
        return getParentViewBean();
    }

    /**
     * Returns the root <code>ViewBean</code> of the specified view.
     *
     * @param view an instance of a <code>View</code>
     * @return the root <code>ViewBean</code> of the specified view
     */
    public static ViewBean getRootView(View view)
    {
        View curView = view;
        // Starts at the given view itself, so a ViewBean is its own root; returns null when no
        // view in the chain is a ViewBean.
        while (curView != null && !(curView instanceof ViewBean))
        {
            curView = curView.getParent();
        }
        
        return (ViewBean)curView;
    }

    /** 
     * Sets the name of this view.
     *
     * @param value the name of this view
     */
    public void setName(String value)
    {
        name = value;
    }
    
    /**
     * Sets the parent of this view.
     *
     * @param value the parent of this view
     */
    public void setParent(View value)
    {
        parent = value;
        // reset the root view because the parent has changed
        parentViewBean = null;
    }
}
