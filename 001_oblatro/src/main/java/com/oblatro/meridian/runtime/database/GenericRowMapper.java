package com.oblatro.meridian.runtime.database;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps each row to a Map of column name, upper case (as the callers read them, e.g. "MESSAGEID"),
 * to column value, in column order.
 */
public class GenericRowMapper implements RowMapper<Map> {

	@Override
	public Map mapRow(ResultSet resultSet, int rowNum) throws SQLException {
		ResultSetMetaData metaData = resultSet.getMetaData();
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int column = 1; column <= metaData.getColumnCount(); column++) {
			row.put(metaData.getColumnLabel(column).toUpperCase(Locale.ENGLISH), resultSet.getObject(column));
		}
		return row;
	}
}
