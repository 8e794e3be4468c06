package com.meltatra.jato.view;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * The expansion state of a tree's nodes.
 */
public class TreeViewStateData implements Serializable {

    /**
     * Holds only expanded node IDs. Any other node is collapsed, so a new state shows every node
     * collapsed.
     */
    private Set expandedNodes = new HashSet();

    /**
     * Sets whether a node is expanded.
     *
     * @param nodeID the node ID
     * @param expanded <code>true</code> to expand the node
     */
    public void setNodeExpanded(String nodeID, boolean expanded) {
        // Expanding twice or collapsing an absent node changes nothing.
        if (expanded) {
            expandedNodes.add(nodeID);
        } else {
            expandedNodes.remove(nodeID);
        }
    }

    /**
     * Tells whether a node is expanded.
     *
     * @param nodeID the node ID
     * @return <code>true</code> if the node is expanded
     */
    public boolean isNodeExpanded(String nodeID) {
        return expandedNodes.contains(nodeID);
    }
}
