package com.meltatra.jato.view.event;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.view.CommandField;
import com.meltatra.jato.view.ViewInvocation;

import java.util.EventObject;
import java.util.Map;

/**
 * The event handed to a command run for a view's command field.
 */
public class ViewCommandEvent extends EventObject implements CommandEvent {

    /**
     * This is transient, so a deserialized event returns null from getRequestContext.
     */
    private transient RequestContext requestContext;

    private String operationName;

    private Map parameters;

    private ViewInvocation invocation;

    /**
     * Creates the event.
     *
     * @param source the command field that was invoked
     * @param requestContext the context of the request
     * @param operationName the operation name of the command
     * @param parameters the parameters of the command
     * @param invocation the invocation being handled
     */
    public ViewCommandEvent(CommandField source, RequestContext requestContext,
        String operationName, Map parameters, ViewInvocation invocation) {
        // The command field becomes the EventObject source, so getSource returns it as Object.
        // EventObject throws IllegalArgumentException if it is null.
        super(source);
        this.requestContext = requestContext;
        this.operationName = operationName;
        // The caller's map is kept by reference, so later changes to it show through
        // getParameters.
        this.parameters = parameters;
        this.invocation = invocation;
    }

    /**
     * Returns the operation name of the command.
     *
     * @return the operation name
     */
    public String getOperationName() {
        return operationName;
    }

    /**
     * Returns the parameters of the command.
     *
     * @return the parameters
     */
    public Map getParameters() {
        return parameters;
    }

    /**
     * Returns the context of the request.
     *
     * @return the request context
     */
    public RequestContext getRequestContext() {
        return requestContext;
    }

    /**
     * Returns the invocation being handled.
     *
     * @return the invocation
     */
    public ViewInvocation getInvocation() {
        return invocation;
    }
}
