package com.meltatra.jato.util;

import com.meltatra.jato.Log;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches, per class, the public methods that match a set of method
 * specifications, keyed by method name. A method specification name may
 * contain a single &quot;*&quot; wildcard that separates a required name prefix
 * and suffix.
 */
public class MethodRegistry {

  ////////////////////////////////////////////////////////////////////////////
  // Instance variables
  ////////////////////////////////////////////////////////////////////////////

  // Specifications of all methods that this registry will accept.
  private MethodSpec[] specs;

  // A map(<Class clazz>,<Map methods>) for each registered class.
  private Map methods =
      Collections.synchronizedMap(new HashMap());

  // -------------------------------------------------------------------------
  // Constructors
  // -------------------------------------------------------------------------

  /**
   * Constructs a <code>MethodRegistry</code> instance using the given
   * MethodSpec.
   * 
   * @param spec
   *          the single method spec to register
   */
  public MethodRegistry(MethodSpec spec) {
    this.specs = new MethodSpec[] { spec };
  }

  // -------------------------------------------------------------------------

  /**
   * Constructs a <code>MethodRegistry</code> instance using the given method
   * specifications.
   * 
   * @param specs
   *          the list of MethodSpecs to register
   */
  public MethodRegistry(MethodSpec[] specs) {
    this.specs = specs;
  }

  // -------------------------------------------------------------------------

  /**
   * Returns the Method with the specified name from the internal map of methods
   * for the given Class.
   * 
   * @param clazz
   *          the Class to lookup methods for
   * @param methodName
   *          the name of the Method to return
   * @return the Method with the specified name for the given Class
   */

  public Method getMethod(Class clazz, String methodName) {
    // Returns null when the class was never passed to registerMethods or has no matching method of
    // that name.
    Map methodMap = getMethodMap(clazz);
    if (methodMap != null) {
      return (Method) methodMap.get(methodName);
    }
    return null;
  }

  // -------------------------------------------------------------------------

  /**
   * Returns the internal map of methods for the given Class.
   * 
   * @param clazz
   *          the Class to lookup methods for
   * @return Map of Methods for the given Class
   */
  public Map getMethodMap(Class clazz) {
    // Returns the stored HashMap itself, not a copy, and that map is not synchronized.
    return (Map) methods.get(clazz);
  }

  // -------------------------------------------------------------------------

  /**
   * Returns the list of MethodSpecs objects.
   * 
   * @return the list of MethodSpecs objects
   */
  public MethodSpec[] getMethodSpecs() {
    return specs;
  }

  // -------------------------------------------------------------------------

  /**
   * Finds the methods of the specified Class that match the registered
   * specifications and caches them locally, unless the Class was already
   * registered.
   * 
   * @param clazz
   *          the Class to register methods for
   */
  public void registerMethods(Class clazz) {
    // This check without the lock keeps the common already-registered path free of the map lock.
    if (methods.get(clazz) != null) {
      return;
    }

    synchronized (methods) {
      // The check is repeated under the lock, so two threads racing on the same class build its
      // map only once.
      if (methods.get(clazz) != null) {
        return;
      }
      Map methodMap = new HashMap();
      MethodSpec[] methodSpecs = getMethodSpecs();
      Method[] methodArray = clazz.getMethods();
      for (int i = 0; i < methodArray.length; i++) {
        for (int j = 0; j < methodSpecs.length; j++) {
          if (methodSpecs[j].matches(methodArray[i])) {
            Log.log(Log.JATO_TRACE,
                "Registered method \"" + clazz.getName() + "."
                    + methodArray[i].getName() + "\"");
            // Methods are keyed by name only. When several overloads match, the one that comes
            // last in getMethods() wins. A method that matches several specs is logged and put
            // once per spec.
            methodMap.put(methodArray[i].getName(), methodArray[i]);
          }
        }
      }
      // The map is stored only after it is fully built, so a lookup never sees a partly filled
      // map.
      methods.put(clazz, methodMap);
    }
    return;
  }
}
