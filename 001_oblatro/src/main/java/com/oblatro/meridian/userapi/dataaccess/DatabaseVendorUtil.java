package com.oblatro.meridian.userapi.dataaccess;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * @deprecated Class has been deprecated and should no longer be used. Please use {@link DatabaseVendor#getDatabaseVendor(DataSource)}
 * Database Vendor Utility class.
 */
@Deprecated
public class DatabaseVendorUtil
{
    /**
     * Logging.
     */
    private final static Logger logger = Logger.getLogger(DatabaseVendorUtil.class);

    /**
     * Private constructor to stop instantiation.
     */
    private DatabaseVendorUtil()
    {
    }

    /**
     *
     * Determines Database Vendor type.
     * @param ds 
     *
     * @return DatabaseVendor enum value
     */
    public static DatabaseVendor getDatabaseVendor(DataSource ds)
    {
        return DatabaseVendor.getDatabaseVendor(ds);
    }
    
    /**
     * Determines Database Vendor type.
     *
     * @throws SQLException
     *             throws SQLException
     * @return DatabaseVendor enum value
     */
    public static DatabaseVendor getDatabaseVendor(final Connection jdbcConnection) throws SQLException
    {
        if (jdbcConnection == null)
        {
            throw new RuntimeException("JdbcConnection object cannot be null");
        }

        if (jdbcConnection.isClosed())
        {
            throw new RuntimeException("JdbcConnection object is closed. It cannot be used to required operation");
        }
        try
        {
            final DatabaseMetaData databaseMetaData = jdbcConnection.getMetaData();

            final String productName = databaseMetaData.getDatabaseProductName();

            logger.debug("Database Product Name " + productName);

            // SQL Server needs an exact case-insensitive name match, but Oracle and DB2 need only
            // a case-sensitive substring.
            if (productName.equalsIgnoreCase(DatabaseVendor.MSSQLSERVER.toString()))
            {
                return DatabaseVendor.MSSQLSERVER;
            } else if (productName.indexOf(DatabaseVendor.ORACLE.toString()) >= 0)
            {
                return DatabaseVendor.ORACLE;
            } else if (productName.indexOf(DatabaseVendor.DB2.toString()) >= 0)
            {
                return DatabaseVendor.DB2;
            }
        } catch (final Exception e)
        {
            throw new RuntimeException(e);
        }
        // Any unrecognised product falls back to SQL Server, unlike the DB2 fallback in
        // DatabaseVendor.
        return DatabaseVendor.MSSQLSERVER;

    }

    /**
     *
     * Determines whether Database is DB2 LUW.
     *
     * @throws SQLException
     *             throws SQLException
     * @return boolean
     */
    public static boolean isDB2LUW(final Connection jdbcConnection) throws SQLException
    {
        // No null or closed check is made here, unlike getDatabaseVendor.
        final DatabaseMetaData databaseMetaData = jdbcConnection.getMetaData();
        final String productName = databaseMetaData.getDatabaseProductName();
        if (productName.indexOf(DatabaseVendor.DB2_LUW.toString()) >= 0)
        {
            return true;
        }
        return false;
    }
}
