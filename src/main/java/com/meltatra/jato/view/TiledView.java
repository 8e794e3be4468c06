package com.meltatra.jato.view;

import com.meltatra.jato.model.ModelControlException;

/**
 * View container interface that defines capabilities for navigating and
 * manipulating child views by tile index.
 * <p>
 * This supports table row type displays and other dataset style rendering.
 */
public interface TiledView extends ContainerView {

    /**
     * Gets an instance of view by name and an index.
     *
     * @param name the name of the view child requested.
     * @param index the index of the view to return
     * @return View instance associated with this container
     * @throws ModelControlException thrown if a model execution error occurs.
     */
    public View getChild(String name, int index)
        throws ModelControlException;

    /**
     * Gets the maximum number of tiles that will be displayed.
     *
     * @return int maximum number of tiles that should be displayed by the
     * containing view.
     */
    public int getMaxDisplayTiles();

    /**
     * Gets the number of tiles in this view.
     *
     * @return the number of tiles that may be managed by the tiled view
     * instance.
     */
    public int getNumTiles();

    /**
     * Gets the current index of the tile view.
     *
     * @return int current index of tile views
     * @throws ModelControlException thrown if a model execution error occurs
     * setting the fields of the child view.
     */
    public int getTileIndex()
        throws ModelControlException;

    /**
     * Iterates to the next index.
     *
     * @return <code>true</code> if another tile index exist; otherwise,
     * <code>false</code> is returned if the iteration cannot continue.
     * @throws ModelControlException thrown if a model execution error occurs
     * setting the fields of the child view.
     */
    public boolean nextTile()
        throws ModelControlException;

    /**
     * Resets the current tile index to its initial value.
     *
     * @throws ModelControlException thrown if a model execution error occurs
     * setting the fields of the child view.
     */
    public void resetTileIndex()
        throws ModelControlException;

    /**
     * Sets the maximum number of tiles that should be displayed.
     *
     * @param maxDisplayTiles int maximum number of tiles to display
     */
    public void setMaxDisplayTiles(int maxDisplayTiles);

    /**
     * Sets the current tile index.
     *
     * @param index the index to set
     * @throws ModelControlException thrown if a model execution error occurs
     * setting the fields of the child view.
     */
    public void setTileIndex(int index)
        throws ModelControlException;
}
