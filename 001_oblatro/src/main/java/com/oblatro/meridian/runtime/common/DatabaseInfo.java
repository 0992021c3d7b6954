package com.oblatro.meridian.runtime.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A database definition of the repository: its name, data source and the table each message is
 * read from and written to.
 */
public class DatabaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * How one message maps to a table.
	 */
	public static class MessageTable implements Serializable {

		private static final long serialVersionUID = 1L;

		public String messageName;

		public String tableName;

		/** Comma or space separated key columns. */
		public String keyFieldList;

		/** SQL run when a message has been read, completed with a where clause on the keys. */
		public String readComplete;

		public String bulkMessageName;
	}

	private String databaseName;

	private String dataSource;

	/** MessageTable by message name. */
	public Map messageTables = new HashMap();

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public void setMessageTables(Map messageTables) {
		this.messageTables = messageTables;
	}
}
