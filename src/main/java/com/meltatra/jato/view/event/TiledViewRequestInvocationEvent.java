package com.meltatra.jato.view.event;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.TiledViewInvocation;

/**
 * The event handed to a tiled view's request handling method.
 */
public class TiledViewRequestInvocationEvent extends ViewRequestInvocationEvent {

    /**
     * Creates the event.
     *
     * @param source the invoked child
     * @param requestContext the context of the request
     * @param invocation the tiled invocation being handled
     */
    public TiledViewRequestInvocationEvent(Object source,
        RequestContext requestContext, TiledViewInvocation invocation) {
        // This adds no state. getInvocation returns the tiled invocation typed as ViewInvocation,
        // so callers must cast.
        super(source, requestContext, invocation);
    }
}
