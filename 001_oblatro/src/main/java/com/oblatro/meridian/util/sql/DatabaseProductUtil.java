/*
 * Inspects a live database through JDBC metadata and records its product name, vendor and version
 * in a DatabaseProductInfo. It also maps a connector's vendor key to the SQL template prefix for
 * that vendor. getDatabaseProductInfo opens and closes its own connection on each call.
 */
package com.oblatro.meridian.util.sql;

import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.util.sql.DBVendorConstants.DB2;
import com.oblatro.meridian.util.sql.DBVendorConstants.Oracle;
import com.oblatro.meridian.util.sql.DBVendorConstants.SQLServer;
import com.oblatro.meridian.util.sql.DBVendorConstants.Vendor;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class DatabaseProductUtil {

	private static final Logger logger = Logger.getLogger(DatabaseProductUtil.class);

	private DatabaseProductUtil() {
	}

	public static DatabaseProductInfo getDatabaseProductInfo(DataSource dataSource) throws SQLException {

		DatabaseProductInfo databaseProductInfo = null;
		Connection dbConnection = null;

		try {

			// The connection is borrowed only for the metadata lookup; the finally block closes it
			// even when a metadata call throws.
			dbConnection = dataSource.getConnection();
			DatabaseMetaData databaseMetaData = dbConnection.getMetaData();

			databaseProductInfo = new DatabaseProductInfo();

			// Get the database product name to check whether the database is Oracle, SQLServer or DB2
			String dbProductName = databaseMetaData.getDatabaseProductName();
			logger.info("Database Product Name got from the datasource : " + dbProductName);
			databaseProductInfo.setDatabaseProductName(dbProductName);

			// The first match wins, and each test is a case-sensitive substring search. "Microsoft
			// SQL Server" fails the "SQLServer" test but contains "SQL Server", so it becomes
			// SQLSERVER. A name that matches none of the tests leaves the vendor unset.
			if (dbProductName.indexOf(Vendor.ORACLE) >= 0) {
				databaseProductInfo.setDatabaseVendorName(Vendor.ORACLE);
			} else if (dbProductName.indexOf(Vendor.SQLSERVER) >= 0
			        || dbProductName.indexOf(Vendor.SQLSERVER_PRODUCT_DESC) >= 0) {
				databaseProductInfo.setDatabaseVendorName(Vendor.SQLSERVER);
			} else if (dbProductName.indexOf(Vendor.DB2) >= 0) {
				databaseProductInfo.setDatabaseVendorName(Vendor.DB2);

				// Only a DB2 name sets a variant flag: "DB2/NT" sets LUW, a name containing
				// "AS/400" sets AS400, and any other DB2 name sets neither.
				if (dbProductName.indexOf(Vendor.DB2_LUW_PRODUCT_DESC) >= 0) {
					databaseProductInfo.setDB2LUW(true);
				} else if (dbProductName.indexOf(Vendor.DB2_AS400_PRODUCT_DESC) >= 0) {
					databaseProductInfo.setDB2AS400(true);
				}
			}

			// Get the database version
			databaseProductInfo.setDatabaseProductVersion(databaseMetaData.getDatabaseProductVersion());
			// Get the database major version
			databaseProductInfo.setDatabaseMajorVersion(databaseMetaData.getDatabaseMajorVersion());
			// Get the database minor version
			databaseProductInfo.setDatabaseMinorVersion(databaseMetaData.getDatabaseMinorVersion());

			return databaseProductInfo;

		} finally {
			if (dbConnection != null) {
				try {
					// A close failure is only logged, so it neither replaces the returned info nor
					// hides an exception from the try block.
					dbConnection.close();
				} catch (SQLException sqlEx) {
					logger.error(sqlEx);
				}
			}
		}

	}

	public static String getDBVendorSqlTemplatePrefix(ConnectorInfo connectorInfo) {

		String sqlTemplatePrefix = null;

		// Compares the vendor exactly and case-sensitively against four vendor keys. A null
		// vendor, or any other value including the plain DB2 key, yields null.
		if (connectorInfo.getDatabaseVendor() != null && Vendor.ORACLE.equals(connectorInfo.getDatabaseVendor())) {
			sqlTemplatePrefix = Oracle.SQL_TEMPLATE_PREFIX;
		} else if (connectorInfo.getDatabaseVendor() != null
		        && Vendor.SQLSERVER.equals(connectorInfo.getDatabaseVendor())) {
			sqlTemplatePrefix = SQLServer.SQL_TEMPLATE_PREFIX;
		} else if (connectorInfo.getDatabaseVendor() != null
		        && Vendor.DB2_LUW.equals(connectorInfo.getDatabaseVendor())) {
			sqlTemplatePrefix = DB2.DB2_LUW_SQL_TEMPLATE_PREFIX;
		} else if (connectorInfo.getDatabaseVendor() != null
		        && Vendor.DB2_AS400.equals(connectorInfo.getDatabaseVendor())) {
			sqlTemplatePrefix = DB2.DB2_AS400_SQL_TEMPLATE_PREFIX;
		}

		return sqlTemplatePrefix;

	}

}
