/*
 * A page holding the single tree view "tree", drawn by Tree.jsp, whose links toggle nodes through
 * the page session. createChild returns a NodeTreeView for any name.
 */
package example.tags;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;

/**
 * A page holding the tree view "tree".
 */
public class TreeViewBean extends ViewBeanBase {

    public TreeViewBean() {
        setDefaultDisplayURL("/tags-pages/Tree.jsp");
        registerChild("tree", NodeTreeView.class);
    }

    protected View createChild(String name) {
        return new NodeTreeView(this, name);
    }
}
