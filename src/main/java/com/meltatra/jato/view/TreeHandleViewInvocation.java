package com.meltatra.jato.view;

import com.meltatra.jato.RequestHandler;
import com.meltatra.jato.command.CommandDescriptor;

/**
 * An invocation of a tree's node handle, naming the node it was sent for.
 */
public class TreeHandleViewInvocation extends ViewInvocation {

    /**
     * Never null when made by TreeViewBase.acceptRequest, which only builds this invocation when
     * the handle parameter is present.
     */
    private String nodeID;

    /**
     * Creates a tree handle invocation.
     *
     * @param target the tree view that accepted the request
     * @param childName the name of the handle child
     * @param qualifiedChildName the qualified name of the handle child
     * @param nodeID the ID of the node the handle was sent for
     * @param commandDescriptor the descriptor of the command to run
     */
    public TreeHandleViewInvocation(RequestHandler target, String childName,
        String qualifiedChildName, String nodeID,
        CommandDescriptor commandDescriptor) {
        // A handle invocation carries no values for these two positions, so -1 is passed. The node
        // is named by nodeID instead.
        super(target, childName, qualifiedChildName, -1, -1, commandDescriptor);
        this.nodeID = nodeID;
    }

    /**
     * Returns the ID of the node the handle was sent for.
     *
     * @return the node ID
     */
    public String getNodeID() {
        return nodeID;
    }
}
