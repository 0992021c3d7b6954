package com.oblatro.meridian.runtime.receptacle.database;

import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;

/**
 * Supplies the result set reader, statement filler and statement factory for the database vendor
 * of a connector. Only the vendor "Oracle" has its own plugins; every other vendor, including a
 * missing one, uses the generic SQL plugins. Each call returns a new plugin.
 */
public class VendorPluginFactory {

  private final boolean oracle;

  public VendorPluginFactory(ConnectorInfo connectorInfo) {
    this.oracle = "Oracle".equals(connectorInfo.getDatabaseVendor());
  }

  public ResultSetReader getResultSetReader() {
    return oracle ? new OracleSQLResultSetReader() : new ResultSetReader();
  }

  public StatementFiller getStatementFiller() {
    return oracle ? new OracleSQLStatementFiller() : new StatementFiller();
  }

  public StatementFactory getStatementFactory() {
    return oracle ? new OracleSQLStatementFactory() : new StatementFactory();
  }
}
