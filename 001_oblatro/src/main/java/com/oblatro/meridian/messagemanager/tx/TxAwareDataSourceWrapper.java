/*
 * Turns a DataSource into the instance callers should use in its place.
 */
package com.oblatro.meridian.messagemanager.tx;

import javax.sql.DataSource;

public interface TxAwareDataSourceWrapper {
  DataSource wrap(DataSource dataSource);
}
