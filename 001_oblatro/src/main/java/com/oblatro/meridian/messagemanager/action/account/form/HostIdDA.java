package com.oblatro.meridian.messagemanager.action.account.form;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

@Deprecated
public class HostIdDA implements RowMapper, ResultSetExtractor {

    private static final String SELECT_ALL_SQL = "SELECT HOSTTYPE,HOSTID FROM HOSTSYSTEM";
    private JdbcTemplate jdbcTemplate;

    /**
     * Constructor
     * @param jdbcTemplate
     */
    public HostIdDA(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }
    
    /**
     * Reads all the host systems
     * @return List - List of maps holding host type and host id
     * @throws SQLException
     */
    public List readAll() throws SQLException {
        return (List)jdbcTemplate.query(SELECT_ALL_SQL, (RowMapper) this);
    }
    
    /**
     * Maps a single <code>ResultSet</code> row to a host system map 
     * @param rs - <code>ResultSet</code> 
     * @param rowNum - row number
     * @return Map - mapped host system
     * @throws SQLException
     * @see RowMapper#mapRow(ResultSet, int)
     */
    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
        if(rs != null) {
            return mapResultSetToObject(rs);
        } else {
            return null;
        }
    }
   
    /**
     * Maps the first row of the <code>ResultSet</code> to a host system map.
     * @param rs - JDBC <code>ResultSet</code>
     * @return Map
     * @throws SQLException
     * @see ResultSetExtractor#extractData(ResultSet)
     */
    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
        if(rs != null) {
            boolean dataPresent = rs.next();
            if(dataPresent) {
                return mapResultSetToObject(rs);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
    
    private Map<String,String> mapResultSetToObject(ResultSet rs) throws SQLException {
    	Map<String,String> map = new HashMap<String,String>();
    	map.put("hostSystem", rs.getString("HOSTTYPE"));
    	map.put("hostId", rs.getString("HOSTID"));
    	return map;
    }

}
