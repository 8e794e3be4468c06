/*
 * Page of the submit module with a text field, an output field, a checkbox and eleven buttons. The
 * handlers each show one way a submit is served: a plain forward, an event argument, two extra int
 * values, a page session attribute, a web action on NoteModel, forwards to other pages, an
 * application message, a thrown exception and the request manager's context. The copy button
 * carries source-target pairs that send auto source values to four targets. After the request,
 * requestComplete marks the HTTP session if one exists.
 */
package example.submit;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.BooleanDisplayFieldImpl;
import com.meltatra.jato.view.CommandFieldDescriptor;
import com.meltatra.jato.view.CommandFieldImpl;
import com.meltatra.jato.view.CommandSourceTargetPair;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.RequestInvocationEvent;

import javax.servlet.http.HttpSession;

/**
 * The submit module's page: a name, a checkbox, an output field and a button per kind of submit.
 */
public class HomeViewBean extends ViewBeanBase {

    /**
     * Each name is registered as a command field in the constructor; createChild gives only copy a
     * descriptor.
     */
    private static final String[] BUTTONS = {"show", "event", "go", "none", "keep", "next",
        "secret", "message", "copy", "fail", "whoami"};

    public HomeViewBean() {
        setDefaultDisplayURL("/submit-pages/Home.jsp");
        registerChild("name", DisplayFieldImpl.class);
        registerChild("out", DisplayFieldImpl.class);
        registerChild("agree", BooleanDisplayFieldImpl.class);
        for (int i = 0; i < BUTTONS.length; i++) {
            registerChild(BUTTONS[i], CommandFieldImpl.class);
        }
    }

    protected View createChild(String name) {
        if (name.equals("name") || name.equals("out")) {
            return new DisplayFieldImpl(this, name, "");
        }
        if (name.equals("agree")) {
            return new BooleanDisplayFieldImpl(this, name, "yes", "no", true);
        }
        CommandFieldImpl button = new CommandFieldImpl(this, name);
        if (name.equals("copy")) {
            // Copies jato.AutoSource.0 to 3 into a model, another page's field, its page session
            // and the HTTP session.
            CommandFieldDescriptor descriptor = new CommandFieldDescriptor();
            descriptor.addSourceTargetPair(pair(CommandSourceTargetPair.MODEL_FIELD_TYPE, NoteModel.class, "Note.text"));
            descriptor.addSourceTargetPair(pair(CommandSourceTargetPair.DISPLAY_FIELD_TYPE, TargetViewBean.class, "Target.shown"));
            descriptor.addSourceTargetPair(pair(CommandSourceTargetPair.PAGE_SESSION_TYPE, TargetViewBean.class, "kept"));
            descriptor.addSourceTargetPair(pair(CommandSourceTargetPair.HTTP_SESSION_TYPE, null, "visited"));
            button.setDescriptor(descriptor);
        }
        return button;
    }

    private static CommandSourceTargetPair pair(int type, Class target, String name) {
        // Every pair shares the source jato.AutoSource with no class, so the pairs differ only in
        // target type, class and name.
        return new CommandSourceTargetPair(CommandSourceTargetPair.DISPLAY_FIELD_TYPE, null,
            "jato.AutoSource", type, target, name);
    }

    /** The model paged by the web actions; its offset is kept in the page session. */
    public Model[] getWebActionModels(int executionType) {
        return new Model[] {getModel(NoteModel.class)};
    }

    public void handleShowRequest(RequestContext context) {
        forwardTo(context);
    }

    public void handleEventRequest(RequestInvocationEvent event) {
        setDisplayFieldValue("out", "event");
        // This handler takes the event rather than the context and gets the context from it.
        forwardTo(event.getRequestContext());
    }

    public void handleGoRequest(RequestContext context, int x, int y) {
        // Shows both numbers, e.g. 3 and 4 give "go 3,4".
        setDisplayFieldValue("out", "go " + x + "," + y);
        forwardTo(context);
    }

    public void handleKeepRequest(RequestContext context) {
        // The cast expects the name field to hold a String; the value is kept in this page's
        // session as "note".
        setPageSessionAttribute("note", (String) getDisplayFieldValue("name"));
        forwardTo(context);
    }

    public void handleNextRequest(RequestContext context) throws Exception {
        // Web action 2 is "next": the model is retrieved one row past the offset in the page session.
        handleWebAction(2);
        forwardTo(context);
    }

    public void handleSecretRequest(RequestContext context) {
        // Forwards to another page, so that page renders the response instead of this one.
        getViewBean(SecretViewBean.class).forwardTo(context);
    }

    public void handleMessageRequest(RequestContext context) {
        appMessage("Saved at noon");
        forwardTo(context);
    }

    public void handleCopyRequest(RequestContext context) {
        // Forwards to TargetViewBean, the page whose field and page session the copy pairs target.
        getViewBean(TargetViewBean.class).forwardTo(context);
    }

    public void handleFailRequest(RequestContext context) {
        // Nothing is forwarded; the exception leaves the handler.
        throw new IllegalStateException("Out of paper");
    }

    public void handleWhoamiRequest(RequestContext context) {
        // "managed" means the manager returns the very context passed in, checked by identity.
        setDisplayFieldValue("out", RequestManager.getRequestContext() == context ? "managed" : "lost");
        forwardTo(context);
    }

    /** Leaves a mark in the session once the request is complete. */
    public void requestComplete() {
        // The base class finishes first; getSession(false) creates no session, so the mark is set
        // only when one already exists.
        super.requestComplete();
        HttpSession session = getRequestContext().getRequest().getSession(false);
        if (session != null) {
            session.setAttribute("pageTold", "page");
        }
    }
}
