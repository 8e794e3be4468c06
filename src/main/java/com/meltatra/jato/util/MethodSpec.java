package com.meltatra.jato.util;

import java.lang.reflect.Method;

/**
 * Class representing a method.
 */
public class MethodSpec {

  ////////////////////////////////////////////////////////////////////////////
  // Instance variables
  ////////////////////////////////////////////////////////////////////////////

  // Name of this method.
  private String nameSpec;

  /**
   * Set by parseNameSpec. Null means the name need not start with anything in particular.
   */
  private String namePrefix;

  private String nameSuffix;

  // Return type for this method.
  private Class returnType;

  // Argument types for this method.
  private Class[] parameterTypes;

  // -------------------------------------------------------------------------
  // Constructors
  // -------------------------------------------------------------------------

  /**
   * Constructor.
   * 
   * @param name
   *          the name of the method.
   * @param returnType
   *          the method's return Class.
   * @param parameterTypes
   *          an array of parameter classes.
   */
  public MethodSpec(String name, Class returnType, Class[] parameterTypes) {
    this.nameSpec = name;
    this.returnType = returnType;
    this.parameterTypes = parameterTypes;
    // A null name throws NullPointerException here.
    parseNameSpec(name);
  }

  // -------------------------------------------------------------------------
  // Accessors
  // -------------------------------------------------------------------------
  /**
   * Returns the method's name.
   * 
   * @return the method's name.
   */
  public String getNameSpec() {
    return nameSpec;
  }

  // -------------------------------------------------------------------------

  /**
   * Returns the an array of parameter types for this method.
   * 
   * @return the an array of parameter types for this method.
   */
  public Class[] getParameterTypes() {
    return parameterTypes;
  }

  // -------------------------------------------------------------------------

  /**
   * Returns the return type for this method.
   * 
   * @return the return type for this method.
   */
  public Class getReturnType() {
    return returnType;
  }

  // -------------------------------------------------------------------------

  /**
   * Returns whether or not this this spec matches the given Method.
   * 
   * @param method
   *          the Method object to test for match
   * @return true if this MethodSpec matches the given Method.
   */
  public boolean matches(Method method) {
    // An empty prefix or suffix always passes. A spec of just "*" gives suffix "", so it matches
    // every name.
    if (namePrefix != null) {
      if (!method.getName().startsWith(namePrefix)) {
        return false;
      }
    }
    if (nameSuffix != null) {
      if (!method.getName().endsWith(nameSuffix)) {
        return false;
      }
    }
    // A spec with no "*" names one method exactly.
    if (nameSpec.indexOf("*") == -1 && !method.getName().equals(nameSpec)) {
      return false;
    }
    // Types are compared by identity, so a subclass return type does not match. A void method
    // matches only void.class.
    if (method.getReturnType() != getReturnType()) {
      return false;
    }
    if (method.getParameterTypes().length != getParameterTypes().length) {
      return false;
    }

    // Parameter types must be identical and in the same order. Subtypes do not match.
    for (int i = 0; i < getParameterTypes().length; i++) {
      if (method.getParameterTypes()[i] != getParameterTypes()[i]) {
        return false;
      }
    }
    return true;
  }

  // Splits the name spec at an optional "*" into a prefix and a suffix.
  private void parseNameSpec(String nameSpec) {
    // Only the first "*" splits the name; any later "*" stays literal. "get*" gives prefix "get",
    // "*Action" gives suffix "Action", and "handle*Request" gives both.
    int starIdx = nameSpec.indexOf("*");
    if (starIdx != -1) {
      if (starIdx == 0) {
        namePrefix = null;
        nameSuffix = nameSpec.substring(starIdx + 1);
      } else if (starIdx == (nameSpec.length() - 1)) {
        namePrefix = nameSpec.substring(0, starIdx);
        nameSuffix = null;
      } else {
        namePrefix = nameSpec.substring(0, starIdx);
        nameSuffix = nameSpec.substring(starIdx + 1);
      }
    } else {
      // With no "*", the whole name becomes the prefix; matches then asks for the whole name.
      namePrefix = nameSpec;
      nameSuffix = null;
    }
  }

}
