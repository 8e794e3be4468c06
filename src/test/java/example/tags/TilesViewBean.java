/*
 * A page holding the "rows" tiled view, a "picked" field that the rows' pick handlers write into,
 * and a save button that only redraws the page, after which the posted row names show. createChild
 * matches "rows" and "save" by name and makes any other name a display field that starts as null.
 */
package example.tags;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.CommandFieldImpl;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;

/**
 * A page holding the tiled view "rows", the row last picked and a save
 * button.
 */
public class TilesViewBean extends ViewBeanBase {

    public TilesViewBean() {
        setDefaultDisplayURL("/tags-pages/Tiles.jsp");
        registerChild("rows", RowsTiledView.class);
        registerChild("picked", DisplayFieldImpl.class);
        registerChild("save", CommandFieldImpl.class);
    }

    protected View createChild(String name) {
        if (name.equals("rows")) {
            return new RowsTiledView(this, name);
        }
        if (name.equals("save")) {
            return new CommandFieldImpl(this, name);
        }
        return new DisplayFieldImpl(this, name, null);
    }

    public void handleSaveRequest(RequestContext context) {
        forwardTo(context);
    }
}
