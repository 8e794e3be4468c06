package com.meltatra.jato.view;

import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.view.command.TreeHandleRequestCommand;

import javax.servlet.http.HttpServletRequest;

/**
 * Abstract base class for tree views. A request carrying the tree handle
 * child name, with a node ID as its value, toggles that node through
 * {@link TreeHandleRequestCommand}; the expansion state of the nodes is kept
 * in the page session. Subclasses supply the nodes and the handle child.
 */
public abstract class TreeViewBase extends RequestHandlingViewBase
    implements TreeView {

    /**
     * Constructs a tree view with a specified parent and name.
     *
     * @param parent the parent view
     * @param name the name of the view
     */
    public TreeViewBase(View parent, String name) {
        super(parent, name);
    }

    /**
     * Accepts a request carrying {@link #getTreeHandleChildName} as a
     * {@link TreeHandleViewInvocation} for the node it names; any other
     * request is scanned as {@link RequestHandlingViewBase#acceptRequest} does.
     *
     * @param request the servlet request
     * @return the request invocation, or <code>null</code>
     */
    public Object acceptRequest(HttpServletRequest request) {
        String handleName = getTreeHandleChildName();
        // The parameter's value is the node ID. An empty value still counts as a handle request.
        String nodeID = request.getParameter(handleName);

        if (nodeID == null) {
            // Without the handle parameter, the request goes through the ordinary scan of command
            // children.
            return super.acceptRequest(request);
        }

        // The child name is the part after the last dot, e.g. "Page.tree.handle" gives "handle". A
        // name without a dot is used whole. A new descriptor is made for each request.
        return new TreeHandleViewInvocation(this,
            handleName.substring(handleName.lastIndexOf('.') + 1), handleName, nodeID,
            new CommandDescriptor(TreeHandleRequestCommand.class, "DEFAULT"));
    }

    /**
     * Returns the expansion state of the nodes, kept in the page session
     * under a name made from the tree's qualified name.
     *
     * @return the state data, made on first use
     */
    public TreeViewStateData getStateData() {
        // The key includes the tree's qualified name, so two trees on one page keep separate
        // state.
        String key = "jato." + getQualifiedName() + ".stateData";
        TreeViewStateData state =
            (TreeViewStateData) getParentViewBean().getPageSessionAttribute(key);

        if (state == null) {
            state = new TreeViewStateData();
            // Stored as soon as it is made, so later changes to the returned object need no
            // further set. It reaches the page once the page session is serialized.
            getParentViewBean().setPageSessionAttribute(key, state);
        }

        return state;
    }
}
