/*
 * Builds Oracle-specific SQL text for a message table and hands out prepared statements made from
 * it. init first runs the base initialisation, then derives a select-for-update string and an
 * update-with-empty-clobs string from the table's key fields, its message columns and the
 * connector type. The two getters prepare statements from those stored strings, so init must have
 * run before either getter is called.
 */
package com.oblatro.meridian.runtime.receptacle.database;

import com.oblatro.meridian.runtime.common.DatabaseInfo;
import com.oblatro.meridian.util.sql.DatabaseException;
import com.oblatro.meridian.util.sql.StatementTransformer;
import com.oblatro.meridian.util.sql.TableInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

class OracleSQLPreparedStatementFactory extends PreparedStatementFactory
{

  public static final String _revision = "$Id: OracleSQLPreparedStatementFactory.java,v 1.14 2008-11-18 12:56:34 devuser1 Exp $";
  private static Logger logger = Logger.getLogger(OracleSQLPreparedStatementFactory.class.getName());
  public static final String TOP_ROW_SELECT_WHERE = " WHERE ROWNUM <=1";
  public static final String TOP_ROW_SELECT_PART_WHERE = " AND ROWNUM <=1";
  private String selectForUpdate = null;
  private String updateWithEmptyClobs = null;

  /**
   * @param messageTable
   *            Details about the table (from the DatabaseInfo class).
   * @param tableInfo
   *            Info about the reading or writing of the table.
   * @throws DatabaseException
   *             If there is an error creating the statements.
   */
  protected void init(DatabaseInfo.MessageTable messageTable, TableInfo tableInfo)
      throws DatabaseException
  {
    // The base initialisation must run first, because the next lines read the inherited
    // connectorInfo.
    super.init(messageTable, tableInfo);

    makeSelectForUpdate(messageTable, tableInfo, connectorInfo.getConnectorType());
    makeUpdateWithEmptyClobs(messageTable, tableInfo, connectorInfo.getConnectorType());
  }

  /**
   * Each call prepares a new statement on the caller's connection and does not close it, so
   * closing is left to the caller.
   */
  public PreparedStatement getSelectForUpdate(Connection cnn) throws SQLException
  {
    return cnn.prepareStatement(selectForUpdate);
  }

  public PreparedStatement getUpdateWithEmptyClobs(Connection cnn) throws SQLException
  {
    return cnn.prepareStatement(updateWithEmptyClobs);
  }

  /*
   * Build the update statement for the message columns with empty clobs,
   * keyed on the key fields.
   */
  protected void makeUpdateWithEmptyClobs(DatabaseInfo.MessageTable messageTable, TableInfo tableInfo,
      String connectorType) throws DatabaseException
  {
    Map columnsInMessage = tableInfo.getColumnsInMessage();
    List columnNamesInMessage = tableInfo.getColumnNamesInMessageList();
    List keyFields = tableInfo.getKeyFields();

    // Passes the column map, the ordered column-name list and the key fields together, and stores
    // the resulting string for getUpdateWithEmptyClobs.
    updateWithEmptyClobs = StatementTransformer.getUpdateWithEmptyClobs(messageTable.tableName, columnsInMessage,
        columnNamesInMessage, keyFields, connectorType);
    logger.debug("makeUpdateWithEmptyClobs: updateWithEmptyClobs is: \n" + updateWithEmptyClobs);
  }

  protected void makeSelectForUpdate(DatabaseInfo.MessageTable messageTable, TableInfo tableInfo,
      String connectorType) throws DatabaseException
  {
    // Only the table name, the key fields and the connector type shape this select string; message
    // columns are not passed.
    selectForUpdate = StatementTransformer.getSelectForUpdate(messageTable.tableName, tableInfo.getKeyFields(),
        connectorType);
    logger.debug("makeSelectForUpdate: selectForUpdate is: \n " + selectForUpdate);
  }

}
