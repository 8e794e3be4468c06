/*
 * Shows one row of PeopleModel at a time through fields bound to the model, plus an error field
 * outside it. Most button handlers change the model's criteria or data source and forward back to
 * the page, while "act" runs the web action whose number is posted. Database failures come back
 * through onModelError, which copies the message PeopleModel stored in the request into the error
 * field.
 */
package example.sql;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.CommandFieldDescriptor;
import com.meltatra.jato.view.CommandFieldImpl;
import com.meltatra.jato.view.CommandSourceTargetPair;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;

/**
 * One row of PEOPLE at a time, with paging, changes and searches.
 */
public class PeopleViewBean extends ViewBeanBase {

    public PeopleViewBean() {
        setDefaultDisplayURL("/sql-pages/People.jsp");
        registerChild("id", DisplayFieldImpl.class);
        registerChild("name", DisplayFieldImpl.class);
        registerChild("city", DisplayFieldImpl.class);
        registerChild("error", DisplayFieldImpl.class);
        // All buttons share one type; createChild sets up only filter differently.
        String[] buttons = {"act", "search", "only", "older", "filter", "lost", "bad"};
        for (int i = 0; i < buttons.length; i++) {
            registerChild(buttons[i], CommandFieldImpl.class);
        }
    }

    protected View createChild(String name) {
        if (name.equals("error")) {
            return new DisplayFieldImpl(this, name, null);
        }
        // Only id, name and city get this far as display fields, and they are bound to the model.
        if (getChildType(name) == DisplayFieldImpl.class) {
            return new DisplayFieldImpl(this, people(), name, null);
        }
        CommandFieldImpl button = new CommandFieldImpl(this, name);
        if (name.equals("filter")) {
            // The city sent as jato.AutoSource.0 narrows the rows.
            CommandFieldDescriptor descriptor = new CommandFieldDescriptor();
            // The pair takes the auto source value as its source and the model's city as the
            // target, e.g. posting Oslo leaves Bob as the first row.
            descriptor.addSourceTargetPair(new CommandSourceTargetPair(
                CommandSourceTargetPair.DISPLAY_FIELD_TYPE, PeopleViewBean.class, "People.city",
                CommandSourceTargetPair.SQL_OBJECT_TYPE, PeopleModel.class, "PeopleModel.city"));
            button.setDescriptor(descriptor);
        }
        return button;
    }

    private PeopleModel people() {
        return (PeopleModel) getModel(PeopleModel.class);
    }

    public Model[] getWebActionModels(int executionType) {
        // Every execution type acts on the same model.
        return new Model[] {people()};
    }

    /** Shows the database's message instead of the row. */
    public void onModelError(Model model, int executionContext, ModelControlException e) {
        // Reads the message PeopleModel.onDatabaseError stored in the request, such as an unknown
        // column or a missing driver.
        setDisplayFieldValue("error", getRequestContext().getRequest().getAttribute("sqlError"));
    }

    /** Runs the web action whose number the button sends. */
    public void handleActRequest(RequestContext context) throws Exception {
        // In the tests 1 shows the first row, 2 the next, 3 the previous and 4 the last, while 7,
        // 6 and 8 insert, update and delete; a value that is not a number throws
        // NumberFormatException.
        handleWebAction(Integer.parseInt((String) getDisplayFieldValue("act")));
        forwardTo(context);
    }

    public void handleSearchRequest(RequestContext context) {
        // Uses the city field's current value; a later GET shows the first row again, so this
        // criterion does not last.
        people().setFieldValueWhereCriterion("city");
        forwardTo(context);
    }

    public void handleOnlyRequest(RequestContext context) {
        // A user criterion stays in the session, so later GETs still start at Bob.
        people().addUserWhereCriterion("city", people().getValue("city"));
        forwardTo(context);
    }

    public void handleOlderRequest(RequestContext context) {
        // Static SQL in the where clause: with IDs above 2 the first row is Cid.
        people().setStaticWhereCriteriaString("PEOPLE.ID > 2");
        forwardTo(context);
    }

    public void handleFilterRequest(RequestContext context) {
        forwardTo(context);
    }

    public void handleLostRequest(RequestContext context) {
        // This name has no mapping, so connecting fails and the error field shows No suitable
        // driver.
        people().setDataSourceName("jdbc/nowhere");
        forwardTo(context);
    }

    public void handleBadRequest(RequestContext context) {
        // The unknown column makes the select fail, and its message reaches the error field.
        people().setStaticWhereCriteriaString("NOSUCH = 1");
        forwardTo(context);
    }
}
