package com.meltatra.jato.view;

/**
 * <code>View</code> denotes components that manifest themselves as the
 * services that are provided by the logic tier. Each view is typically
 * associated with model(s) that provide the services (the data).
 *
 * <p>Each view also supports a hierarchical nature: each view keeps
 * track of its parent (if any) and every view directly (or indirectly)
 * belongs to a view bean. Every view knows which view bean it belongs to.
 *
 * <p>Here is a classical example: a <code>HTMLPage</code> component is
 * a parent to the HTML components. The HTML components have the
 * HTMLPage as its parent. Most components under a view belong to a view
 * bean. The view bean may be as high as the parent view. The only
 * exception is when a dynamic component such as tiled component is used,
 * and for these components, the top-most tiled parent owns the view
 * bean.
 *
 * <p>A view may denote a scalar (atomic) user interface component or a
 * container state (see <code>ContainerView</code>) or a tiled state
 * (see <code>TiledView</code>). Each of these items are discussed in
 * depth under the respective interface.
 *
 * <p>A view resides in tiers above the model component and therefore may
 * access models. A view, such as the container state or tiled state,
 * that has child views, must propagate its events down to its children
 * views. See the respective classes abstract classes for details.
 * 
 */
public interface View
{
    /**
     * A constant string that is used to separate the hierachical names
     * of nested views. For example, using this name, we can represent a
     * tiled state view, 'img', under the tiled state 'tiledtable' with
     * which implements a container state 'table' with the following
     * qualified name: <code>table.tiledtable.img</code>.
     * <p>
     * Each dot (.) represents a hierarchical level.
     */
    public static final String QUALIFIED_VIEW_NAME_SEPARATOR = ".";

    /**
     * Get the name of this view.
     */
    public String getName();

    /**
     * Get the parent of this view
     */
    public View getParent();

    /**
     * Return the fully-qualified view name to this view with each parent's
     * name concatenated in the order separated by a dot (period). If no
     * parent view, this method returns just the name of this view. The
     * qualified name is used exclusively for mapping request parameters
     * into model attributes and for constructing hints field.
     */
    public String getQualifiedName();

    /**
     * Set the parent view.
     */
    public void setParent(View view);

}
