package com.meltatra.jato.view;

import com.meltatra.jato.model.ModelControlException;

/**
 * The node accessors report on the node at the iteration position set by resetNodeLocation and
 * advanced by nextNode, in the same way tiled views iterate tiles.
 */
public interface TreeView extends ContainerView
{  
    /**
     * Resets the tile back to around before the first tile position.  This 
     * is used internally by the framework and should not be called 
     * by applications.
     */
    public void resetNodeLocation() throws ModelControlException;

    /**
     * Move to the next node in the display model. This method returns
     * <code>true</code> or <code>false</code> that indicates where you can
     * continue to iterate through the set.   This method is used internally 
     * by the framework and should not be called by applications.
     * 
     * @return <code>true<code> if there are more nodes; otherwise,
     *         <code>false</code>
     */
    public boolean nextNode() throws ModelControlException;

    /**
     * Get the type of the current node.
     */
    public String getNodeType() throws ModelControlException;

    /**
     * Get the level of the current node.
     */
    public int getNodeLevel() throws ModelControlException;

    /**
     * Return true if the current node is a parent with children.
     */
    public boolean isParentNode();

    /**
     * Return true if the current node is a child.
     */
    public boolean isChildNode();

    /**
     * Return the handle child name for this node.
     */
    public String getTreeHandleChildName();

    /**
     * Return the handle child value for this node.
     */
    public Object getTreeHandleChildValue();

    /**
     * Return the current state data object.
     */
    public TreeViewStateData getStateData();

    /**
     * Return true if the current node is expanded.
     */
    public boolean isNodeExpanded();

    /**
     * Return the name of the current node.
     */
    public String getNodeName() throws ModelControlException;

}
