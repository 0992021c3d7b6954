package com.oblatro.meridian.devtools.spring;

import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Maps each row to a Map from column label to value, in column order, reading CLOB columns as
 * strings.
 */
public class ClobRowMapper implements RowMapper {

	protected final JdbcTemplate jt;

	/**
	 * @param jt the JdbcTemplate the rows are queried with
	 */
	public ClobRowMapper(JdbcTemplate jt) {
		this.jt = jt;
	}

	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			Object value = rs.getObject(i);
			if (value instanceof Clob) {
				Clob clob = (Clob) value;
				value = clob.getSubString(1, (int) clob.length());
			}
			row.put(md.getColumnLabel(i), value);
		}
		return row;
	}
}
