/*
 * A page that refuses every request through securityCheck. A submit of its own "peek" button fails
 * too, with status 500 and "Members only" on the error page.
 */
package example.submit;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.SecurityCheckException;
import com.meltatra.jato.view.CommandFieldImpl;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;

/**
 * A page that refuses everyone, even a submit of its own button.
 */
public class SecretViewBean extends ViewBeanBase {

    public SecretViewBean() {
        registerChild("peek", CommandFieldImpl.class);
    }

    protected View createChild(String name) {
        return new CommandFieldImpl(this, name);
    }

    public void handlePeekRequest(RequestContext context) {
        getViewBean(HomeViewBean.class).forwardTo(context);
    }

    public void securityCheck() throws SecurityCheckException {
        // Throwing on every call means handlePeekRequest's forward to the home page is never
        // reached in SubmitTest.
        throw new SecurityCheckException("Members only");
    }
}
