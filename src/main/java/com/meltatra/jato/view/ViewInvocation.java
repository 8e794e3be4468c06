package com.meltatra.jato.view;

import com.meltatra.jato.RequestHandler;
import com.meltatra.jato.command.CommandDescriptor;

/**
 * Describes the child of a request handler that a request invoked.
 */
public class ViewInvocation {

    /**
     * No setter exists, so every field is fixed by the constructor.
     */
    private RequestHandler targetRequestHandler;

    private String childName;

    private String qualifiedChildName;

    private int imageXCoordinate;

    private int imageYCoordinate;

    private CommandDescriptor commandDescriptor;

    /**
     * Creates an invocation.
     *
     * @param target the request handler that accepted the request
     * @param childName the name of the invoked child
     * @param qualifiedChildName the qualified name of the invoked child
     * @param imageX the x coordinate of an image button, or -1
     * @param imageY the y coordinate of an image button, or -1
     * @param commandDescriptor the descriptor of the command to run, or
     * <code>null</code>
     */
    public ViewInvocation(RequestHandler target, String childName,
        String qualifiedChildName, int imageX, int imageY,
        CommandDescriptor commandDescriptor) {
        this.targetRequestHandler = target;
        this.childName = childName;
        this.qualifiedChildName = qualifiedChildName;
        // The value -1 is the marker for "no image button", so a real click at -1 cannot be told
        // apart from none.
        this.imageXCoordinate = imageX;
        this.imageYCoordinate = imageY;
        // This may be null when the invoked child runs no command.
        this.commandDescriptor = commandDescriptor;
    }

    /**
     * Returns the request handler that accepted the request.
     *
     * @return the target request handler
     */
    public RequestHandler getTargetRequestHandler() {
        return targetRequestHandler;
    }

    /**
     * Returns the name of the invoked child.
     *
     * @return the child name
     */
    public String getChildName() {
        return childName;
    }

    /**
     * Returns the qualified name of the invoked child.
     *
     * @return the qualified child name
     */
    public String getQualifiedChildName() {
        return qualifiedChildName;
    }

    /**
     * Returns the x coordinate of an image button.
     *
     * @return the x coordinate, or -1
     */
    public int getImageXCoordinate() {
        return imageXCoordinate;
    }

    /**
     * Returns the y coordinate of an image button.
     *
     * @return the y coordinate, or -1
     */
    public int getImageYCoordinate() {
        return imageYCoordinate;
    }

    /**
     * Returns the descriptor of the command to run.
     *
     * @return the command descriptor, or <code>null</code>
     */
    public CommandDescriptor getCommandDescriptor() {
        return commandDescriptor;
    }

    /**
     * Tells whether the invocation came from an image button.
     *
     * @return <code>true</code> if both coordinates are set
     */
    public boolean hasImageCoordinates() {
        // Both coordinates must differ from -1. A coordinate of 0 counts as set, and one
        // coordinate alone does not make an image button.
        return imageXCoordinate != -1 && imageYCoordinate != -1;
    }
}
