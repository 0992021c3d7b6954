/*
 * Lists the database vendors, each with a display name, a reader-writer class name and a keyword
 * searched for in driver or data source class names. A vendor is found either from a stored name
 * through forDatabaseVendor or from a driver class name through getDatabaseVendor, and
 * getUrlForDriver builds a JDBC URL for the vendor that the driver name yields.
 */
package com.oblatro.meridian.userapi.dataaccess;

import bitronix.tm.resource.jdbc.PoolingDataSource;

import com.oblatro.meridian.messagemanager.tx.TxAwareUtils;
import com.zaxxer.hikari.HikariDataSource;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enum for Database Vendors.
 * 
 */

public enum DatabaseVendor {
    	
    ORACLE("Oracle", "com.oblatro.meridian.runtime.receptacle.mmda.Oracle9ReaderWriter", "oracle"),
    DB2("DB2", "com.oblatro.meridian.runtime.receptacle.mmda.DB2ReaderWriter", "com.ibm.as400"),
    MSSQLSERVER("SqlServer", "com.oblatro.meridian.runtime.receptacle.mmda.SqlServerReaderWriter", "com.microsoft"),
    DB2_LUW("DB2/NT","com.oblatro.meridian.runtime.receptacle.mmda.DB2ReaderWriter", "com.ibm.db2"),
    /**
     * UNKNOWN can come only from forDatabaseVendor; the driver-based lookup falls back to DB2
     * instead.
     */
    UNKNOWN("UNKNOWN", "", "");
    
    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseVendor.class);
    
    private String description;
    private  String readerWriter;
    private String driverKeyword;
    
    DatabaseVendor(final String description, final String readerWriter, final String driverKeyword){
        this.description = description;
        this.readerWriter = readerWriter;
        this.driverKeyword = driverKeyword;
    }
    
    /**
     * {@inheritDoc}.
     */
    @Override
    public String toString() {
        return this.description;
    }
    
    public String getReaderWriter() {
        return readerWriter;
    }

    public String getDriverKeyword() {
        return driverKeyword;
    }
        
    /**
     * This method will return the DbType by string.
     * 
     * @param dbType
     *            the database type
     * @return the DatabaseVendor.
     */
    public static DatabaseVendor forDatabaseVendor(final String dbType) {
        // Compares the description, ignoring case: "sqlserver" gives MSSQLSERVER and "DB2/NT"
        // gives DB2_LUW. No match, null included, gives UNKNOWN.
        for (final DatabaseVendor database : DatabaseVendor.values()) {
            if (database.toString().equalsIgnoreCase(dbType)) {
                return database;
            }
        }
        return UNKNOWN;
    }
    
    public static DatabaseVendor getDatabaseVendor(String driver, boolean isFromDataSource) {
        
        // The order matters: contains is case-sensitive against lowercase keywords, and the as400
        // keyword is tested before the db2 one. For "com.ibm.db2.jcc.db2driver" the DB2_LUW branch
        // matches, giving DB2_LUW, or DB2 when isFromDataSource is true.
        if (driver.contains(MSSQLSERVER.getDriverKeyword())){
            return MSSQLSERVER;
        }
        
        if (driver.contains(DB2.getDriverKeyword())){
            return DB2;
        }
        
        if (driver.contains(DB2_LUW.getDriverKeyword())) {
            return isFromDataSource ? DB2 : DB2_LUW;
        }
        
        if (driver.contains(ORACLE.getDriverKeyword())){
            return ORACLE;
        }
        
        LOGGER.warn("Unsupported database vendor, defaulting to DB2");
        return DB2;
    }
    
    public static DatabaseVendor getDatabaseVendor(DataSource dataSource) {
        // The class name is lowercased so it can match the lowercase keywords; for Bitronix and
        // Hikari pools the configured data source class name is used, not the pool's own class.
        dataSource = TxAwareUtils.source(dataSource);
        String driver;
        if (dataSource instanceof PoolingDataSource) { //Bitronix
            driver = ((PoolingDataSource) dataSource).getClassName().toLowerCase();
        } else if (dataSource instanceof HikariDataSource) {
            driver = ((HikariDataSource) dataSource).getDataSourceClassName().toLowerCase();
        } else {
            driver = dataSource.getClass().getName().toLowerCase();
        }
        
        return getDatabaseVendor(driver, true);
    }
    
    public static String getUrlForDriver(String driver, String serverName, String port, String dbName, String schema) {
        // Passes false so DB2 LUW drivers keep their own URL form. For example, an Oracle driver
        // with server h, port 1521 and database X gives jdbc:oracle:thin:@h:1521/X; the as400 form
        // ignores port and schema.
        DatabaseVendor vendor = getDatabaseVendor(driver, false);
        switch (vendor) {
        case MSSQLSERVER:
            return "jdbc:sqlserver://"+serverName+":"+port+";DatabaseName=" + dbName;
        case DB2:
            return "jdbc:as400://" + serverName + "/" + dbName;
        case DB2_LUW:
            return "jdbc:db2://" + serverName + ":" + port + "/" + dbName + ":currentSchema=" + schema + ";";
        case ORACLE:
            return "jdbc:oracle:thin:@" + serverName + ":" + port + "/" + dbName;
        default:
            throw new IllegalArgumentException("This database is not supported.");
        }
    }
}
