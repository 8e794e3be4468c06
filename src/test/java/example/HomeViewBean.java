/*
 * Builds the home page from a display field "name", which defaults to "World", and a command field
 * "save". The constructor registers each child's type, and createChild builds the instance for a
 * registered name.
 */
package example;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.CommandFieldImpl;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;

/**
 * The example's home page: a name field and a save button.
 */
public class HomeViewBean extends ViewBeanBase {

    public HomeViewBean() {
        setDefaultDisplayURL("/pages/Home.jsp");
        registerChild("name", DisplayFieldImpl.class);
        registerChild("save", CommandFieldImpl.class);
    }

    protected View createChild(String name) {
        if (name.equals("name")) {
            return new DisplayFieldImpl(this, name, "World");
        }
        // Any name other than "name" gets a command field, so "save" lands here.
        return new CommandFieldImpl(this, name);
    }

    public void handleSaveRequest(RequestContext context) {
        forwardTo(context);
    }
}
