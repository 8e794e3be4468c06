package example.submit;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.SecurityCheckException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;

import example.Button;

/**
 * A page that refuses everyone, even a submit of its own button.
 */
public class SecretViewBean extends ViewBeanBase {

    public SecretViewBean() {
        registerChild("peek", Button.class);
    }

    protected View createChild(String name) {
        return new Button(this, name);
    }

    public void handlePeekRequest(RequestContext context) {
        getViewBean(HomeViewBean.class).forwardTo(context);
    }

    public void securityCheck() throws SecurityCheckException {
        throw new SecurityCheckException("Members only");
    }
}
