package com.oblatro.meridian.devtools.spring;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps each row to the string value of its first column.
 */
public class StringRowMapper implements RowMapper {

	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		return rs.getString(1);
	}
}
