package com.meltatra.jato.view;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestHandler;
import com.meltatra.jato.command.Command;
import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.command.CommandFactory;
import com.meltatra.jato.view.command.DefaultTiledRequestHandlingCommand;
import com.meltatra.jato.view.event.ViewCommandEvent;

import javax.servlet.http.HttpServletRequest;

/**
 * Abstract base class for tiled views whose rows hold command children,
 * such as a button in every row. A request naming a row's command child,
 * e.g. <code>Page.rows[2].pick</code>, is accepted as a
 * {@link TiledViewInvocation} for that row and handled by the command of
 * the child's descriptor, else by {@link DefaultTiledRequestHandlingCommand}.
 */
public abstract class RequestHandlingTiledViewBase extends TiledViewBase
    implements RequestHandler {

    private RequestContext requestContext;

    /**
     * Constructs a tiled view with a specified parent and name.
     *
     * @param parent the parent view
     * @param name the name of the view
     */
    public RequestHandlingTiledViewBase(View parent, String name) {
        super(parent, name);
    }

    /**
     * Returns the request context set by the request.
     *
     * @return the request context
     */
    public RequestContext getRequestContext() {
        return requestContext;
    }

    /**
     * Sets the request context of the request.
     *
     * @param value the request context
     */
    public void setRequestContext(RequestContext value) {
        requestContext = value;
    }

    /**
     * Accepts a request naming a row's command child. As in
     * {@link RequestHandlingViewBase#acceptRequest}, plain submits are matched
     * first, then image buttons, which send only the ".x" and ".y"
     * coordinates of the child.
     *
     * @param request the servlet request
     * @return a {@link TiledViewInvocation} for the row, or <code>null</code>
     */
    public Object acceptRequest(HttpServletRequest request) {
        String[] commands = getCommandChildNames();
        // Pass 0 matches plain submits by the child name. Pass 1 matches image buttons by their
        // ".x" parameter. Every child and row is tried for a plain submit before any image button
        // is tried.
        String[] suffixes = {"", ".x"};

        for (int pass = 0; pass < suffixes.length; pass++) {
            for (int i = 0; i < commands.length; i++) {
                // The result is indexed by row number. A null entry means that row sent no such
                // parameter.
                String[][] values = getChildValues(request, getNonIndexedQualifiedName(),
                    commands[i] + suffixes[pass]);

                for (int row = 0; row < values.length; row++) {
                    String qualifiedChildName =
                        getNonIndexedQualifiedName() + "[" + row + "]." + commands[i];
                    String imageY = request.getParameter(qualifiedChildName + ".y");

                    // On the image pass a row counts only when ".y" came with ".x", since both are
                    // parsed below.
                    if (values[row] == null || (pass == 1 && imageY == null)) {
                        continue;
                    }

                    // Every name from getCommandChildNames must be a CommandField child, or this
                    // cast fails. A null descriptor passes a null command descriptor, which
                    // handleRequest replaces with the default.
                    CommandFieldDescriptor descriptor =
                        ((CommandField) getChild(commands[i])).getCommandFieldDescriptor();

                    // A plain submit gets -1 for both coordinates. A non-numeric coordinate throws
                    // NumberFormatException here and ends the scan.
                    return new TiledViewInvocation(this, commands[i], qualifiedChildName, row,
                        pass == 1 ? Integer.parseInt(values[row][0]) : -1,
                        pass == 1 ? Integer.parseInt(imageY) : -1,
                        descriptor != null ? descriptor.getCommandDescriptor() : null);
                }
            }
        }

        // No row of any command child was submitted.
        return null;
    }

    /**
     * Handles an accepted row invocation: the row's command child is told
     * before the command runs.
     *
     * @param criteria the {@link TiledViewInvocation} from acceptRequest
     */
    public void handleRequest(Object criteria) throws Exception {
        TiledViewInvocation invocation = (TiledViewInvocation) criteria;
        CommandDescriptor descriptor = invocation.getCommandDescriptor();

        if (descriptor == null) {
            descriptor = DefaultTiledRequestHandlingCommand.COMMAND_DESCRIPTOR;
        }

        // A descriptor that holds no command instance is resolved by its command class below.
        Command command = descriptor.getCommand();

        if (command == null) {
            command = CommandFactory.getCommand(descriptor.getCommandClass());
        }

        // The row number picks that row's instance of the child, so the event source is the field
        // that was submitted.
        CommandField field = (CommandField) getChild(invocation.getChildName(),
            invocation.getRowNumber());
        CommandEvent event = new ViewCommandEvent(field, getRequestContext(),
            descriptor.getOperationName(), descriptor.getParameters(), invocation);
        // If beforeCommand throws, the command is not executed.
        field.beforeCommand(event);
        command.execute(event);
    }
}
