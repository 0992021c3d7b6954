/*
 * Callback given a JDBC Connection, returning a value; it may throw any Exception.
 */
package com.oblatro.meridian.messagemanager.tx;

import java.sql.Connection;

public interface ConnectionCallable<T> {
  T call(Connection connection) throws Exception;
}
