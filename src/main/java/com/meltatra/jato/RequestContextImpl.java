package com.meltatra.jato;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Default RequestContext. It is not thread-safe and is meant to be used by a single request.
 */
public class RequestContextImpl
  implements RequestContext {

  /**
   * This is used as an attribute flag name for the request.
   * Applications are able to query this attribute from the
   * request to determine whether or not the response has started.
   */
  public static final String FLAG_RESPONSE_STARTED = "jato.responseStarted";

  private String servletName;
  private ServletContext servletContext;
  private HttpServletRequest request;
  private HttpServletResponse response;
  private ViewBeanManager viewBeanManager;
  private ModelManager modelManager;
  private SQLConnectionManager sqlConnectionManager;
  private StringWriter messageStringWriter = new StringWriter();
  private PrintWriter messageWriter;
  /**
   * Listeners are keys of this map, so registering the same listener again has no effect. A
   * HashMap gives no ordering, so listeners are notified in no fixed order.
   */
  private Map requestCompletionListeners = new HashMap();


  /**
   * The servlet objects stay null with this constructor, so getRequestPhase would throw a
   * NullPointerException.
   */
  public RequestContextImpl() {
  }

  public RequestContextImpl(String servletName,
    ServletContext servletContext,
    HttpServletRequest request,
    HttpServletResponse response) {
    this.servletName = servletName;
    this.servletContext = servletContext;
    this.request = request;
    this.response = response;
  }

  public void addRequestCompletionListener(RequestCompletionListener listener) {
    if (listener != null) {
      requestCompletionListeners.put(listener, listener);
    }
  }

  public StringBuffer getMessageBuffer() {
    // hasMessages means a writer exists, so it is flushed before the buffer is read.
    if (hasMessages()) {
      messageWriter.flush();
    }

    return messageStringWriter.getBuffer();
  }

  public PrintWriter getMessageWriter() {
    // The writer is created lazily; asking for it is what makes hasMessages true, even if nothing
    // is written.
    if (messageWriter == null) {
      messageWriter = new PrintWriter(messageStringWriter);
    }

    return messageWriter;
  }

  public ModelManager getModelManager() {
    return modelManager;
  }

  public HttpServletRequest getRequest() {
    return request;
  }

  public int getRequestPhase() {
    // because our algorithm relies on the phase being determined by the
    // state of the response, we will calculate it based on the state
    // instead of one-time setting its value.  This will allow for servlet
    // recursion.
    Object responseStarted = getRequest().getAttribute(FLAG_RESPONSE_STARTED);
    // The phase is read from a request attribute on every call rather than cached, so nested
    // servlet calls on the same request see the current state.
    if(responseStarted != null)
      return(DISPLAY_PHASE);
    return(SUBMIT_PHASE);
  }

  public HttpServletResponse getResponse() {
    return response;
  }

  public SQLConnectionManager getSQLConnectionManager() {
    return sqlConnectionManager;
  }

  public ServletContext getServletContext() {
    return servletContext;
  }

  public String getServletName() {
    return servletName;
  }

  public ViewBeanManager getViewBeanManager() {
    return viewBeanManager;
  }

  public boolean hasMessages() {
    return (messageWriter != null);
  }

  /**
   * Notifies this request context that the response has started.
   * This method should not be called by code outside the framework.
   * That is, not application code.
   *
   * @param requestContext - the current request context
   */
  public static void markResponseStarted (RequestContext requestContext) {
    requestContext.getRequest().setAttribute(FLAG_RESPONSE_STARTED, 
                                                new Boolean(true));
  }
  
  /**
   * Not safe against a listener that adds or removes listeners during notification; the key
   * iterator would then throw ConcurrentModificationException.
   */
  protected void notifyRequestCompletionListeners() {
    Iterator i = requestCompletionListeners.keySet().iterator();

    while (i.hasNext()) {
      ((RequestCompletionListener) i.next()).requestComplete();
    }
  }

  public void removeRequestCompletionListener(
    RequestCompletionListener listener) {
    if (listener != null) {
      requestCompletionListeners.remove(listener);
    }
  }

  public void setModelManager(ModelManager modelManager) {
    this.modelManager = modelManager;
  }

  public void setSQLConnectionManager(SQLConnectionManager sqlConnectionManager) {
    this.sqlConnectionManager = sqlConnectionManager;
  }

  public void setViewBeanManager(ViewBeanManager value) {
    viewBeanManager = value;
  }
}
