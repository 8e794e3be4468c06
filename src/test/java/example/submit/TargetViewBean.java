package example.submit;

import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;

/**
 * The page the copy button of HomeViewBean fills and forwards to.
 */
public class TargetViewBean extends ViewBeanBase {

    public TargetViewBean() {
        // HomeViewBean's copy command forwards here, so shown holds the copied value.
        setDefaultDisplayURL("/submit-pages/Target.jsp");
        registerChild("shown", DisplayFieldImpl.class);
    }

    protected View createChild(String name) {
        // The default is empty, so shown stays blank unless the copy command filled it.
        return new DisplayFieldImpl(this, name, "");
    }
}
