package com.meltatra.jato;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Gives JDBC connections by data source name.
 */
public interface SQLConnectionManager {

  /**
   * Returns a connection to the named data source.
   *
   * @param dataSource the data source name
   * @return a connection
   * @throws SQLException if no connection can be had
   */
  public Connection getConnection(String dataSource) throws SQLException;

  /**
   * Returns a connection to the named data source for a user.
   *
   * @param dataSource the data source name
   * @param user the user name
   * @param password the user's password
   * @return a connection
   * @throws SQLException if no connection can be had
   */
  public Connection getConnection(String dataSource, String user,
      String password) throws SQLException;
}
