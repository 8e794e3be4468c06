package com.meltatra.jato.model;

/**
 * A plain implementation of <code>ModelExecutionContext</code>.
 */
public class ModelExecutionContextBase implements ModelExecutionContext {

  /**
   * Stays null when the no-argument constructor is used and setOperationName is never called.
   */
  private String operationName;

  /**
   * Creates a context without an operation name.
   */
  public ModelExecutionContextBase() {
  }

  /**
   * Creates a context for an operation.
   *
   * @param operationName the operation name
   */
  public ModelExecutionContextBase(String operationName) {
    this.operationName = operationName;
  }

  /**
   * Returns the name of the operation to execute.
   *
   * @return the operation name
   */
  public String getOperationName() {
    return operationName;
  }

  /**
   * Sets the name of the operation to execute.
   *
   * @param value the operation name
   */
  public void setOperationName(String value) {
    // Mutable, so one context object can be reused for different operations.
    operationName = value;
  }
}
