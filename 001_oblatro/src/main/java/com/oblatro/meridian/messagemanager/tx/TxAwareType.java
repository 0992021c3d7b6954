/*
 * Names the application's transactional data sources: local and global, each with an archive twin,
 * plus UNKNOWN, which has no data source. Each of the four typed constants fetches its DataSource
 * bean from DatasourceContext through AppContextManager on every call. Each also maps to its main
 * and archive twin and accepts nesting only within its own local or global family. The database
 * vendor is detected lazily, per constant, from that data source.
 */
package com.oblatro.meridian.messagemanager.tx;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;

import javax.sql.DataSource;

/**
 * Generally supported tx types.
 *
 */

public enum TxAwareType {
	
	LOCAL {
		@Override
		public boolean isSupportedNested(TxAwareType txAwareType) {
			// Example: LOCAL accepts LOCAL and LOCAL_ARCHIVE but rejects GLOBAL and
			// GLOBAL_ARCHIVE.
			return LOCAL == txAwareType || LOCAL_ARCHIVE == txAwareType;
		}

		@Override
		public DataSource getDataSource() {
			return AppContextManager.getBean(DatasourceContext.class).getTxLocalDataSource();
		}

		@Override
		public TxAwareType getMainType() {
			return LOCAL;
		}

		@Override
		public TxAwareType getArchiveType() {
			return LOCAL_ARCHIVE;
		}
	},
	
	GLOBAL {
		@Override
		public boolean isSupportedNested(TxAwareType txAwareType) {
			return GLOBAL == txAwareType || GLOBAL_ARCHIVE == txAwareType;
		}

		@Override
		public DataSource getDataSource() {
			return AppContextManager.getBean(DatasourceContext.class).getTxLGlobalDataSource();
		}

		@Override
		public TxAwareType getMainType() {
			return GLOBAL;
		}

		@Override
		public TxAwareType getArchiveType() {
			return GLOBAL_ARCHIVE;
		}
	},
	
	LOCAL_ARCHIVE {
		@Override
		public boolean isSupportedNested(TxAwareType txAwareType) {
			return LOCAL == txAwareType || LOCAL_ARCHIVE == txAwareType;
		}

		@Override
		public DataSource getDataSource() {
			return AppContextManager.getBean(DatasourceContext.class).getTxLocalArchiveDataSource();
		}

		@Override
		public TxAwareType getMainType() {
			return LOCAL;
		}

		@Override
		public TxAwareType getArchiveType() {
			return LOCAL_ARCHIVE;
		}
	},
	
	GLOBAL_ARCHIVE {
		@Override
		public boolean isSupportedNested(TxAwareType txAwareType) {
			return GLOBAL == txAwareType || GLOBAL_ARCHIVE == txAwareType;
		}

		@Override
		public DataSource getDataSource() {
			return AppContextManager.getBean(DatasourceContext.class).getTxGlobalArchiveDataSource();
		}

		@Override
		public TxAwareType getMainType() {
			return GLOBAL;
		}

		@Override
		public TxAwareType getArchiveType() {
			return GLOBAL_ARCHIVE;
		}
	},

	/**
	 * Has no data source and no main or archive twin; asking for either twin throws.
	 */
	UNKNOWN {
		@Override
		public boolean isSupportedNested(TxAwareType txAwareType) {
			return false;
		}
			
		@Override
		public DataSource getDataSource() {
			return null;
		}
		
		@Override
		public TxAwareType getMainType() {
			throw new javax.help.UnsupportedOperationException();
		}

		@Override
		public TxAwareType getArchiveType() {
			throw new javax.help.UnsupportedOperationException();
		}
	};
	
	private DatabaseVendor databaseVendor;
	
	public abstract boolean isSupportedNested(TxAwareType txAwareType);
	public DatabaseVendor getDatabaseVendor() {
		init();
		return databaseVendor;
	}
	/**
	 * Synchronized, so one constant's vendor is never detected by two threads at once. Once set,
	 * the value is kept; a null result is not remembered, so detection runs again on the next
	 * call.
	 */
	private synchronized void init() {
		if (databaseVendor != null) {
			return;
		}
		databaseVendor = DatabaseVendor.getDatabaseVendor(getDataSource());
	}
	public abstract DataSource getDataSource();
	public abstract TxAwareType getMainType();
	public abstract TxAwareType getArchiveType();
	
	/**
	 * Unwraps proxies first, then compares by identity in declaration order and returns the first
	 * match. Example: a null source matches UNKNOWN, whose data source is null, unless one of the
	 * four beans is itself null. A source that matches no constant yields null.
	 */
	public static TxAwareType valueOfByDataSource(DataSource dataSource) {
		dataSource = TxAwareUtils.source(dataSource);
		for (TxAwareType txAwareType : TxAwareType.values()) {
			if (txAwareType.getDataSource() == dataSource) {
				return txAwareType;
			}
		}
		
		return null;
	}
}
