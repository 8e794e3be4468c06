/*
 * A tiled view of three rows, each with a name field and a pick button, over its default model.
 * The constructor writes one name per tile index and then rewinds. The pick handlers move to the
 * picked row, then report it in the parent page's "picked" field and redraw that page. The
 * overload taking x and y serves a pick sent as an image button.
 */
package example.tags;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.CommandFieldImpl;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;

/**
 * Three rows of a name and a pick button, over the view's default model.
 */
public class RowsTiledView extends RequestHandlingTiledViewBase {

    public RowsTiledView(View parent, String name) {
        super(parent, name);
        registerChild("name", DisplayFieldImpl.class);
        registerChild("pick", CommandFieldImpl.class);
        // Has to come before the loop so that setDisplayFieldValue writes each tile's name into
        // this model.
        setPrimaryModel(getDefaultModel());
        String[] names = {"one", "two", "three"};
        try {
            for (int i = 0; i < names.length; i++) {
                setTileIndex(i);
                setDisplayFieldValue("name", names[i]);
            }
            // Rewinds so that drawing starts from the first row; without it the index stays where
            // the loop left it.
            resetTileIndex();
        } catch (ModelControlException e) {
            // The constructor cannot declare ModelControlException, so the exception is wrapped in
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    protected View createChild(String name) {
        if (name.equals("pick")) {
            return new CommandFieldImpl(this, name);
        }
        return new DisplayFieldImpl(this, name, null);
    }

    public void handlePickRequest(RequestContext context, int row) throws ModelControlException {
        // Moves to the posted row first so the name read belongs to that row: row 2 gives "2
        // three".
        setTileIndex(row);
        getParentViewBean().setDisplayFieldValue("picked", row + " " + getDisplayFieldValue("name"));
        getParentViewBean().forwardTo(context);
    }

    /** An image button's pick also shows where it was clicked. */
    public void handlePickRequest(RequestContext context, int row, int x, int y)
        throws ModelControlException {
        setTileIndex(row);
        // A click on row 1 at 5,6 gives "1 at 5,6".
        getParentViewBean().setDisplayFieldValue("picked", row + " at " + x + "," + y);
        getParentViewBean().forwardTo(context);
    }
}
