package com.meltatra.jato.model.sql;

import com.meltatra.jato.model.ModelExecutionContext;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Execution context of an SQL model: the connection and statement to use.
 */
public interface SQLModelExecutionContext extends ModelExecutionContext {

  /**
   * Returns the connection to execute on.
   *
   * @return the connection, or <code>null</code>
   */
  public Connection getConnection();

  /**
   * Returns the statement to execute with.
   *
   * @return the statement, or <code>null</code>
   */
  public Statement getStatement();
}
