/*
 * A child container with a "title" field that starts as "Detail" and a "go" button.
 */
package example.tags;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.CommandFieldImpl;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.RequestHandlingViewBase;
import com.meltatra.jato.view.View;

/**
 * A child container with its own field and button.
 */
public class DetailView extends RequestHandlingViewBase {

    public DetailView(View parent, String name) {
        super(parent, name);
        registerChild("title", DisplayFieldImpl.class);
        registerChild("go", CommandFieldImpl.class);
    }

    protected View createChild(String name) {
        if (name.equals("title")) {
            return new DisplayFieldImpl(this, name, "Detail");
        }
        return new CommandFieldImpl(this, name);
    }

    /**
     * Sets the title to "Gone" before forwarding the enclosing page, so the page redraws showing
     * the changed value and not the default.
     */
    public void handleGoRequest(RequestContext context) {
        setDisplayFieldValue("title", "Gone");
        getParentViewBean().forwardTo(context);
    }
}
