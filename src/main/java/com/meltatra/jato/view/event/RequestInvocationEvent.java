package com.meltatra.jato.view.event;

import com.meltatra.jato.RequestContext;

/**
 * The event handed to a request handling method.
 */
public interface RequestInvocationEvent {

    /**
     * Returns the context of the request being handled.
     *
     * @return the request context
     */
    public RequestContext getRequestContext();
}
