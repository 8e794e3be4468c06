package com.meltatra.jato;

import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Per-request access to the servlet objects and the request-scoped managers.
 */
public interface RequestContext {
  /**
   * The first phase of handling a request, before the response
   * has started.
   */
  public static final int SUBMIT_PHASE  = 0x0001;

  /**
   * The second phase of handling a request, after the response
   * has started.
   */
  public static final int DISPLAY_PHASE  = 0x0002;

  /**
   * Adds a RequestCompletionListener to this request context.
   *
   * @param listener a RequestCompletionListener object
   */
  public void addRequestCompletionListener(RequestCompletionListener listener);

  /**
   * Returns the string buffer to which all messages can be added.
   *
   * @return a string buffer
   */
  public StringBuffer getMessageBuffer();

  /**
   * Returns the writer object to which all messages can be added.
   *
   * @return a print writer object
   */
  public PrintWriter getMessageWriter();

  /**
   * Returns the ModelManager instance for this request.
   *
   * @return the ModelManager instance for this request.
   */
  public ModelManager getModelManager();

  /**
   * Gets the request object for this context.
   *
   * @return the request object
   */
  public HttpServletRequest getRequest();

  /**
   * Returns the current phase of the request.
   * @return  SUBMIT_PHASE or DISPLAY_PHASE, depending on which
   * phase the request is in.
   */
  public int getRequestPhase();

  /**
   * Gets the response object for this context.
   *
   * @return the response object
   */
  public HttpServletResponse getResponse();

  /**
   * Returns the SQLConnectionManager instance for this request.
   *
   * @return the SQLConnectionManager instance for this request.
   */
  public SQLConnectionManager getSQLConnectionManager();

  /**
   * Returns the servlet context to which this request context belongs.
   *
   * @return the servlet context
   */
  public ServletContext getServletContext();

  /**
   * Returns the name of the servlet to which this request context
   * belongs. Use this when you deploy multiple servlets within the same
   * servlet context. Application code can then use this information to
   * determine which properties file to load or which locale it needs
   * to use.
   *
   * @return the servlet name
   */
  public String getServletName();

  /**
   * Returns the ViewBeanManager instance for this request.
   *
   * @return the ViewBeanManager instance for this request.
   */
  public ViewBeanManager getViewBeanManager();

  /**
   * Checks if a message has been written to this request.
   *
   * @return true if messages have been written
   */
  public boolean hasMessages();

  /**
   * Removes a RequestCompletionListener registered with this request context.
   *
   * @param listener a RequestCompletionListener object
   */
  public void removeRequestCompletionListener(
    RequestCompletionListener listener);
}
