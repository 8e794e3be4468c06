package example.tags;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.view.CommandFieldImpl;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;

/**
 * A page whose fields and models are set and read by tags.
 */
public class FieldsViewBean extends ViewBeanBase {

    public FieldsViewBean() {
        setDefaultDisplayURL("/tags-pages/Fields.jsp");
        registerChild("plain", DisplayFieldImpl.class);
        registerChild("typed", DisplayFieldImpl.class);
        registerChild("keep", CommandFieldImpl.class);
    }

    protected View createChild(String name) {
        if (name.equals("keep")) {
            return new CommandFieldImpl(this, name);
        }
        // There is no default, so plain and typed show only what the page's tags set.
        return new DisplayFieldImpl(this, name, null);
    }

    /** Stores the model "kept" in the session when this request completes. */
    public void handleKeepRequest(RequestContext context) {
        // A later GET shows "kept" from this model, so the value set here outlives the request.
        context.getModelManager().getModel(DefaultModel.class, "kept", true, true).setValue("n", "kept");
        forwardTo(context);
    }
}
