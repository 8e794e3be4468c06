package example;

import com.meltatra.jato.view.CommandFieldBase;
import com.meltatra.jato.view.CommandSourceTargetPair;
import com.meltatra.jato.view.ContainerView;

/**
 * A submit button of the example's pages.
 */
public class Button extends CommandFieldBase {

    public Button(ContainerView parent, String name) {
        super(parent, name, null);
    }

    /**
     * The source value of pair number index is the request parameter
     * jato.AutoSource.index.
     */
    protected Object getSourceValue(CommandSourceTargetPair pair, int index) {
        return getParentViewBean().getRequestContext().getRequest().getParameter(
            CommandSourceTargetPair.SOURCE_VALUE_NVP_NAME_PREFIX + index);
    }
}
