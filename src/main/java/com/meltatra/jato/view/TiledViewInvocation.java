package com.meltatra.jato.view;

import com.meltatra.jato.RequestHandler;
import com.meltatra.jato.command.CommandDescriptor;

/**
 * Implementation of the View Invocation representing a request to
 * execute an ActionHandler found on a View.  This class allows the 
 * caller to specify a row number when invoking the ActionHandler on 
 * the specified View.
 * 
 */

public class TiledViewInvocation
    extends ViewInvocation
{
    //-------------------------------------------------------------------------
    // VARIABLES
    //-------------------------------------------------------------------------

    private int rowNumber;
    
    //-------------------------------------------------------------------------
    // CONSTRUCTORS
    //-------------------------------------------------------------------------

    /**
     * Constructs a TiledViewInvocation object.
     *
     * @param targetRequestHandler
     * @param childName
     * @param qualifiedChildName
     * @param rowNumber
     * @param imageX
     * @param imageY
     * @param commandDescriptor
     */
    public TiledViewInvocation(
        RequestHandler targetRequestHandler,
        String childName, 
        String qualifiedChildName,
        int rowNumber,
        int imageX,
        int imageY,
        CommandDescriptor commandDescriptor)
    {
        super(targetRequestHandler, 
            childName, 
            qualifiedChildName, 
            imageX,
            imageY,
            commandDescriptor);
            
        // Stored as given with no range check; it is the tile whose action handler the invocation
        // targets.
        this.rowNumber = rowNumber;
    }

    //-------------------------------------------------------------------------
    // METHODS
    //-------------------------------------------------------------------------

    /**
     * Get the tile number for this view.
     * 
     * @return The tile number
     */
    public int getRowNumber()
    {
        return rowNumber;
    }
    
    /**
     * Returns a human-readable representation of this view invocation.
     *
     * @return a human-readable representation of this view invocation
     */
    public String toString()
    {
        // Includes the row so invocations of the same child on different tiles can be told apart.
        return ("[targetRequestHandler=" + getTargetRequestHandler() + 
               ", childName=" + getChildName() +
               ", qualifiedChildName=" + getQualifiedChildName() +
               ", row=" + getRowNumber() +
               ", image=(" + getImageXCoordinate() + 
               "," + getImageYCoordinate() + ")" +
               ", commandDescriptor=(" + getCommandDescriptor() + ")]");
    }
}
