package com.oblatro.meridian.messagemanager.tx;

import javax.sql.DataSource;

/**
 * The DataSourceProxy interface simply provides access to the target DataSource, intended for getting the JDBC
 * connection through
 * {@link DataSourceProxy#getTarget()}.
 */
public interface DataSourceProxy extends DataSource {
  /**
   * @return the underlying target DataSource
   */
  DataSource getTarget();
}
