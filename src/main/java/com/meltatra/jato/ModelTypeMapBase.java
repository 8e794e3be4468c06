/*
 * Maps model interfaces to implementation classes through one static map shared by every instance.
 * Subclasses register pairs with addModelInterfaceMapping, and each lookup falls back to the
 * interface itself.
 */
package com.meltatra.jato;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ModelTypeMapBase implements ModelTypeMap {
  //~ Static variables/initializers ===========================================

  private static Map typeMap = Collections.synchronizedMap(new HashMap());

  //~ Methods =================================================================

  protected static void addModelInterfaceMapping(Class modelInterface,
    Class modelImplementation) {
    typeMap.put(modelInterface, modelImplementation);
  }

  public Class getModelImplClass(Class modelInterface) {
    if (modelInterface == null) {
      throw new NullPointerException("Model interface cannot be null");
    }

    Class result = (Class) typeMap.get(modelInterface);

    // With no registered pair, the interface class is returned, so a caller instantiating the
    // result gets the class it passed in.
    if (result == null) {
      result = modelInterface;
    }

    return result;
  }
}
