/*
 * Callback given a JDBC Connection that returns nothing and may throw.
 */
package com.oblatro.meridian.messagemanager.tx;

import java.sql.Connection;

public interface ConnectionRunnable {
  void doRun(Connection connection) throws Exception;
}
