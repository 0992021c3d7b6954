package com.oblatro.meridian.mc.dataaccess;

import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Base class of the management console data access classes. It supplies the
 * {@link MCReaderWriter} for the vendor of the Message Manager database, through which the
 * subclasses read and write the console tables.
 */
public class DataAccessBase {

  public static final String _revision =
    "$Id: DataAccessBase.java,v 1.1 2010-06-11 00:37:18 devuser2 Exp $";

  private static Logger logger = Logger.getLogger(DataAccessBase.class.getName());

  /**
   * Reader writer over the Message Manager data source. SQL Server gets its own reader writer;
   * every other vendor uses the Oracle one, whose inserts take the ids from sequences.
   */
  protected MCReaderWriter readerWriter;

  public DataAccessBase() {
    JdbcTemplate jdbcTemplate = DatasourceContext.getMessageManagerJdbcTemplate();
    DatabaseVendor vendor = DatasourceContext.getPaymentManagerDatabaseVendor();
    if (vendor == DatabaseVendor.MSSQLSERVER) {
      readerWriter = new SqlServerMCReaderWriter(jdbcTemplate);
    } else {
      readerWriter = new Oracle9MCReaderWriter(jdbcTemplate);
    }
    logger.debug("DataAccessBase using " + readerWriter.getClass().getName() + " for vendor " + vendor);
  }
}
