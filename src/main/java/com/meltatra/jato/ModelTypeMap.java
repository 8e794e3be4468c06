package com.meltatra.jato;

/**
 * Maps a model interface to the class that implements it.
 */
public interface ModelTypeMap {

  /**
   * Returns the implementation class of a model interface.
   *
   * @param modelInterface the model interface
   * @return the class to instantiate
   */
  public Class getModelImplClass(Class modelInterface);
}
