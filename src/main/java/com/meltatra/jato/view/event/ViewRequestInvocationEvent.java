package com.meltatra.jato.view.event;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.ViewInvocation;

import java.util.EventObject;

/**
 * The event handed to a view's request handling method.
 */
public class ViewRequestInvocationEvent extends EventObject
    implements RequestInvocationEvent {

    /**
     * This is transient, so after deserialization getRequestContext returns null.
     */
    private transient RequestContext requestContext;

    private ViewInvocation invocation;

    /**
     * Creates the event.
     *
     * @param source the invoked child
     * @param requestContext the context of the request
     * @param invocation the invocation being handled
     */
    public ViewRequestInvocationEvent(Object source,
        RequestContext requestContext, ViewInvocation invocation) {
        // EventObject throws IllegalArgumentException for a null source, so the invoked child must
        // be given.
        super(source);
        this.requestContext = requestContext;
        // Subclasses pass narrower invocation types through here.
        this.invocation = invocation;
    }

    /**
     * Returns the context of the request being handled.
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
