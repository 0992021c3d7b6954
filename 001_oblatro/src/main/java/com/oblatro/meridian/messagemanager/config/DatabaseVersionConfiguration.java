/*
 * Once Spring has injected its fields, this borrows a connection through TxAwareTemplate, reads
 * the database metadata and logs the product, version and a vendor label.
 */
package com.oblatro.meridian.messagemanager.config;

import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;

import java.sql.DatabaseMetaData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Retrieves database metadata information from the dataSource and logs it
 */
public class DatabaseVersionConfiguration  implements InitializingBean {
	
	private static final Logger logger = LoggerFactory.getLogger(DatabaseVersionConfiguration.class);

	@Autowired 
	private TxAwareTemplate txAwareTemplate;	
	@Autowired 
	private DatasourceContext datasourceContext;
	
	/**
	 * Logs the database version and vendor information for Oracle, DB2, SQL Server and AS/400
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		txAwareTemplate.execute((connection) -> {
			//Get database metadata information 
			DatabaseMetaData metaData = connection.getMetaData();
			String dbProductName = metaData.getDatabaseProductName();
			String dbProductVersion = metaData.getDatabaseProductVersion();
			// The major and minor numbers are joined with a dot, so major 19 and minor 3 give
			// 19.3.
			String dbVersion = String.valueOf(metaData.getDatabaseMajorVersion() + "." + metaData.getDatabaseMinorVersion());
			// Stays empty when no known product name matches, and the line is still logged.
			String dbVendor = "";
			// Checks run in this order, and the first substring found in the product name decides
			// the label; SQL Server is accepted with or without the space.
			if (dbProductName.indexOf("Oracle") >= 0) {
				dbVendor = "Oracle";
			} else if (dbProductName.indexOf("SQLServer") >= 0 || dbProductName.indexOf("SQL Server")>= 0) {
				dbVendor = "SQLServer";
			} else if (dbProductName.indexOf("DB2/NT") >= 0) {
				dbVendor = "DB2_LUW";
			} else if (dbProductName.indexOf("AS/400") >= 0) {
				dbVendor = "DB2_AS400";
			}
			logger.info(
					"Database Product Name: {} ; Database Product Version: {} ; Database Version {} ; Database Vendor: {}",
					dbProductName, dbProductVersion, dbVersion, dbVendor);
		});
	}


}
