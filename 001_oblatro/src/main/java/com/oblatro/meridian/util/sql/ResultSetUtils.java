package com.oblatro.meridian.util.sql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Normalises the JDBC type codes that drivers report, so callers need handle only the plain
 * character types.
 */
public class ResultSetUtils {

	// Define our own constants for JDBC data types that are only present in JDK6
	public static final int JDK6_SQL_TYPES_LONGNVARCHAR = -16;
	/**
	 * These hold the java.sql.Types codes added in JDK 6, so this class also compiles on older
	 * JDKs.
	 */
	public static final int JDK6_SQL_TYPES_NCLOB = 2011;
	public static final int JDK6_SQL_TYPES_NCHAR = -15;
	public static final int JDK6_SQL_TYPES_NVARCHAR = -9;
	public static final int JDK6_SQL_TYPES_ROWID = -8;
	public static final int JDK6_SQL_TYPES_SQLXML = 2009;

	public static int getColumnType(ResultSet resultSet, int columnIndex) throws SQLException {

		int columnTypeAsReturnedByDriver = resultSet.getMetaData().getColumnType(columnIndex);
		// Map the national character types onto their plain equivalents
		if(columnTypeAsReturnedByDriver == JDK6_SQL_TYPES_LONGNVARCHAR) {
			return Types.LONGVARCHAR;
		}
		if(columnTypeAsReturnedByDriver == JDK6_SQL_TYPES_NCLOB) {
			return Types.CLOB;
		}
		if(columnTypeAsReturnedByDriver == JDK6_SQL_TYPES_NCHAR) {
			return Types.CHAR;
		}
		if(columnTypeAsReturnedByDriver == JDK6_SQL_TYPES_NVARCHAR) {
			return Types.VARCHAR;
		}
		// ROWID and SQLXML are defined above but are returned unchanged here.
		return columnTypeAsReturnedByDriver;
	}
}
