/*
 * Replaces a DataSource that TxAwareType recognises with TxAwareDataSource.INSTANCE and passes any
 * other source through unchanged.
 */
package com.oblatro.meridian.messagemanager.tx;

import javax.sql.DataSource;

import org.apache.commons.lang.Validate;

public class TxAwareDataSourceWrapperImpl implements TxAwareDataSourceWrapper {
  @Override
  public DataSource wrap(DataSource dataSource) {
    Validate.notNull(dataSource, "dataSource should not be null.");
    // A source that is already a TxAwareDataSource comes back as the same object, so wrapping
    // twice changes nothing.
    if (TxAwareDataSource.class.isInstance(dataSource)) {
      return dataSource;
    }
    // apply only on transaction datasource defined with TxAwareType value
    TxAwareType txAwareType = TxAwareType.valueOfByDataSource(dataSource);
    if (txAwareType != null) {
      switch (txAwareType) {
        case GLOBAL_ARCHIVE:
          // should never happen
          throw new IllegalStateException("Error while retrieving archive datasource. Please report a bug to developer with stacktrace.");
        case LOCAL_ARCHIVE:
        case GLOBAL:
        case LOCAL:
          return TxAwareDataSource.INSTANCE;
        default:
          break;
      }
    }
    // A source with no matching type, where valueOfByDataSource gave null, is returned untouched.
    return dataSource;
  }
}
