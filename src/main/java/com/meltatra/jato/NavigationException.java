package com.meltatra.jato;

import com.meltatra.jato.util.WrapperRuntimeException;
import com.meltatra.jato.view.ViewBean;

/**
 * Thrown by the framework when a navigation error occurs.
 * This is typically some kind of resource not found error.
 * <p/>
 * Application exceptions (subclasses of java.lang.Exception)
 * that must be handled by the framework can be wrapped in
 * NavigationExceptions.
 *
 */
public class NavigationException
  extends WrapperRuntimeException {
  //~ Instance variables ======================================================

  private String targetResource;
  /**
   * Only the four-argument constructor sets these fields; with every other constructor both
   * getters return null.
   */
  private ViewBean targetViewBean;

  //~ Constructors ============================================================

  /**
   * Constructs an instance of
   * <code>NavigationException</code>
   * with a standard error message.
   */
  public NavigationException() {
  }

  /**
   * Constructs an instance of
   * <code>NavigationException</code>
   * with a specified error message.
   *
   * @param msg the detail message to associate with the exception
   */
  public NavigationException(String msg) {
    // Message-only: no root cause and no target is recorded.
    super(msg);
  }

  /**
   * Constructs an instance of
   * <code>NavigationException</code>
   * with a specified error message and the root cause error/exception.
   *
   * @param msg the detail message to associate with the exception
   * @param targetResource the name of the navigation resource that
   *        has been targeted as the destination of the navigation
   * @param targetViewBean the view bean that has been targeted as the
   *        destination of the navigation
   * @param rootCause the <code>java.lang.Throwable</code> object that
   *        caused the original exception
   */
  public NavigationException(String msg, String targetResource,
    ViewBean targetViewBean, Throwable rootCause) {
    // Either target may be null, depending on whether the destination was named by resource or by
    // view bean.
    super(msg, rootCause);
    this.targetResource = targetResource;
    this.targetViewBean = targetViewBean;
  }

  /**
   * Constructs an instance of
   * <code>NavigationException</code>
   * with a specified error message and the root cause error/exception.
   *
   * @param msg the detail message to associate with the exception
   * @param rootCause the <code>java.lang.Throwable</code> object that
   *        caused the original exception
   */
  public NavigationException(String msg, Throwable rootCause) {
    super(msg, rootCause);
  }

  /**
   * Constructs an instance of
   * <code>NavigationException</code>
   * with a specified root cause error/exception.
   *
   * @param rootCause the <code>java.lang.Throwable</code> object that
   *        caused the original exception
   */
  public NavigationException(Throwable rootCause) {
    super(rootCause);
  }

  //~ Methods =================================================================

  /**
   * Returns the name of the navigation resource that has been
   * targeted as the destination of the navigation.
   *
   * @return the resource name of target, if target was specified by
   *         the resource name
   */
  public String getTargetResource() {
    return targetResource;
  }

  /**
   * Returns the view bean that has been targeted as the destination
   * of the navigation.
   *
   * @return the view bean object of target, if target was specified by
   *         the view bean object
   */
  public ViewBean getTargetViewBean() {
    return targetViewBean;
  }
}
