/*
 * Builds a page with a title, two DetailView children and a NodeTreeView. Display events act on
 * some of them: the begin handlers for "shut" and "shutTree" return false, so those two are not
 * drawn, and the end handler for the title wraps its rendered content in em tags. createChild
 * picks by name and makes a DetailView for "detail", "shut" and any other name.
 */
package example.tags;

import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.ChildContentDisplayEvent;
import com.meltatra.jato.view.event.ChildDisplayEvent;

/**
 * A page holding the child container view "detail", and a container and a
 * tree whose display it vetoes.
 */
public class ContainerViewBean extends ViewBeanBase {

    public ContainerViewBean() {
        setDefaultDisplayURL("/tags-pages/Container.jsp");
        registerChild("title", DisplayFieldImpl.class);
        registerChild("detail", DetailView.class);
        registerChild("shut", DetailView.class);
        registerChild("shutTree", NodeTreeView.class);
    }

    protected View createChild(String name) {
        if (name.equals("title")) {
            return new DisplayFieldImpl(this, name, "Page");
        }
        if (name.equals("shutTree")) {
            return new NodeTreeView(this, name);
        }
        return new DetailView(this, name);
    }

    /**
     * Returning false here keeps the container out of the page; TagsTest checks this by finding no
     * "shut" anywhere in the body.
     */
    public boolean beginShutDisplay(ChildDisplayEvent event) {
        return false;
    }

    public boolean beginShutTreeDisplay(ChildDisplayEvent event) {
        return false;
    }

    public String endTitleDisplay(ChildContentDisplayEvent event) {
        return "<em>" + event.getContent() + "</em>";
    }
}
