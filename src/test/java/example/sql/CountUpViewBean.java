/*
 * Page that runs the procedure model and the function model. The fields n, doubled and total are
 * bound to CountUpModel, while twice and people are plain fields that the handlers fill. Run
 * passes n to TwiceModel as x, executes both models through a web action and shows the function's
 * result. List executes the procedure directly and joins the returned names.
 */
package example.sql;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.CommandFieldImpl;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;

/**
 * Calls the procedure COUNT_UP and, through TwiceModel, the function TIMES.
 */
public class CountUpViewBean extends ViewBeanBase {

    public CountUpViewBean() {
        setDefaultDisplayURL("/sql-pages/CountUp.jsp");
        registerChild("n", DisplayFieldImpl.class);
        registerChild("doubled", DisplayFieldImpl.class);
        registerChild("total", DisplayFieldImpl.class);
        registerChild("twice", DisplayFieldImpl.class);
        registerChild("people", DisplayFieldImpl.class);
        registerChild("run", CommandFieldImpl.class);
        registerChild("list", CommandFieldImpl.class);
    }

    protected View createChild(String name) {
        if (name.equals("run") || name.equals("list")) {
            return new CommandFieldImpl(this, name);
        }
        if (name.equals("twice") || name.equals("people")) {
            return new DisplayFieldImpl(this, name, null);
        }
        // Only n, doubled and total reach this line, so the posted n and total feed the procedure
        // and its outputs show on the page.
        return new DisplayFieldImpl(this, getModel(CountUpModel.class), name, null);
    }

    /** The routines run on the execute web action (type 4) only. */
    public Model[] getWebActionModels(int executionType) {
        // Any other execution type runs no model.
        if (executionType != 4) {
            return new Model[0];
        }
        return new Model[] {getModel(CountUpModel.class), getModel(TwiceModel.class)};
    }

    /** Runs both routines through the execute web action. */
    public void handleRunRequest(RequestContext context) throws Exception {
        TwiceModel twice = (TwiceModel) getModel(TwiceModel.class);
        twice.setParameterValue("x", getDisplayFieldValue("n"));
        // x is set before the web action so TIMES receives n; with n 3 and y 2 the shown result is
        // 6.
        handleWebAction(10);
        setDisplayFieldValue("twice", twice.getResultParameterValue());
        forwardTo(context);
    }

    /** Lists the people the procedure returns. */
    public void handleListRequest(RequestContext context) throws Exception {
        CountUpModel model = (CountUpModel) getModel(CountUpModel.class);
        // The procedure runs here with a null context, taking n from the field bound to the model;
        // n 2 returns the people with IDs 3 and 4.
        model.execute(null);
        String people = "";
        while (model.next()) {
            people += model.getValue("person") + " ";
        }
        // trim drops the trailing space; with no rows the field is left empty.
        setDisplayFieldValue("people", people.trim());
        forwardTo(context);
    }
}
