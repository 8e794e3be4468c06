package com.meltatra.jato.view;

import com.meltatra.jato.model.DatasetModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 *  The TiledViewBase class is a convenience base class useful for constructing
 *  views that allow tiled (repetitive) user interface containers and child
 *  tiled views. The class provides methods that make it easier to query and
 *  iterate through each tile in a tiled view.
 * 
 */
public abstract class TiledViewBase
    extends ContainerViewBase
    implements TiledView
{
    // Constant used to indicate an undefined row index.
    protected static final int UNDEFINED_ROW_INDEX = -1;

    // The primary model that is used for this tiled view.
    private DatasetModel primaryModel;

    // The maximum number of rows that are displayable on a single page.
    // If the value is -1, it indicates that no maximum limit is in place.
    private int maxDisplayTiles = UNDEFINED_ROW_INDEX;

    // The index (in the display number) of the current row. The purpose of
    // the displayIndex is to keep track of how many rows have been displayed.
    private int displayIndex = UNDEFINED_ROW_INDEX;

    /**
     * Simple protected constructor used by subclasses that initialize
     * themselves using the {@link #setName} method.
     */
    protected TiledViewBase()
    {
    }

    /**
     * Construct a tiled view instance specifying its parent view and name.
     *
     * @param parent View that is the parent of this component
     * @param name Name of the component
     */
    public TiledViewBase(View parent, String name)
    {
        super(parent, name);
    }

    /**
     * Print the values of the display field children of every tile to the
     * given stream.
     */
    public void dumpChildValues(PrintStream out)
        throws ModelControlException
    {
        // Wrapped so the stream overload shares the writer-based dump; flushing here pushes the
        // buffered text to the stream without closing it.
        PrintWriter writer = new PrintWriter(out);
        dumpChildValues(writer);
        writer.flush();
    }

    public void dumpChildValues(PrintWriter out)
        throws ModelControlException
    {
        // Start from before the first tile so every displayable tile is dumped, whatever position
        // an earlier caller left behind.
        resetTileIndex();

        int row = 0;

        // Uses the final iterator so subclass overrides of nextTile cannot change what is dumped;
        // rows stop at the maxDisplayTiles limit like rendering does.
        while (nextTileInternal())
        {
            out.print("Row " + row + ": ");

            String[] names = getChildNames();
            String separator = "";

            for (int j = 0; j < names.length; j++)
            {
                // Only display fields have a value to print; other children are skipped without a
                // separator.
                if (getChild(names[j]) instanceof DisplayField)
                {
                    out.print(separator + names[j] + "=" +
                              ((DisplayField)getChild(names[j])).getValue());
                    separator = ", ";
                }
            }
            out.println();

            row++;
        }

        // Leave the view before the first tile again so a later render or dump starts from the
        // top.
        resetTileIndex();
    }

    /**
     * Get the named child for a particular tile number.
     */
    public View getChild(String childName, int tileNumber)
        throws ModelControlException
    {
        // Positions the primary model as a side effect, so callers iterating tiles must reset
        // afterwards; an unknown child leaves the model where it was.
        View child = getChild(childName);
        if (child != null) 
        {
            // move the primary model to the requested tile
            getPrimaryModel().setLocation(tileNumber);
        }
        
        return child;
    }

    /**
     * Return a two-dimentional array of child value pairs. The first
     * dimension of the array is the tile, and the second dimension
     * contains the actual values. A null value indicates that the
     * parameter was not found in the http request.
     */
    public static String[][] getChildValues(
        HttpServletRequest request,
        String qualifiedParentName,
        String childName)
    {
        ArrayList values = new ArrayList();

        Enumeration e = request.getParameterNames();
        while (e.hasMoreElements()) 
        {
            String param = (String)e.nextElement();

            // Matching names have the form parent[index].child, for example "page.table[2].name".
            if (param.startsWith(qualifiedParentName) &&
                param.endsWith("." + childName))
            {
                // The tile index is taken between the last '[' and the last ']'; a non-numeric
                // index throws NumberFormatException.
                int startIndex = param.lastIndexOf("[");
                int endIndex = param.lastIndexOf("]");

                if (startIndex != -1 && endIndex != -1)
                {
                    String indexString = (param.substring(startIndex+1, endIndex));
                    int index = (new Integer(indexString)).intValue();
                    if (index < 0)
                    {
                        // No tile has a negative index.
                        continue;
                    }
                    // Pad with nulls so set() can reach the index; parameters only for tile 2 give
                    // an array of length 3 whose slots 0 and 1 are null.
                    if (index >= values.size())
                    {
                        while (values.size() <= index)
                        {
                            values.add(null);
                        }
                    }
                    String[] paramValues = request.getParameterValues(param);
                    values.set(index, paramValues);
                }
                else
                {
                    // A parameter that matches the parent and child name but carries no tile index
                    // cannot be placed in any row.
                    throw new RuntimeException("Malformed qualified field " +
                                               "name; tile index not found " +
                                               "in \"" + param + "\"");
                }
            }
        }
        // Empty when no parameter matches.
        return (String[][])values.toArray(new String[0][0]);
    }

    /**
     * Return the current display index.
     */
    public int getDisplayIndex()
    {
        return displayIndex;
    }

    /**
     * Return the maximum number of rows displayable in a tiled view. Once
     * this limit is reached, no more rows will be shown. The purpose of
     * this property is to determine whether or not the next button should
     * be rendered.
     *
     * @return the maximum number of rows displayable
     * @see #setMaxDisplayTiles
     */
    public int getMaxDisplayTiles()
    {
        return maxDisplayTiles;
    }

    protected String getNonIndexedQualifiedName()
    {
        // Bypasses the indexed override below; request parameters are matched against this bare
        // name, which the tile index is appended to.
        return super.getQualifiedName();
    }

    /**
     * Return the total number of tiles under this view. For tiled views,
     * this value is typically the number of tiles in one primary dataset model
     * under this tiled view.
     * 
     * @return number of tiles (rows) under this view
     */
    public int getNumTiles() 
    {
        DatasetModel primaryModel = getPrimaryModel();
        if (primaryModel == null)
        {

            // -1 means no primary model, which getQualifiedName treats the same as having no
            // tiles.
            return -1;
        }

        try 
        {

            return primaryModel.getSize();
        } 
        catch (ModelControlException e) 
        {

            // Wrapped because this method declares no checked exception.
            throw new Error(e.toString());
        }
    }

    /**
     * Return the primary dataset model.
     *
     * @return the primary data set model
     * @see #setPrimaryModel
     */
    public DatasetModel getPrimaryModel()
    {
        return primaryModel;
    }

    /**
     * Return the qualified name for this view.
     *
     * @return fully-qualified name for this view 
     */
    public String getQualifiedName()
    {
        String contName = getNonIndexedQualifiedName();
        try 
        {
            // The index is appended only while positioned on a tile, for example "page.table" at
            // location 2 becomes "page.table[2]"; before the first tile or without rows the bare
            // name is returned.
            if (getNumTiles() > 0 && getTileIndex() != UNDEFINED_ROW_INDEX)
            {
                contName += "[" + getTileIndex() + "]";
            }
        } 
        catch (ModelControlException e) 
        {
            throw new Error("Unexpected ModelControlException: " + e);
        }
        return contName;
    }

    /**
     * Return the current tile index.
     *
     * @return integer value of the current location
     * @see #setTileIndex
     */
    public int getTileIndex() 
        throws ModelControlException
    {
        DatasetModel primaryModel = getPrimaryModel();
        if (primaryModel == null) 
        {

            // No primary model; there is no current tile.
            return UNDEFINED_ROW_INDEX;
        }

        return primaryModel.getLocation();
    }

    /**
     * Increments the display index. Use this method instead of
     * incrementing the display index directly so that subclasses have
     * an opportunity to incorporate additional processing.
     *
     * @return the new display index
     */
    protected int incrementDisplayIndex()
    {
        // Goes through setDisplayIndex so a subclass override sees every change.
        int newIndex = getDisplayIndex() + 1;
        setDisplayIndex(newIndex);
        return newIndex;
    }

    /**
     * Checks if the specified tile is displayable.
     *
     * @param tileIndex the specified tile index
     * @return true if it can be displayed; false otherwise
     */
    protected boolean isTileDisplayable(int tileIndex)
    {
        int max = getMaxDisplayTiles();

        // -1 means no limit; with a maximum of 5, display indices 0 through 4 pass, and a maximum
        // of 0 shows nothing.
        return (max == UNDEFINED_ROW_INDEX || tileIndex < max);
    }

    /**
     * Iterate through the request parameters and map each parameter into
     * the appropriate tile and field with the same name as the parameter.
     * The parameter name is in the form [parent's qualified name][TileIndex].Name, e.g.
     * <code>parent[1].child</code>.
     * 
     * @param request the current http request.
     */
    public void mapRequestParameters(HttpServletRequest request) throws ModelControlException
    {
        String[] childNames = getChildNames();
        for (int i=0; i<childNames.length; i++) 
        {
            // Reset boolean display field values
            if (BooleanDisplayField.class.isAssignableFrom(getChildType(childNames[i]))) 
            {
                BooleanDisplayField bdf = (BooleanDisplayField)getChild(childNames[i]);
                bdf.setValue(bdf.getFalseValue());
            }
            
            // get the tiled child's field values
            String[][] fieldValues = 
                getChildValues(request, getNonIndexedQualifiedName(), childNames[i]);

            for (int j=0; j<fieldValues.length; j++)
            {
                // Tiles with no parameter for this child are left untouched.
                if (fieldValues[j] != null) 
                {
                    // Moves the primary model to tile j so the value is written into that row.
                    View child = getChild(childNames[i], j);
                    if (child instanceof ContainerView) 
                    {
                        ((ContainerView)child).mapRequestParameters(request);
                    }
                    else if (child instanceof DisplayField) 
                    {
                        try 
                        {
                            mapRequestParameter((DisplayField)child, fieldValues[j]);
                        }
                        catch (RuntimeException e)
                        {
                            // Validation failures are passed on per field, so one bad value does
                            // not stop the remaining tiles and children from being mapped.
                            onValidationException((DisplayField)child, fieldValues[j], e);
                        }
                    }
                }
            }
        }
        // Move back before the first tile
        resetTileIndex();
    }
    
    /**
     * Move to the next tile in the display model. This method returns
     * <code>true</code> or <code>false</code> that indicates where you can
     * continue to iterate through the set.
     * 
     * @return <code>true<code> if there are more rows; otherwise,
     *         <code>false</code>
     */
    public boolean nextTile() throws ModelControlException
    {
        return nextTileInternal();
    }

    /**
     * This method is similar to <code>nextTile</code> except that it is
     * final and so cannot be overridden.
     */
    protected final boolean nextTileInternal() throws ModelControlException
    {
        // The display index is incremented before the check, so starting from -1 the first call
        // tests index 0, and once the limit is reached the model is not advanced further. The
        // display index still grows when this returns false.
        if (!isTileDisplayable(incrementDisplayIndex())) 
        {
            return false;
        }

        return getPrimaryModel().next();
    }

    /**
     * Reset the row display index to the very beginning. The purpose of
     * this method is to reset the display index so that it may be iterated
     * from the beginning again.
     *
     * @see #resetTileIndex
     * @see #nextTileInternal
     */
    protected void resetDisplayIndex()
    {
        setDisplayIndex(UNDEFINED_ROW_INDEX);
    }

    /**
     * Resets the tile back to around before the first tile position.
     */
    public void resetTileIndex()
        throws ModelControlException
    {
        // Requires a primary model; both positions are reset together so the next nextTile call
        // starts at display index 0 on the first row.
        getPrimaryModel().beforeFirst();
        resetDisplayIndex();
    }

    /** 
     * Set the display index; you should not be calling this method.
     * Call incrementDisplayIndex or resetDisplayIndex instead.
     */
    protected void setDisplayIndex(int displayIndex)
    {
        this.displayIndex = displayIndex;
    }

    /**
     * Set the maximum number of rows displayable. The value is used for two
     * purposes. One is to make sure the framework iterates no more than the
     * provided limit when rendering rows. The second is informational; it is
     * to be referenced when displayable buttons need to be determined.
     *
     * @param maxRow
     * @see #getMaxDisplayTiles
     */
    public void setMaxDisplayTiles(int maxRow)
    {
        this.maxDisplayTiles = maxRow;
    }

    /**
     * Set the primary dataset model for this tiled view.
     *
     * @param primaryModel
     * @see #getPrimaryModel
     */
    public void setPrimaryModel(DatasetModel primaryModel)
    {
        this.primaryModel = primaryModel;
    }

    /**
     * Does the same thing as the other setPrimaryModel except that it
     * accepts a <code>Model</code> interface instead-- the object passed
     * to this method MUST implement <code>DatasetModel</code> otherwise
     * a <code>ClassCastException</code> will be thrown.
     * 
     * @see #getPrimaryModel
     * @see #setPrimaryModel(com.meltatra.jato.model.DatasetModel)
     * @exception ClassCastException primaryModel does not implement 'DatasetModel'
     */ 
    public void setPrimaryModel(Model primaryModel)
    {
        // The cast throws ClassCastException for a model that is not a DatasetModel, before
        // anything is stored.
        setPrimaryModel((DatasetModel)primaryModel);
    }
    
    /**
     * Set the current location indicator within the dataset.
     */
    public void setTileIndex(int location)
        throws ModelControlException
    {
        DatasetModel model = getPrimaryModel();
        if (model != null) 
        {
            // Does nothing when there is no primary model.
            model.setLocation(location);
        }
    }
}
