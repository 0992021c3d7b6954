/*
 * Returns the next report filename id as a decimal string, using a vendor-specific query chosen
 * from the inherited database vendor, with DB2 as the fallback for any other vendor.
 */
package com.oblatro.meridian.userapi.dataaccess;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class ReportFilenameDA extends AbstractDataAccess{
	
	private static final Logger logger = Logger
			.getLogger(ReportFilenameDA.class);

	public String getFilenameID() {
		
		String sql = null;
		if (getDatabaseVendor().equalsIgnoreCase(
				DatabaseVendor.ORACLE.toString())) { //Oracle Database
			sql = "SELECT SEQ_REPORT_FILENAME.nextval FROM dual";
		} else if (getDatabaseVendor().equalsIgnoreCase(
				DatabaseVendor.MSSQLSERVER.toString())) { //MSSQL Server
			sql = "SELECT IDENT_CURRENT ('HOSTGROUP') + IDENT_INCR('HOSTGROUP') AS Current_Identity";
		} else { //DB2
			sql = "SELECT (NEXTVAL FOR SEQ_REPORT_FILENAME) FROM SYSIBM.SYSDUMMY1";
		}
		// The single integer result is converted to text, for example 42 becomes "42".
		String filenameId = Integer.toString(JdbcTemplateUtils.queryForInt(getJdbcTemplate(),sql));

		return filenameId ;
	}
}
