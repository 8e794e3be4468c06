package example.tags;

import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;

/**
 * A page holding the child container view "detail".
 */
public class ContainerViewBean extends ViewBeanBase {

    public ContainerViewBean() {
        setDefaultDisplayURL("/tags-pages/Container.jsp");
        registerChild("title", DisplayFieldImpl.class);
        registerChild("detail", DetailView.class);
    }

    protected View createChild(String name) {
        if (name.equals("title")) {
            return new DisplayFieldImpl(this, name, "Page");
        }
        return new DetailView(this, name);
    }
}
