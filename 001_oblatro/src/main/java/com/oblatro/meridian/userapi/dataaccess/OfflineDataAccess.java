/*
 * Returns the names of the enabled clearing and settlement mechanisms as a set, read with one
 * query through the given JdbcTemplate.
 */
package com.oblatro.meridian.userapi.dataaccess;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.jdbc.core.JdbcTemplate;

public class OfflineDataAccess {
	
	public static Set<String> getEnabledNetworks(JdbcTemplate jdbcTemplate) 
		throws SQLException{
		String sql = "SELECT NAME FROM CLEARINGANDSETTLEMENTMECHANISM WHERE ENABLED=1";
		List<Map<String,Object>> results = jdbcTemplate.queryForList(sql);
		// Duplicate names collapse into one entry, and no ordering is kept.
		Set<String> networks = results.stream().map(result -> 
				(String) result.get("NAME")).collect(Collectors.toSet());
		return networks;
	}
}
