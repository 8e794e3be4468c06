/*
 * A page with a radio button group of colours that starts on "g" and offers "None" for no
 * selection, plus a save button that redraws the same page so the posted choice shows as checked.
 * createChild builds the button for "save" and the group for any other name.
 */
package example.tags;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.CommandFieldImpl;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.RadioButtonGroup;

/**
 * A page with a radio button group of colours.
 */
public class ChoiceViewBean extends ViewBeanBase {

    public ChoiceViewBean() {
        setDefaultDisplayURL("/tags-pages/Choice.jsp");
        registerChild("color", RadioButtonGroup.class);
        registerChild("save", CommandFieldImpl.class);
    }

    protected View createChild(String name) {
        if (name.equals("save")) {
            return new CommandFieldImpl(this, name);
        }
        // Labels and values pair by position, so Red is r and Green is g. The third argument is
        // the starting value, which is why the first get shows Green checked.
        RadioButtonGroup group = new RadioButtonGroup(this, name, (Object) "g",
            new OptionList(new String[] {"Red", "Green"}, new String[] {"r", "g"}));
        group.setLabelForNoneSelected("None");
        return group;
    }

    public void handleSaveRequest(RequestContext context) {
        forwardTo(context);
    }
}
