/*
 * Records an audit row in the SWIFTNETPRIMITIVE table for a FileAct primitive, using the data
 * source taken from the application context. Subclasses set primitiveType and may set service.
 * When service is set it supplies the database vendor; otherwise the vendor is looked up through
 * the JdbcTemplate. The vendor is then used to translate the column and sequence placeholders in
 * the insert statement.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;

import java.sql.Types;
import java.util.Date;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.support.SqlLobValue;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobHandler;

public abstract class PrimitiveWriter {
  public static Logger logger = Logger.getLogger(PrimitiveWriter.class);

  protected String primitiveType;
  protected FileActWorkerService service;

  private LobHandler lobHandler;
  /**
   * The five types match the five bound values by position: transfer instance id, arrival time,
   * type, name, and the message text as a CLOB. Reordering the insert columns means reordering
   * this array too.
   */
  private int[] primSqlTypes = { Types.NUMERIC, Types.TIMESTAMP, Types.VARCHAR, Types.VARCHAR,
      Types.CLOB };

  /**
   * A null transfer record only logs a warning and writes nothing. Any failure in the bean lookup,
   * vendor lookup or insert is rethrown as FileActException.
   */
  public void writeAudit(TransferMap.Transfer transferRecord, String primitiveName, String messageText)
      throws FileActException {

    if (transferRecord == null) {
      logger.warn("Not auditing primitive '" + primitiveName + "': no transferId");
      return;
    }

    try {
      DatasourceContext datasourceContext = (DatasourceContext) AppContextManager
          .getBean(DatasourceContext.class);
      DataSource messageDataSource = datasourceContext.getDataSource();
      JdbcTemplate jt = new JdbcTemplate(messageDataSource);

      int databaseVendor;
      if (service != null)
        databaseVendor = service.getDatabaseVendor();
      else
        databaseVendor = FileActConstants.getIntegerDBVendorFromTemplate(jt);

      // create lobHandler
      if (databaseVendor == 1) {
        lobHandler = new DefaultLobHandler();
      } else {
        lobHandler = new DefaultLobHandler();
      }

      // The {COL:...} and {SEQ:...} placeholders are rewritten per vendor by translateSql. The
      // primary key comes from the sequence, so only five values are bound.
      String sql = "INSERT INTO SWIFTNETPRIMITIVE (  {COL:primitiveId}, transferInstanceId, systemArrivalTime,  "
          + " primitiveType, primitiveName, primitiveXml) "
          + "VALUES ({SEQ:seq_swiftnetprimitive}, ?, ?, ?, ?, ?)";

      sql = SqlSequence.translateSql(sql, databaseVendor);
      // The message text is wrapped in SqlLobValue with lobHandler so that it is bound as a CLOB.
      // The arrival time is the current time at the moment of insert.
      jt.update(
          sql,
          new Object[] { new Long(transferRecord.getTransferInstanceId()),
              new Date(System.currentTimeMillis()), primitiveType, primitiveName,
              new SqlLobValue(messageText, lobHandler) }, primSqlTypes);
    } catch (Exception e) {
      throw new FileActException("Exception writing audit trail for FileAct", e);
    }
  }

}
