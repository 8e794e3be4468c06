package com.meltatra.jato;

import com.meltatra.jato.util.WrapperRuntimeException;
import com.meltatra.jato.view.ViewBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages the creation and retrieval of ViewBean instances for a specific
 * request/response. It also ensures that a view bean is not created twice
 * during the processing of a single request.
 *
 */
public class ViewBeanManager {
  /**
   * Describes the single-argument (RequestContext) constructor signature that view beans may
   * declare.
   */
  private static final Class [] CONSTRUCTOR_PARAMS = new Class [] {
      RequestContext.class
    };

  private RequestContext requestContext;
  private String basePackageName;
  private Map instanceMap = new HashMap();
  /**
   * Built once per manager, so every view bean it creates receives the same context.
   */
  private Object [] constructorParams;

  /**
   * Constructs an instance through which a certain request can obtain
   * its ViewBean instances.
   *
   * @param requestContext The request being processed.
   * @param basePackageName The package to which all ViewBean objects
   *        of this instance are to be relative.
   */
  public ViewBeanManager(RequestContext requestContext,
    String basePackageName) {
    // requestContext is not checked here; a null value would break instantiation through
    // setRequestContext.
    if (basePackageName == null) {
      throw new IllegalArgumentException(
        "basePacakgeName parameter cannot be null");
    }

    this.requestContext = requestContext;
    this.basePackageName = basePackageName;
    constructorParams = new Object [] { requestContext };
  }

  /**
   * Returns the base package name used by this manager. All ViewBean
   * object are assumed to be relative to that base package.
   *
   * @return The base package name.
   */
  public String getBasePackageName() {
    return basePackageName;
  }

  public ViewBean getLocalViewBean(String localViewBeanName)
    throws ClassNotFoundException {
    // Example: base "app.pages" with name "Home" gives "app.pages.HomeViewBean".
    String className = getBasePackageName() + "." + localViewBeanName
      + "ViewBean";

    return getViewBeanByClassName(className);
  }

  /**
   * Gets an instance of the given class representing a ViewBean object.
   * If an instance of that class has already been obtained for this
   * request, that instance is returned. Otherwise, it is instantiated,
   * registered with the manager, and returned to the caller.
   *
   * @param clazz The ViewBean class to be instantiated.
   * @return An instance of the specified class.
   */
  public ViewBean getViewBean(Class clazz) {
    // The cache is keyed by the exact class, so each class gets one instance per request.
    ViewBean result = (ViewBean) instanceMap.get(clazz);

    if (result != null) {
      return result;
    }

    try {
      // fetch the (RequestContext) constructor of the bean
      Constructor constructor = null;
      try {
        // getConstructor only finds public constructors; a non-public one falls back to the
        // no-argument path.
        constructor = clazz.getConstructor(CONSTRUCTOR_PARAMS);
      } catch (NoSuchMethodException ex) { // NOPMD
      }

      if (constructor == null) {
        // If no (RequestContext) constructor, instantiate and set the context
        result = (ViewBean) clazz.newInstance();
        result.setRequestContext(requestContext);
      } else {
        // Otherwise, instantiate the view bean through its
        // (RequestContext) constructor.
        result = (ViewBean) constructor.newInstance(constructorParams);

        // make sure the bean is able to respond to getRequestContext()
        if(result.getRequestContext() == null)
          result.setRequestContext(requestContext);
      }
    } catch (InstantiationException e) {
      // Every reflection failure becomes an unchecked WrapperRuntimeException.
      throw new WrapperRuntimeException(
        "Error instantiating class \"" + clazz.getName() + "\"", e);
    } catch (IllegalAccessException e) {
      throw new WrapperRuntimeException("Error accessing class \""
        + clazz.getName() + "\"", e);
    } catch (InvocationTargetException e) {
      // Unwraps the constructor's own exception so the real cause is what gets reported.
      throw new WrapperRuntimeException(
        "Error invoking " + clazz.getName() + "(RequestContext) "
        + "constructor",
        e.getTargetException());
    }

    // If a bean registered itself in its constructor, this call keeps that first instance.
    registerInstance(result);

    return result;
  }

  public ViewBean getViewBean(String className)
    throws ClassNotFoundException {
    Class clazz = Class.forName(className);

    // Rejects classes that are not ViewBeans before reflection is used to instantiate them.
    if (!ViewBean.class.isAssignableFrom(clazz)) {
      throw new IllegalArgumentException("Class \"" + className
        + "\" must implement "
        + ViewBean.class.getName());
    }

    return getViewBean(clazz);
  }

  /**
   * This method behaves exactly like
   * <code>getViewBean(String)</code>.
   */
  public ViewBean getViewBeanByClassName(String className)
    throws ClassNotFoundException {
    return getViewBean(className);
  }

  /**
   * This method behaves like
   * <code>getViewBean(String)</code>, but appends the
   * suffix "ViewBean" to the <code>localViewBeanName</code> parameter,
   * prepends it with the base package name,
   * and then invokes <code>getViewBean(String)</code> method.
   */
  public ViewBean getViewBeanByName(String localViewBeanName)
    throws ClassNotFoundException {
    return getLocalViewBean(localViewBeanName);
  }

  /**
   * Performs notification of request completion to all registered
   * RequestCompletionListeners. This final implementation does nothing.
   *
   */
  public final void notifyRequestCompletionListeners() {
  }

  /**
   * Registers a newly instantiated ViewBean object so that this
   * manager knows that the object is part of the plumbed in
   * population tree.
   *
   * @param viewBean The ViewBean object to be registered.
   */
  public void registerInstance(ViewBean viewBean) {
    Class clazz = viewBean.getClass();

    // The first instance registered for a class wins, and later ones are ignored.
    if (!instanceMap.containsKey(clazz)) {
      instanceMap.put(clazz, viewBean);

      if (viewBean instanceof RequestCompletionListener) {
        requestContext.addRequestCompletionListener((
            (RequestCompletionListener) viewBean));
      }
    }
  }
}
