package com.meltatra.jato.view;

import com.meltatra.jato.RequestCompletionListener;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestHandler;
import com.meltatra.jato.RequestParticipant;
import com.meltatra.jato.command.Command;
import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.command.CommandFactory;
import com.meltatra.jato.model.DatasetModel;
import com.meltatra.jato.model.DatasetModelExecutionContext;
import com.meltatra.jato.model.DatasetModelExecutionContextImpl;
import com.meltatra.jato.model.DeletingModel;
import com.meltatra.jato.model.ExecutingModel;
import com.meltatra.jato.model.InsertingModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;
import com.meltatra.jato.model.ModelExecutionContextBase;
import com.meltatra.jato.model.RetrievingModel;
import com.meltatra.jato.model.UpdatingModel;
import com.meltatra.jato.view.command.DefaultRequestHandlingCommand;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.ViewCommandEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Abstract base class for view containers that handle submitted client
 * requests.
 * <p>
 * Requests are accepted when one of the command children of this view was
 * activated in the submitted request. An accepted request is then handled by
 * resolving a command through the {@link CommandDescriptor} of the command
 * child and executing it.
 * <p>
 * At display time this class executes the automatically retrieving models
 * returned by {@link #getWebActionModels}. It also provides basic web action
 * handling for data paging and model execution (see {@link WebActionHandler})
 * and a method to issue application messages to the client.
 *
 * @see com.meltatra.jato.RequestHandler
 * @see com.meltatra.jato.RequestCompletionListener
 * @see com.meltatra.jato.view.WebActionHandler
 *
 */
public abstract class RequestHandlingViewBase extends ContainerViewBase
    implements RequestHandler, RequestCompletionListener, WebActionHandler {

    /**
     * Prefix of request handling method names, for example
     * <code>handleNameSearchRequest</code>.
     */
    public static final String HANDLE_REQUEST_METHOD_PREFIX = "handle";

    /**
     * Suffix of request handling method names, for example
     * <code>handleNameSearchRequest</code>.
     */
    public static final String HANDLE_REQUEST_METHOD_SUFFIX = "Request";

    private RequestContext requestContext;

    private boolean autoRetrieveEnabled = true;

    private boolean resetBeforeDisplay = false;

    private DatasetModelExecutionContext autoRetrieveExecutionContext;

    private List requestParticipantChildNames = new ArrayList();

    private List requestCompletionListenerChildNames = new ArrayList();

    /**
     * Constructs request handling view instance with a specified parent and
     * name
     *
     * @param parent the parent view instance
     * @param name the name of the view instance
     */
    public RequestHandlingViewBase(View parent, String name) {
        super(parent, name);
    }

    /**
     * Will do a basic scan of the command children looking for the targeted
     * request invocation or <code>null</code> if no command accepts the request.
     * A command matches if its qualified name is a request parameter, or if
     * both its image coordinate parameters (".x" and ".y") are present.
     *
     * @param request HttpServletRequest servlet request that has fired against
     * this request participant
     * @return Object the server-side request invocation to be passed to the
     * request handler method or <code>null</code> if no command accepts the
     * request
     */
    public Object acceptRequest(HttpServletRequest request) {
        //
        // Scan for command child components.
        //
        String[] commands = getQualifiedCommandChildNames();

        // Plain parameter matches are tried for every command before any image-coordinate match,
        // so a named submit always wins over an image button, whatever their order among the
        // children.
        for (int i = 0; i < commands.length; ++i) {
            if (request.getParameter(commands[i]) != null) {
                // The qualified and short name arrays are taken to be parallel: index i in one
                // names the same child as index i in the other.
                String shortCommandName = getCommandChildNames()[i];

                // Every command child is cast to CommandField here, so a registered command child
                // of any other type fails with a ClassCastException.
                CommandField commandField = (CommandField) getChild(shortCommandName);
                CommandFieldDescriptor descriptor = commandField.getCommandFieldDescriptor();

                CommandDescriptor commandDescriptor = null;

                // A field without a descriptor yields a null command descriptor, which
                // handleRequest later replaces with the default request handling command.
                if (descriptor != null) {
                    commandDescriptor = descriptor.getCommandDescriptor();
                }

                // The coordinates -1, -1 mark an invocation that did not come from an image
                // button.
                return new ViewInvocation(this, shortCommandName, commands[i], -1, -1,
                    commandDescriptor);
            }
        }

        // Image buttons submit only "name.x" and "name.y", never the bare name, so they are
        // matched in this second pass. Both parameters must be present.
        for (int i = 0; i < commands.length; ++i) {
            if (request.getParameter(commands[i] + ".x") != null &&
                request.getParameter(commands[i] + ".y") != null) {
                // A coordinate that is not an integer throws NumberFormatException out of
                // acceptRequest, and no later command is tried.
                int imageX = (new Integer(request.getParameter(commands[i] +
                            ".x"))).intValue();
                int imageY = (new Integer(request.getParameter(commands[i] +
                            ".y"))).intValue();
                String shortCommandName = getCommandChildNames()[i];

                CommandField commandField = (CommandField) getChild(shortCommandName);
                CommandFieldDescriptor descriptor = commandField.getCommandFieldDescriptor();
                CommandDescriptor commandDescriptor = null;

                if (descriptor != null) {
                    commandDescriptor = descriptor.getCommandDescriptor();
                }

                return new ViewInvocation(this, shortCommandName, commands[i],
                    imageX, imageY, commandDescriptor);
            }
        }

        // Null means no command child of this view was activated, so the request is not accepted
        // here.
        return null;
    }

    /**
     * No-op method called after all models are executed.
     *
     * @param executionContext int context that represents the source execution
     * context in which this model occurred
     */
    public void afterAllModelsExecute(int executionContext) {
        //
        // intentionally left blank
        //
    }

    /**
     * No-op method called after a model is executed.
     *
     * @param model Model the model instance that has executed
     * @param executionContext int context that represents the source execution
     * context in which this model occurred
     */
    public void afterModelExecutes(Model model, int executionContext) {
        //
        // intentionally left blank
        //
    }

    /**
     * Issues an application specific message to the client.
     * <p>
     * The current implementation simply writes the message text to the message
     * writer of the request context. Subclasses may override this method to
     * provide a more specific implementation.
     *
     * @param message message that will be sent to the requesting client
     */
    public void appMessage(String message) {
        getRequestContext().getMessageWriter()
            .println(message);
    }

    /**
     * Tests if a model can be executed by one of the automatic execution
     * methods of this view.
     * <p>
     * The default implementation allows all automatically executed models.
     * Subclasses can override this method and disable models if needed (models
     * may not have valid parameters for execution).
     *
     * @param model Model the model instance that is about to execute
     * @param executionContext int context that represents the source execution
     * context in which this model occurred
     * @return <code>true</code> if the model should be executed
     */
    public boolean beforeModelExecutes(Model model, int executionContext) {
        return true;
    }

    /**
     * Executes the auto retrieving models if auto retrieval is enabled and then
     * calls {@link #afterAllModelsExecute}.
     *
     * @param event the display event being processed by this view
     * @throws ModelControlException
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        // The superclass display work runs first, so the models are retrieved only after the
        // parent display setup.
        super.beginDisplay(event);

        // Auto retrieval can be switched off for this view, for example by the execute action
        // (type 10) in handleWebAction.
        if (isAutoRetrieveEnabled()) {
            executeAutoRetrievingModels();
        }

        // The listener hook runs even when auto retrieval is disabled, with execution context 0.
        afterAllModelsExecute(0);
    }

    /**
     * Constructs the execution context used for auto retrieval when none has
     * been set.
     *
     * @return DatasetModelExecutionContext initialized with location 0 and a
     * location step offset of 1.
     */
    protected DatasetModelExecutionContext createDefaultExecutionContext() {
        // Location 0 with a step of 1 starts at the first row, matching
        // getFirstActionExecutionContext.
        return new DatasetModelExecutionContextImpl("retrieve",
            0, 1);
    }

    /**
     * Tests and executes a "deleting" capable model instance. This method does
     * not do any setup work beyond this.
     * <p>
     * The methods {@link #beforeModelExecutes} and {@link #afterModelExecutes}
     * are called before and after the model has been executed.
     *
     * @param context the execution context that will be used when invoking the
     * model.
     * @param m Model the model to test and execute. The model must be
     * {@link DeletingModel} compatible.
     * @return Object the result of the execution, or <code>null</code> if the
     * model was not executed.
     * @throws ModelControlException
     */
    public Object executeAutoDeletingModel(ModelExecutionContext context, Model m)
        throws ModelControlException {
        // The 'instanceof' check runs before any hook, so a wrong model type throws
        // IllegalArgumentException without calling beforeModelExecutes or onModelError.
        if (!(m instanceof DeletingModel)) {
            throw new IllegalArgumentException("Model must implement " +
                DeletingModel.class.getName());
        }

        Object result = null;

        try {
            // The integer passed to the hooks identifies the execution type; 2 is also the type
            // given to getWebActionModels for deleting models.
            if (beforeModelExecutes(m, 2)) {
                result = ((DeletingModel) m).delete(context);
                // The after hook runs only when the model executed without throwing.
                afterModelExecutes(m, 2);
            }
        }
        catch (ModelControlException ex) {
            // The default onModelError rethrows, so by default an error stops the remaining models
            // in the loop.
            onModelError(m, 2, ex);
        }

        // The result stays null when beforeModelExecutes vetoes the model.
        return result;
    }

    /**
     * Looks up and executes defined delete auto implementation models within
     * this containing view implementation. Each child model instance must be of
     * the {@link DeletingModel} implementation type.
     * <p>
     * The methods {@link #beforeModelExecutes} and {@link #afterModelExecutes}
     * are called before and after a model is executed.
     *
     * @param context the execution context that will be used when invoking each
     * model.
     * @throws ModelControlException
     */
    public void executeAutoDeletingModels(ModelExecutionContext context)
        throws ModelControlException {
        // Models come back in the order getWebActionModels returns them and are executed in that
        // order.
        Model[] models = getWebActionModels(2);

        for (int i = 0; i < models.length; ++i) {
            executeAutoDeletingModel(context, models[i]);
        }
    }

    /**
     * Tests and executes a "executing" capable model instance. This method does
     * not do any setup work beyond this.
     * <p>
     * The methods {@link #beforeModelExecutes} and {@link #afterModelExecutes}
     * are called before and after the model has been executed.
     *
     * @param context the execution context that will be used when invoking the
     * model.
     * @param m Model the model to test and execute. The model must be
     * {@link ExecutingModel} compatible.
     * @return Object the result of the execution, or <code>null</code> if the
     * model was not executed.
     * @throws ModelControlException
     */
    public Object executeAutoExecutingModel(ModelExecutionContext context, Model m)
        throws ModelControlException {
        if (!(m instanceof ExecutingModel)) {
            throw new IllegalArgumentException("Model must implement " +
                ExecutingModel.class.getName());
        }

        Object result = null;

        try {
            // Execution type 4 is used for executing models, the same number passed to
            // getWebActionModels in executeAutoExecutingModels.
            if (beforeModelExecutes(m, 4)) {
                result = ((ExecutingModel) m).execute(context);
                afterModelExecutes(m, 4);
            }
        }
        catch (ModelControlException ex) {
            onModelError(m, 4, ex);
        }

        return result;
    }

    /**
     * Looks up and executes defined execute auto implementation models within
     * this containing view implementation. Each child model instance must be of
     * the {@link ExecutingModel} implementation type.
     * <p>
     * The methods {@link #beforeModelExecutes} and {@link #afterModelExecutes}
     * are called before and after a model is executed.
     *
     * @param context the execution context that will be used when invoking each
     * model.
     * @throws ModelControlException
     */
    public void executeAutoExecutingModels(ModelExecutionContext context)
        throws ModelControlException {
        Model[] models = getWebActionModels(4);

        for (int i = 0; i < models.length; ++i) {
            executeAutoExecutingModel(context, models[i]);
        }
    }

    /**
     * Tests and executes a "inserting" capable model instance. This method does
     * not do any setup work beyond this.
     * <p>
     * The methods {@link #beforeModelExecutes} and {@link #afterModelExecutes}
     * are called before and after the model has been executed.
     *
     * @param context the execution context that will be used when invoking the
     * model.
     * @param m Model the model to test and execute. The model must be
     * {@link InsertingModel} compatible.
     * @return Object the result of the execution, or <code>null</code> if the
     * model was not executed.
     * @throws ModelControlException
     */
    public Object executeAutoInsertingModel(ModelExecutionContext context, Model m)
        throws ModelControlException {
        if (!(m instanceof InsertingModel)) {
            throw new IllegalArgumentException("Model must implement " +
                InsertingModel.class.getName());
        }

        Object result = null;

        try {
            // Execution type 3 is used for inserting models, the same number passed to
            // getWebActionModels in executeAutoInsertingModels.
            if (beforeModelExecutes(m, 3)) {
                result = ((InsertingModel) m).insert(context);
                afterModelExecutes(m, 3);
            }
        }
        catch (ModelControlException ex) {
            onModelError(m, 3, ex);
        }

        return result;
    }

    /**
     * Looks up and executes defined insert auto implementation models within
     * this containing view implementation. Each child model instance must be of
     * the {@link InsertingModel} implementation type.
     * <p>
     * The methods {@link #beforeModelExecutes} and {@link #afterModelExecutes}
     * are called before and after a model is executed.
     *
     * @param context the execution context that will be used when invoking each
     * model.
     * @throws ModelControlException
     */
    public void executeAutoInsertingModels(ModelExecutionContext context)
        throws ModelControlException {
        Model[] models = getWebActionModels(3);

        for (int i = 0; i < models.length; ++i) {
            executeAutoInsertingModel(context, models[i]);
        }
    }

    /**
     * Tests and executes a "retrieving" capable model instance. This method
     * does not do any setup work beyond this.
     * <p>
     * This method is used to drive execution at display time where certain
     * models are to be executed in anticipation of dependent views requiring
     * access to the data values of the model.
     * <p>
     * The methods {@link #beforeModelExecutes} and {@link #afterModelExecutes}
     * are called before and after the model has been executed.
     *
     * @param context the execution context that will be used when invoking the
     * model.
     * @param m Model the model to test and execute. The model must be
     * {@link RetrievingModel} compatible.
     * @return Object the result of the execution, or <code>null</code> if the
     * model was not executed.
     * @throws ModelControlException
     */
    public Object executeAutoRetrievingModel(DatasetModelExecutionContext context, Model m)
        throws ModelControlException {
        if (!(m instanceof RetrievingModel)) {
            throw new IllegalArgumentException("Model must implement " +
                RetrievingModel.class.getName());
        }

        Object result = null;

        try {
            // Execution type 0 is used for retrieving models, the same number passed to
            // getWebActionModels and to afterAllModelsExecute.
            if (beforeModelExecutes(m, 0)) {
                result = ((RetrievingModel) m).retrieve(context);

                //
                // Dataset models are advanced once after retrieval.
                //
                if (m instanceof DatasetModel) { 
                	((DatasetModel) m).next();
                }
                // The after hook sees a dataset model already advanced past retrieval by the
                // next() call above.
                afterModelExecutes(m, 0);
            }
        }
        catch (ModelControlException ex) {
            // When the default onModelError rethrows, afterModelExecutes is skipped for the
            // failing model.
            onModelError(m, 0, ex);
        }

        return result;
    }

    /**
     * Executes the retrieving models returned by {@link #getWebActionModels}
     * using the current auto-retrieve execution context (see
     * {@link #setAutoRetrieveExecutionContext}), or the context from
     * {@link #createDefaultExecutionContext} if none has been set.
     * <p>
     * After the first model is executed, its location offset is stored in the
     * page session of the parent view bean (see
     * {@link #setWebActionModelOffset}).
     * <p>
     * The methods {@link #beforeModelExecutes} and {@link #afterModelExecutes}
     * are called before and after each model is executed.
     *
     * @exception ModelControlException thrown if a model control error occurs
     * during execution.
     */
    public void executeAutoRetrievingModels()
        throws ModelControlException {
        DatasetModelExecutionContext context;
        // The stored context is set by handleWebAction during request handling and read here at
        // display time.
        context = getAutoRetrieveExecutionContext();

        if (context == null) {
            // With no paging action in this request, retrieval starts at row 0 with a step of 1.
            context = createDefaultExecutionContext();
        }

        executeAutoRetrievingModels(context);
    }

    /**
     * Looks up and executes defined retrieve auto implementation models within
     * this containing view implementation. Each model must be a
     * {@link DatasetModel} and implement {@link RetrievingModel}.
     *
     * @param context the execution context that will be used with each
     * retrieving model.
     * @throws ModelControlException thrown if a model control error occurs
     * during execution.
     * @throws UnsupportedOperationException if a model is not a
     * {@link DatasetModel}.
     */
    public void executeAutoRetrievingModels(DatasetModelExecutionContext context)
        throws ModelControlException {
        Model[] models = getWebActionModels(0);

        for (int i = 0; i < models.length; ++i) {
            //
            // It is an error to have a non-dataset model used in a view
            // capable of view paging.
            //
            if (!(models[i] instanceof DatasetModel)) {
                // The check runs before a model executes, so models before the offending one have
                // already been retrieved when this throws.
                throw new UnsupportedOperationException("Auto executed retrieving models must be of type " +
                    DatasetModel.class.getName());
            }

            // A model vetoed by beforeModelExecutes is still asked for its offset below if it is
            // first.
            executeAutoRetrievingModel(context, models[i]);

            //
            // The offset of the first model is stored as the web action
            // offset for all models.
            //
            if (i == 0) {
                // The offset is read after retrieval and the single next() call, so it reflects
                // the model's current location.
                int offset = ((DatasetModel) models[i]).getLocationOffset();

                setWebActionModelOffset(offset);
            }
        }
    }

    /**
     * Tests and executes a "updating" capable model instance. This method does
     * not do any setup work beyond this.
     * <p>
     * The methods {@link #beforeModelExecutes} and {@link #afterModelExecutes}
     * are called before and after the model has been executed.
     *
     * @param context the execution context that will be used when invoking the
     * model.
     * @param m Model the model to test and execute. The model must be
     * {@link UpdatingModel} compatible.
     * @return Object the result of the execution, or <code>null</code> if the
     * model was not executed.
     * @throws ModelControlException
     */
    public Object executeAutoUpdatingModel(ModelExecutionContext context, Model m)
        throws ModelControlException {
        if (!(m instanceof UpdatingModel)) {
            throw new IllegalArgumentException("Model must implement " +
                UpdatingModel.class.getName());
        }

        Object result = null;

        try {
            // Execution type 1 is used for updating models, the same number passed to
            // getWebActionModels in executeAutoUpdatingModels.
            if (beforeModelExecutes(m, 1)) {
                result = ((UpdatingModel) m).update(context);
                afterModelExecutes(m, 1);
            }
        }
        catch (ModelControlException ex) {
            onModelError(m, 1, ex);
        }

        return result;
    }

    /**
     * Looks up and executes defined update auto implementation models within
     * this containing view implementation. Each child model instance must be of
     * the {@link UpdatingModel} implementation type.
     *
     * @param context the execution context that will be used with each updating
     * model.
     * @throws ModelControlException thrown if an unrecoverable model error
     * occurs.
     */
    public void executeAutoUpdatingModels(ModelExecutionContext context)
        throws ModelControlException {
        Model[] models = getWebActionModels(1);

        for (int i = 0; i < models.length; ++i) {
            executeAutoUpdatingModel(context, models[i]);
        }
    }

    /**
     * Gets the current auto-retrieve execution context.
     *
     * @return the current auto-retrieve execution context or <code>null</code>
     * if the context has not been set.
     */
    protected DatasetModelExecutionContext getAutoRetrieveExecutionContext() {
        return autoRetrieveExecutionContext;
    }

    /**
     * Initializes a execution context instance that is used with "first row"
     * action types.
     *
     * @return DatasetModelExecutionContext initialized with model location
     * 0 and a location step offset of 1.
     */
    public DatasetModelExecutionContext getFirstActionExecutionContext() {
        return new DatasetModelExecutionContextImpl("retrieve",
            0, 1);
    }

    /**
     * Initializes a execution context instance that is used with "last row"
     * action types.
     *
     * @return DatasetModelExecutionContext initialized with model location
     * -1 and a location step offset of 0.
     */
    public DatasetModelExecutionContext getLastActionExecutionContext() {
        // Location -1 with a step of 0 is this class's request for the last row.
        return new DatasetModelExecutionContextImpl("retrieve",
            -1, 0);
    }

    /**
     * Obtains a model instance relative to this view context.
     *
     * @param clazz Class the model class that must be of the Model type
     * @return Model instance matched to the model class given
     */
    public Model getModel(Class clazz) {
        return getRequestContext()
            .getModelManager()
            .getModel(clazz);
    }

    /**
     * Initializes a execution context instance that is used with "next row"
     * action types.
     *
     * @return DatasetModelExecutionContext initialized with the current
     * location offset plus 1 and a step offset of 1.
     */
    public DatasetModelExecutionContext getNextActionExecutionContext() {
        // For example, a stored offset of 5 gives location 6. No upper bound is checked here.
        return new DatasetModelExecutionContextImpl("retrieve",
            getWebActionModelOffset() + 1, 1);
    }

    /**
     * Initializes a execution context instance that is used with "previous row"
     * action types. The current model offset minus 1 is used as location; if
     * that is less than 0, 0 is used instead.
     *
     * @return DatasetModelExecutionContext initialized with the current
     * location offset -1 and a step offset of 1.
     */
    public DatasetModelExecutionContext getPreviousActionExecutionContext() {
        int offset = getWebActionModelOffset() - 1;
        // The offset is clamped at 0, so "previous" on the first row stays there: stored 0 gives
        // location 0, and stored 3 gives 2.
        offset = (offset < 0) ? 0 : offset;

        return new DatasetModelExecutionContextImpl("retrieve",
            offset, 1);
    }

    /**
     * Gets the refresh execution context to be used for "refresh row" actions.
     *
     * @return DatasetModelExecutionContext initialized with the current
     * location offset and a step offset of 1.
     */
    public DatasetModelExecutionContext getRefreshActionExecutionContext() {
        // The stored offset is reused as is, so the same rows are retrieved again, for example
        // after an update.
        return new DatasetModelExecutionContextImpl("retrieve",
            getWebActionModelOffset(), 1);
    }

    /**
     * Obtains the names of all child request completion listeners.
     *
     * @return String[] names of all request completion listener children
     */
    public String[] getRequestCompletionListenerChildNames() {
        // A new array is returned each time, so callers cannot change the list held by this view.
        return (String[]) requestCompletionListenerChildNames.toArray(
            new String[requestCompletionListenerChildNames.size()]);
    }

    /**
     * Obtains the request context for this view instance. If none has been
     * set, it is taken from the nearest ancestor request handler that has one.
     *
     * @return RequestContext the request context instance to be used, or
     * <code>null</code> if none is found
     */
    public RequestContext getRequestContext() {
        // A context found on an ancestor is cached in this field, so later ancestor changes are
        // not seen once it is set.
        if (requestContext == null) {
            View view = getParent();

            while (view != null) {
                // Views that are not request handlers are skipped, and the walk continues to their
                // parents.
                if (view instanceof RequestHandler) {
                    requestContext = ((RequestHandler) view).getRequestContext();

                    // A handler that has no context of its own does not stop the search, and the
                    // walk moves past it.
                    if (requestContext == null) {
                        view = view.getParent();
                    }
                    else {
                        break;
                    }
                }
                else {
                    view = view.getParent();
                }
            }
        }

        // This returns null when no ancestor handler has a context, and callers such as appMessage
        // then fail with NullPointerException.
        return requestContext;
    }

    /**
     * Obtains names of all child request participant.
     *
     * @return String[] names of all request participant children
     */
    public String[] getRequestParticipantChildNames() {
        return (String[]) requestParticipantChildNames.toArray(
            new String[requestParticipantChildNames.size()]);
    }

    /**
     * Gets an active session instance. This method will create a session if
     * none exists for the client communication channel.
     *
     * @return HttpSession the current session instance
     */
    public HttpSession getSession() {
        return getRequestContext()
            .getRequest()
            .getSession(true);
    }

    /**
     * Gets a view bean instance with a default name that matches the class
     * supplied.
     *
     * @param clazz the view class
     * @return ViewBean instance for the container request handler
     */
    public ViewBean getViewBean(Class clazz) {
        return getRequestContext()
            .getViewBeanManager()
            .getViewBean(clazz);
    }

    /**
     * Gets the location offset of the retrieving models. This is obtained from
     * the containing view bean page level session state.
     * <p>
     * If the offset value is not located, 0 is returned by default.
     *
     * @return retrieving model offset
     * @see WebActionHandler
     */
    protected int getWebActionModelOffset() {
        String currentRowKey = getWebActionRowOffsetSessionKey();
        // The offset lives in the parent view bean's page session, so it persists across
        // submissions of the same page. The view must have a parent view bean.
        Object value = getParentViewBean()
            .getPageSessionAttribute(currentRowKey);

        if (value != null) {
            // The stored value is expected to be an Integer, as setWebActionModelOffset writes it.
            // Any other type fails the cast.
            return ((Integer) value).intValue();
        }

        return 0;
    }

    /**
     * Obtains the models that are considered to have part in the web action
     * handling protocol. Specifically, these models will have the auto capable
     * handling applied to them by the automatic execution methods.
     * <p>
     * This method is actually a placeholder with the intentional base
     * implementation returning no models. Subclasses will use this method to
     * manage which models can directly participate in the auto execution
     * lifecycle.
     *
     * @param executionType the type of execution that will be used for any
     * models returned by this method.
     * @return Model array of models that are part of the web action protocol;
     * an empty array if no models are to be used.
     */
    public Model[] getWebActionModels(int executionType) {
        // A new empty array is returned, so the auto execution loops do nothing unless a subclass
        // overrides this.
        return new Model[0];
    }

    /**
     * Gets the page session key name that is used to store the row offset
     * value for request handling views.
     *
     * @return String representing the page session storage key for the
     * current row offset
     */
    protected String getWebActionRowOffsetSessionKey() {
        // The key includes the qualified name, so two paged views in one page keep separate
        // offsets.
        return "jato." + getQualifiedName() + ".webAction.currentRowOffset";
    }

    /**
     * Handles an accepted request invocation. The command is taken from the
     * command descriptor of the invocation, falling back to
     * {@link DefaultRequestHandlingCommand}. The command child is notified
     * before the command is executed.
     *
     * @param anInvocation the request invocation; must be a
     * {@link ViewInvocation}.
     */
    public void handleRequest(Object anInvocation)
        throws Exception {
        // Only invocations built by acceptRequest are expected here; any other object fails the
        // cast.
        ViewInvocation invocation = (ViewInvocation) anInvocation;

        CommandDescriptor commandDescriptor = invocation.getCommandDescriptor();

        if (commandDescriptor == null) {
            commandDescriptor = DefaultRequestHandlingCommand.COMMAND_DESCRIPTOR;
        }

        // A descriptor can carry a ready command instance; otherwise a command is made from its
        // class.
        Command command = commandDescriptor.getCommand();

        if (command == null) {
            Class clazz = commandDescriptor.getCommandClass();

            // A descriptor with neither a command nor a class falls back to the default request
            // handling command class.
            if (clazz == null) {
                clazz = DefaultRequestHandlingCommand.class;
            }

            command = CommandFactory.getCommand(clazz);
        }

        //
        // Notify command field that the command has fired for this request
        // invocation.
        //
        CommandField commandChild = (CommandField) getChild(invocation.getChildName());
        CommandEvent commandEvent = new ViewCommandEvent(commandChild,
            getRequestContext(),
            commandDescriptor.getOperationName(),
            commandDescriptor.getParameters(),
            invocation);
        // The field is notified before execution, so it can act before the command runs.
        commandChild.beforeCommand(commandEvent);

        command.execute(commandEvent);
    }

    /**
     * Provides the basic action handling support for a contained view, using
     * the action types of the {@link WebActionHandler} interface. The select
     * action is not supported.
     *
     * @param actionType variable event type
     */
    public void handleWebAction(int actionType)
        throws IOException, ServletException {
        try {
            switch (actionType) {
                // Paging actions (1 to 4 and 11) only choose the context; the retrieval itself
                // happens later, in beginDisplay.
                case 1:
                    setAutoRetrieveExecutionContext(getFirstActionExecutionContext());
                    break;

                case 4:
                    setAutoRetrieveExecutionContext(getLastActionExecutionContext());
                    break;

                case 2:
                    setAutoRetrieveExecutionContext(getNextActionExecutionContext());
                    break;

                case 3:
                    setAutoRetrieveExecutionContext(getPreviousActionExecutionContext());
                    break;

                case 11:
                    setAutoRetrieveExecutionContext(getRefreshActionExecutionContext());
                    break;

                case 5:
                    System.out.println("actionType [ACTION_SELECT] not supported");
                    break;

                case 6: {
                    ModelExecutionContext context = new ModelExecutionContextBase("update");
                    executeAutoUpdatingModels(context);
                    // After an update, the current rows are retrieved again at display time to
                    // show the changed data. Inserts and deletes below do the same.
                    setAutoRetrieveExecutionContext(getRefreshActionExecutionContext());
                }

                break;

                case 7: {
                    ModelExecutionContext context = new ModelExecutionContextBase("insert");
                    executeAutoInsertingModels(context);
                    setAutoRetrieveExecutionContext(getRefreshActionExecutionContext());
                }

                break;

                case 8: {
                    ModelExecutionContext context = new ModelExecutionContextBase("delete");
                    executeAutoDeletingModels(context);
                    setAutoRetrieveExecutionContext(getRefreshActionExecutionContext());
                }

                break;

                case 9:
					// intentionally left blank for command actions
                	break;

                case 10:
                	// The step -2 is passed to the execute context as given.
                	DatasetModelExecutionContextImpl context = new DatasetModelExecutionContextImpl("execute", 0, -2);
                    executeAutoExecutingModels(context);
                    // Disabling auto retrieve also disables it in all child web action handlers,
                    // so the display does not retrieve models over the execution result.
                    setAutoRetrieveEnabled(false);
                	break;

                default:
                    // Unknown types throw an unchecked exception, which is not wrapped in
                    // ServletException.
                    throw new UnsupportedOperationException("Unkown action type " +
                        actionType);
            }
        }
        catch (ModelControlException e) {
            // Model errors are wrapped so that callers see only the servlet exceptions this method
            // declares.
            throw new ServletException("Model control error during web action handling: " +
                e, e);
        }
    }

    /**
     * Informs the caller that an error occured during model execution and
     * logic to handle this error needs to be performed. If the error is
     * unrecoverable, an {@link ModelControlException} may be thrown as needed.
     * <p>
     * This default implementation rethrows the given exception.
     *
     * @param model Model the model that is producing the error
     * @param executionContext int the execution context that represents the
     * source execution context in which this model occurred.
     * @param exception ModelControlException the current error exception thrown
     * out of the source model.
     * @throws ModelControlException if the recovery logic for this handler also
     * cannot resolve the execution error.
     */
    public void onModelError(Model model, int executionContext,
        ModelControlException exception)
        throws ModelControlException {
        // Subclasses that return normally instead let the auto execution loop go on to the next
        // model, with a null result for the failing one.
        throw exception;
    }

    /**
     * Informs the caller that a model instance had no data available when the
     * model was executed.
     * <p>
     * This implementation does nothing.
     *
     * @param model Model the model that is producing the no data incident
     * @param executionContext int the execution context that represents the
     * source execution context in which this model occurred.
     */
    public final void onNoModelDataAvailable(Model model, int executionContext) {
    }

    /**
     * Handles view children that have been registered with a view during
     * container initialization.
     * <p>
     * All registered children are also checked for Request Participant
     * implementation and Request Completion Listeners, whose names are
     * collected.
     *
     * @param name the view name requesting registration
     * @param type the class of the view instance requesting registration
     */
    public void registerChild(String name, Class type) {
        super.registerChild(name, type);

        // The class is checked against the registered type, not an instance, so names are
        // collected before any child is created. Registering the same name twice adds it twice.
        if (RequestParticipant.class.isAssignableFrom(type)) {
            requestParticipantChildNames.add(name);
        }

        if (RequestCompletionListener.class
                     .isAssignableFrom(type)) {
            requestCompletionListenerChildNames.add(name);
        }
    }

    /**
     * Receives notification that a request was complete and passes it on to
     * all child request completion listeners.
     */
    public void requestComplete() {
        String[] childNames = getRequestCompletionListenerChildNames();

        // Every collected name is notified in registration order, which may create children that
        // were not yet instantiated.
        for (int i = 0; i < childNames.length; ++i) {
            ((RequestCompletionListener) getChild(childNames[i])).requestComplete();
        }
    }

    /**
     * Tells whether the auto retrieving models are executed at display time.
     *
     * @return <code>true</code> if auto retrieval is enabled
     */
    public boolean isAutoRetrieveEnabled() {
        return autoRetrieveEnabled;
    }

    /**
     * Enables/disables execution of the auto retrieving models at display
     * time. The value is initialized at true. The setting is also applied to
     * all children that are {@link WebActionHandler}s.
     *
     * @param autoRetrieveEnabledValue if <code>true</code> retrieving models
     * will be executed with options specified by the paging controls (i.e.
     * first, last, next, previous).
     */
    public void setAutoRetrieveEnabled(boolean autoRetrieveEnabledValue) {
        this.autoRetrieveEnabled = autoRetrieveEnabledValue;
        String[] childNames = getChildNames();

        for (int i = 0; i < childNames.length; ++i) {
            // Only the registered child type is checked, and a matching child is then fetched,
            // which may instantiate it so the flag can be passed on.
            if (WebActionHandler.class.isAssignableFrom(getChildType(
                        childNames[i]))) {
                ((WebActionHandler) getChild(childNames[i])).setAutoRetrieveEnabled(autoRetrieveEnabledValue);
            }
        }
    }

    /**
     * Sets the current auto-retrieve execution context. Retrieving models are
     * executed through {@link #executeAutoRetrievingModels()} when the display
     * begins, and this context will be used at that time.
     *
     * @param value DatasetModelExecutionContext that will be applied for data
     * retrieval context.
     */
    protected void setAutoRetrieveExecutionContext(DatasetModelExecutionContext value) {
        autoRetrieveExecutionContext = value;
    }

    /**
     * Sets the request context for this request handling view.
     *
     * @param value RequestContext instance to set for this view
     * @see RequestContext
     */
    public void setRequestContext(RequestContext value) {
        requestContext = value;
    }

    /**
     * Sets the offset of the retrieving model locations. This value is saved
     * and retrieved at the page session level using the session storage key
     * provided by {@link #getWebActionRowOffsetSessionKey}.
     *
     * @param value int the model location offset to be stored for server
     * persistence
     * @see WebActionHandler
     */
    protected void setWebActionModelOffset(int value) {
        String currentRowKey = getWebActionRowOffsetSessionKey();
        getParentViewBean()
            .setPageSessionAttribute(currentRowKey, new Integer(value));
    }
}
