package com.meltatra.jato.view.command;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.command.Command;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.command.CommandException;
import com.meltatra.jato.view.TreeHandleViewInvocation;
import com.meltatra.jato.view.TreeView;
import com.meltatra.jato.view.TreeViewStateData;
import com.meltatra.jato.view.ViewBase;
import com.meltatra.jato.view.event.ViewCommandEvent;

/**
 * The request handling command that toggles the expansion state of a node
 * in the tree targeted by the invocation.
 */
public class TreeHandleRequestCommand implements Command {

  //--------------------------------------------------------------------------
  // Command interface methods
  //--------------------------------------------------------------------------

  /**
   * Executes the default behaviour for processing request to toggle expansion
   * state of a node in the tree.
   *
   * @param anEvent a <code>CommandEvent</code> value
   * @exception CommandException if an error occurs
   */
  public void execute(CommandEvent anEvent)
    throws CommandException
  {
    RequestContext    requestContext = anEvent.getRequestContext();
    // not used at this stage, but is part of the interface
    String            operation      = anEvent.getOperationName();
    // Both casts assume the invocation is a tree-handle invocation whose target handler is the
    // TreeView itself. Any other target throws ClassCastException.
    TreeHandleViewInvocation invocation = (TreeHandleViewInvocation)((ViewCommandEvent)anEvent).getInvocation();
    TreeView          tree           = (TreeView)invocation.getTargetRequestHandler();
    String            nodeID         = invocation.getNodeID();

    // The toggle flips whatever the state data reports. An unknown nodeID is treated according to
    // isNodeExpanded, so it is set to the opposite of that.
    TreeViewStateData state = tree.getStateData();
    // switch state
    state.setNodeExpanded(nodeID, !state.isNodeExpanded(nodeID));

    // The forward happens after the state change, so the re-rendered page shows the new expansion
    // state.
    reloadSourceView(anEvent);
  }

  /**
   * Forwards the request to the root view containing the tree.
   *
   * @param anEvent a <code>CommandEvent</code> value
   */
  protected void reloadSourceView(CommandEvent anEvent)
  {
    TreeHandleViewInvocation invocation = (TreeHandleViewInvocation)((ViewCommandEvent)anEvent).getInvocation();
    // Forward to the root view of the tree
    TreeView          tree           = (TreeView)invocation.getTargetRequestHandler();
    // The forward goes to the top-level view rather than the tree itself, because the whole page
    // containing the tree is rendered again.
    ViewBase.getRootView(tree).forwardTo(anEvent.getRequestContext());
  }

}
