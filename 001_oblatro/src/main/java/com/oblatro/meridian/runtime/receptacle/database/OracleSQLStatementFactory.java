package com.oblatro.meridian.runtime.receptacle.database;

import com.oblatro.meridian.runtime.common.DatabaseInfo;
import com.oblatro.meridian.util.sql.DatabaseException;
import com.oblatro.meridian.util.sql.DatabaseProductUtil;
import com.oblatro.meridian.util.sql.StatementTransformer;
import com.oblatro.meridian.util.sql.TableInfo;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Statement factory for SQL statements written explicitly for the Oracle database, such as the select for update
 * and the update with empty clobs used for columns containing large objects.
 */
class OracleSQLStatementFactory extends StatementFactory
{
  /**
   * This constant defines the revision label for the file.
   */
  public static final String _revision =
      "$Id: OracleSQLStatementFactory.java,v 1.14 2011-11-28 12:56:34 devuser3 Exp $"; //$NON-NLS-1$
  /**
   * This factory builds its statements from the vendor SQL template prefix rather than the raw
   * connector type.
   */
  private static Logger logger = Logger.getLogger(OracleSQLStatementFactory.class.getName());
  public static final String TOP_ROW_SELECT_WHERE = " WHERE ROWNUM <=1";
  public static final String TOP_ROW_SELECT_PART_WHERE = " AND ROWNUM <=1";
  private String selectForUpdate = null;
  private String updateWithEmptyClobs = null;

  /**
   * Prepare the templates.
   * 
   * @param messageTable
   *            Details about the table (from the DatabaseInfo class).
   * @param tableInfo
   *            Info about the reading or writing of the table.
   * @throws DatabaseException
   *             If there is an error loading the SQL templates or creating the statements.
   */
  protected void init(DatabaseInfo.MessageTable messageTable, TableInfo tableInfo) throws DatabaseException
  {
    // The superclass init sets connectorInfo, which the prefix lookup below needs.
    super.init(messageTable, tableInfo);
    //
    // Determine the correct template prefix for use with this database type
    // and build the statements from it.
    //
    String sqlTemplatePrefix = DatabaseProductUtil.getDBVendorSqlTemplatePrefix(connectorInfo);
    // The prefix is passed in the parameter named connectorType, so StatementTransformer gets a
    // template prefix here.
    makeSelectForUpdate(messageTable, tableInfo, sqlTemplatePrefix);
    makeUpdateWithEmptyClobs(messageTable, tableInfo, sqlTemplatePrefix);
  }

  /**
   * Returns null until init has run.
   */
  public String getSelectForUpdate()
  {
    return selectForUpdate;
  }

  public String getUpdateWithEmptyClobs()
  {
    return updateWithEmptyClobs;
  }

  /**
   * Build the update statement for the message columns with empty clobs, keyed on the key fields.
   */
  protected void makeUpdateWithEmptyClobs(DatabaseInfo.MessageTable messageTable, TableInfo tableInfo,
      String connectorType) throws DatabaseException
  {
    Map columnsInMessage = tableInfo.getColumnsInMessage();
    List columnNamesInMessage = tableInfo.getColumnNamesInMessageList();
    List keyFields = tableInfo.getKeyFields();

    // Placeholder order follows columnNamesInMessage; the filler binds in the same order.
    updateWithEmptyClobs = StatementTransformer.getUpdateWithEmptyClobs(messageTable.tableName, columnsInMessage,
        columnNamesInMessage, keyFields, connectorType);
    logger.debug("makeUpdateWithEmptyClobs: updateWithEmptyClobs is: \n" + updateWithEmptyClobs);
  }

  /**
   * Select statement that uses "for update" plus where message has key fields.
   */
  protected void makeSelectForUpdate(DatabaseInfo.MessageTable messageTable, TableInfo tableInfo,
      String connectorType) throws DatabaseException
  {
    // Only the key fields go into the where clause.
    selectForUpdate = StatementTransformer.getSelectForUpdate(messageTable.tableName, tableInfo.getKeyFields(),
        connectorType);
    logger.debug("makeSelectForUpdate: selectForUpdate is: \n " + selectForUpdate);
  }

}
