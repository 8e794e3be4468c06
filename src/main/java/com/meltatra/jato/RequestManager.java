package com.meltatra.jato;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Provides access to many of the RequestContext elements from a centralized
 * location.
 * This is useful for those occasions in which you need to
 * access one or more elements of the request context, but do not have
 * explicit access to the context itself (e.g. in a utility method that does
 * not know the request unless it is passed in).
 *
 */
public class RequestManager {
  /**
   * Inheritable, so threads spawned during a request see the same context.
   */
  private static InheritableThreadLocal requestContexts =
    new InheritableThreadLocal();

  /**
   * Only static members; no instances are created.
   */
  private RequestManager() {
  }

  /**
   * Returns the request object associated with the current request
   * context.
   *
   * @return javax.servlet.http.HttpServletRequest
   */
  public static HttpServletRequest getRequest() {
    RequestContext context;
    HttpServletRequest result = null;

    // When the option is off, every getter returns null even if a context has been set.
    if (ApplicationServletBase.OPTION_ENABLE_REQUEST_MANAGER_SUPPORT) {
      context = getRequestContext();

      if (context != null) {
        result = context.getRequest();
      }
    }

    return result;
  }

  /**
   * Returns the current RequestContext object. If no context has been
   * set for this thread, returns null.
   *
   * @return Reference to RequestContext object for this thread
   */
  public static RequestContext getRequestContext() {
    // This getter is not gated by the option flag, unlike the others.
    return (RequestContext) requestContexts.get();
  }

  /**
   * Returns the response object associated with the current request
   * context.
   *
   * @return javax.servlet.http.HttpServletResponse
   */
  public static HttpServletResponse getResponse() {
    RequestContext context;
    HttpServletResponse result = null;

    if (ApplicationServletBase.OPTION_ENABLE_REQUEST_MANAGER_SUPPORT) {
      context = getRequestContext();

      if (context != null) {
        result = context.getResponse();
      }
    }

    return result;
  }

  /**
   * Returns the session associated with the current request context.
   *
   * @return  javax.servlet.http.HttpSession
   */
  public static HttpSession getSession() {
    RequestContext context;
    HttpSession result = null;

    if (ApplicationServletBase.OPTION_ENABLE_REQUEST_MANAGER_SUPPORT) {
      context = getRequestContext();

      if (context != null) {
        // Uses getSession(), which creates a session if none exists.
        result = context.getRequest().getSession();
      }
    }

    return result;
  }

  /**
   * Sets the RequestContext object for the current thread.
   *
   * @param context Reference to RequestContext object for this thread
   */
  protected static void setRequestContext(RequestContext context) {
    // The value stays bound to a pooled thread until it is replaced.
    requestContexts.set(context);
  }
}
