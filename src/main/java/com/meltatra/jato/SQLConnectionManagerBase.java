/*
 * Opens JDBC connections from a data source name, which is first translated through a static name
 * map shared by all instances. A static flag picks the route: a JNDI lookup of a DataSource, or
 * DriverManager with the name used as a JDBC URL. The instance getConnection methods delegate to
 * the static obtainConnection, so the map and the flag apply process-wide.
 */
package com.meltatra.jato;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class SQLConnectionManagerBase
  implements SQLConnectionManager {
  private static Map dataSourceNameMap = new HashMap();
  private static boolean usingJNDI = false;

  public static void addDataSourceMapping(String dataSourceName,
    String mappedValue) {
    dataSourceNameMap.put(dataSourceName, mappedValue);
  }

  public Connection getConnection(String dataSource)
    throws SQLException {
    return obtainConnection(dataSource);
  }

  public Connection getConnection(String dataSource, String user,
    String password)
    throws SQLException {
    return obtainConnection(dataSource, user, password);
  }

  protected static String getMappedDataSourceName(String dataSourceName) {
    String result = (String) dataSourceNameMap.get(dataSourceName);

    // Names without a mapping pass through unchanged.
    if (result == null) {
      result = dataSourceName;
    }

    return result;
  }

  public static boolean isUsingJNDI() {
    return usingJNDI;
  }

  public static Connection obtainConnection(String dataSource)
    throws SQLException {
    return obtainConnection(dataSource, null, null);
  }

  public static Connection obtainConnection(String dataSource, String user,
    String password)
    throws SQLException {
    Connection con = null;

    try {
      dataSource = getMappedDataSourceName(dataSource);

      if (usingJNDI) {
        // Credentials are used only when user is non-null; a non-null user with a null password
        // still takes this branch.
        if (user != null) {
          Context context = new InitialContext();
          DataSource jdbcDataSource = (DataSource) context.lookup(dataSource);

          if (jdbcDataSource == null) {
            throw new IllegalArgumentException("JNDI datasource \""
              + dataSource + "\" not found in initial context");
          }

          con = jdbcDataSource.getConnection(user, password);
        } else {
          Context context = new InitialContext();
          DataSource jdbcDataSource = (DataSource) context.lookup(dataSource);

          if (jdbcDataSource == null) {
            throw new IllegalArgumentException("JNDI datasource \""
              + dataSource + "\" not found in initial context");
          }

          con = jdbcDataSource.getConnection();
        }
      } else {
        if (user != null) {
          Properties info = new Properties();
          // Properties is a Hashtable, so a null password makes put throw NullPointerException,
          // which the generic catch below turns into an SQLException.
          info.put("user", user);
          info.put("password", password);
          con = DriverManager.getConnection(dataSource, info);
        } else {
          con = DriverManager.getConnection(dataSource);
        }
      }

      return con;
    } catch (NamingException ex) {
      throw new SQLException(ex.toString(true));
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new SQLException(ex.toString());
    }
  }

  /**
   * The flag is static, so this switches the route for every later call in the process.
   */
  public static void setUsingJNDI(boolean value) {
    usingJNDI = value;
  }
}
