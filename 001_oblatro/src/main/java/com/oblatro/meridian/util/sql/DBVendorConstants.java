/*
 * Groups string constants by database vendor: the vendor keys and the product-name fragments used
 * to recognise a database, and for each vendor the names of its runtime database classes and its
 * SQL template prefix.
 */
package com.oblatro.meridian.util.sql;

public class DBVendorConstants {

	public class Vendor {
		public static final String ORACLE = "Oracle";
		public static final String SQLSERVER = "SQLServer";
		public static final String DB2 = "DB2";
		public static final String DB2_LUW = "DB2_LUW";
		public static final String DB2_AS400 = "DB2_AS400";
		/**
		 * DatabaseProductUtil searches the JDBC product name for these fragments and for the names
		 * above with a case-sensitive test, so they must match the driver's spelling exactly.
		 */
		public static final String SQLSERVER_PRODUCT_DESC = "SQL Server";
		public static final String DB2_LUW_PRODUCT_DESC = "DB2/NT";
		public static final String DB2_AS400_PRODUCT_DESC = "AS/400";
	}

	public class Oracle {
		public static final String TABLE_READER_WRITER_CLASS = "com.oblatro.meridian.runtime.receptacle.database.OracleSQLTableReaderWriter";
		public static final String STATEMENT_FACTORY_CLASS = "com.oblatro.meridian.runtime.receptacle.database.OracleSQLStatementFactory";
		public static final String STATEMENT_FILLER_CLASS = "com.oblatro.meridian.runtime.receptacle.database.OracleSQLStatementFiller";
		public static final String RESULTSET_READER_CLASS = "com.oblatro.meridian.runtime.receptacle.database.OracleSQLResultSetReader";
		/**
		 * When passed as the connector type, this prefixes template names in StatementTransformer,
		 * so "InsertIntoTable.vm" resolves to "velocity/Oracle9ThinXAInsertIntoTable.vm". If that
		 * file is absent, the ANSI template is used instead.
		 */
		public static final String SQL_TEMPLATE_PREFIX = "Oracle9ThinXA";
	}

	public class SQLServer {
		public static final String TABLE_READER_WRITER_CLASS = "com.oblatro.meridian.runtime.receptacle.database.TableReaderWriter";
		public static final String STATEMENT_FACTORY_CLASS = "com.oblatro.meridian.runtime.receptacle.database.StatementFactory";
		public static final String STATEMENT_FILLER_CLASS = "com.oblatro.meridian.runtime.receptacle.database.StatementFiller";
		public static final String RESULTSET_READER_CLASS = "com.oblatro.meridian.runtime.receptacle.database.ResultSetReader";
		public static final String SQL_TEMPLATE_PREFIX = "MSSqlServer";
	}

	public class DB2 {
		public static final String TABLE_READER_WRITER_CLASS = "com.oblatro.meridian.runtime.receptacle.database.TableReaderWriter";
		public static final String STATEMENT_FACTORY_CLASS = "com.oblatro.meridian.runtime.receptacle.database.StatementFactory";
		public static final String STATEMENT_FILLER_CLASS = "com.oblatro.meridian.runtime.receptacle.database.StatementFiller";
		public static final String RESULTSET_READER_CLASS = "com.oblatro.meridian.runtime.receptacle.database.ResultSetReader";
		/**
		 * DB2 has two prefixes because the template set depends on whether the server is LUW or
		 * AS/400.
		 */
		public static final String DB2_LUW_SQL_TEMPLATE_PREFIX = "DB2UniversalXA";
		public static final String DB2_AS400_SQL_TEMPLATE_PREFIX = "DB2iSeriesToolboxXA";
	}
}
