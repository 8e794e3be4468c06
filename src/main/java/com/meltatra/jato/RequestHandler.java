package com.meltatra.jato;

import javax.servlet.http.HttpServletRequest;

/**
 * This interface defines methods that a RequestHandler object must implement.
 * It must also implement RequestParticipant.setRequestContext() and
 * getRequestContext().
 * The setRequestContext() method is defined by the RequestParticipant
 * interface. The getRequestContext() method is defined here only to provide
 * RequestHandlers with access to the RequestContext object associated with
 * it when they are plumbed into the request.
 */
public interface RequestHandler extends RequestParticipant {
  /**
   * Returns the request context object associated with this handler.
   *
   * @return the RequestContext object associated with this handler.
   */
  public RequestContext getRequestContext();

  /**
   * Allows the handler object to specify the criteria it plans to
   * pass to the handleRequest() method.
   *
   * @param request the servlet request
   * @return the criteria to be passed to handleRequest()
   */
  public Object acceptRequest(HttpServletRequest request);

  /**
   * Handles the request.
   *
   * @param criteria the value returned the previous call to acceptRequest()
   * @exception   Exception thrown by handleRequest
   */
  public void handleRequest(Object criteria)
    throws Exception;
}
