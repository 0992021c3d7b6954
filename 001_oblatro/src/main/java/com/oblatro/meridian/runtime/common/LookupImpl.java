package com.oblatro.meridian.runtime.common;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.Lookup;
import com.oblatro.meridian.userapi.LookupException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.apache.log4j.Logger;

/**
 * A lookup of a system interface: a table read through a database connector. A lookup defined
 * with a table, key column and map column maps a key to the map column's value; a query-only
 * lookup has neither and queries the table named in the call. Nodes clone the lookup of their
 * system and set their own connector on the clone.
 */
public class LookupImpl implements Lookup, Cloneable {

	private static Logger logger = Logger.getLogger(LookupImpl.class.getName());

	private String name;

	private String connectorName;

	private String tableName;

	private String keyColumn;

	private String mapColumn;

	/**
	 * A query-only lookup.
	 */
	public LookupImpl(String name, String connectorName) {
		this.name = name;
		this.connectorName = connectorName;
	}

	public LookupImpl(String name, String connectorName, String tableName, String keyColumn, String mapColumn) {
		this(name, connectorName);
		this.tableName = tableName;
		this.keyColumn = keyColumn;
		this.mapColumn = mapColumn;
	}

	public void setConnectorName(String connectorName) {
		this.connectorName = connectorName;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public String lookup(String lookupName, String optionLabel, String defaultValue) throws LookupException {
		String value = lookup(lookupName, optionLabel, false);
		return value == null ? defaultValue : value;
	}

	public String lookup(String lookupName, String optionLabel) throws LookupException {
		return lookup(lookupName, optionLabel, false);
	}

	public String lookup(String lookupName, String columnname, int key) throws LookupException {
		return selectValue(lookupName, columnname, Integer.valueOf(key), false);
	}

	public String lookup(String lookupName) throws LookupException {
		return lookup(lookupName, false);
	}

	public String lookup(String lookupName, String optionLabel, boolean throwNotFound) throws LookupException {
		return selectValue(lookupName, keyColumn, optionLabel, throwNotFound);
	}

	/**
	 * The map column of the table's first row.
	 */
	public String lookup(String lookupName, boolean throwNotFound) throws LookupException {
		return selectValue(lookupName, null, null, throwNotFound);
	}

	public ResultSet query(String lookupName, String columnname, String value, String orderKey) throws LookupException {
		return select("SELECT * FROM " + getTable(lookupName) + " WHERE " + columnname + " = ? ORDER BY " + orderKey, value);
	}

	public ResultSet query(String lookupName, String columnname, String value) throws LookupException {
		return select("SELECT * FROM " + getTable(lookupName) + " WHERE " + columnname + " = ?", value);
	}

	private String getTable(String lookupName) {
		return (tableName == null || tableName.length() == 0) ? lookupName : tableName;
	}

	/**
	 * The map column of the first row whose column holds the key; no column selects the first row
	 * of the table.
	 */
	private String selectValue(String lookupName, String column, Object key, boolean throwNotFound)
			throws LookupException {
		if (mapColumn == null || mapColumn.length() == 0) {
			throw new LookupException("Lookup " + name + " is query only and has no map column");
		}
		String sql = "SELECT " + mapColumn + " FROM " + getTable(lookupName) + (column == null ? "" : " WHERE " + column + " = ?");
		ResultSet rs = select(sql, key);
		try {
			if (rs.next()) {
				return rs.getString(1);
			}
		} catch (SQLException e) {
			throw new LookupException("Lookup " + name + " failed", e);
		}
		if (throwNotFound) {
			throw new LookupException("Lookup " + name + " found no value for " + key);
		}
		return null;
	}

	/**
	 * Runs the query on the connector's data source and returns its rows detached from the
	 * connection, which is closed again.
	 */
	private ResultSet select(String sql, Object param) throws LookupException {
		logger.debug("Lookup " + name + " on connector " + connectorName + ": " + sql + " [" + param + "]");
		try {
			DataSource dataSource = RepositoryCache.getInstance().getConnectorFactory().getDataSourceConnector(connectorName);
			try (Connection conn = dataSource.getConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
				if (param != null) {
					ps.setObject(1, param);
				}
				try (ResultSet rs = ps.executeQuery()) {
					CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
					rows.populate(rs);
					return rows;
				}
			}
		} catch (RepositoryCacheException e) {
			throw new LookupException("Unable to get connector " + connectorName + " for lookup " + name, e);
		} catch (ConnectorException e) {
			throw new LookupException("Unable to get connector " + connectorName + " for lookup " + name, e);
		} catch (SQLException e) {
			throw new LookupException("Lookup " + name + " failed", e);
		}
	}
}
