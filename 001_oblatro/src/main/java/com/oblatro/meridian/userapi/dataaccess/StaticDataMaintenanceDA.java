package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.security.User;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * <h2>StaticDataMaintenanceDA</h2>
 *
 * This class is responsible for retrieving data from database for StaticDataMaintenance Screens 
 */
@Repository
@Scope("prototype")
public class StaticDataMaintenanceDA
{ 
    /**
     * Returns a list of all the static table names
     * 
     * @param user the actual user
     * @return a list of all the static data tables in system
     * 
     * @throws DataAccessException
     */
    public static List getStaticTables(User user) throws DataAccessException 
	{
    	EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jdbcTemplate = ejbConfig.getJdbcTemplate();
        // PENDINGCOUNT is a correlated count, so tables with no pending rows still appear with
        // zero.
        String sql =
            "select A.*, (select count(*) from staticdata_work B where B.CODETABID=A.CODETABID)"
                + " as PENDINGCOUNT FROM statictabs A order by A.TABLENAME";
        List results = jdbcTemplate.queryForList(sql);
        return results;
    }
    
    /**
     * Returns a list of all the static table names that pending to be authorised
     * 
     * @param user the actual user
     * @return a list of all the static data tables that has pending in system
     * 
     * @throws DataAccessException
     */
    public static List getStaticTablesPending(User user) throws DataAccessException
	{
    	EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jdbcTemplate = ejbConfig.getJdbcTemplate();
        // Lists only tables that currently have at least one STATICDATA_WORK row, one row per code
        // table.
        String sql = "SELECT DISTINCT CODETABID FROM STATICDATA_WORK";
        List results = jdbcTemplate.queryForList(sql);
        return results;
    }
    
    /**
     * Returns a list of the static tables whose name starts with the given characters
     * 
     * @param user the actual user
     * @param inputChars the leading characters of the table name
     * @return a list of the matching static data tables in system
     * 
     * @throws DataAccessException
     */
    public static List getStaticTablesFiltered(User user, String inputChars)
        													throws DataAccessException
    {
    	EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jdbcTemplate = ejbConfig.getJdbcTemplate();
        NamedParameterJdbcTemplate npJdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
        MapSqlParameterSource parameters = new MapSqlParameterSource();
        // The wildcard is appended to the bound value, so any % or _ inside inputChars also acts
        // as a wildcard; a null input binds "null%".
        parameters.addValue("inputChars", inputChars+"%");
        String sql =
            "select A.*, (select count(*) from staticdata_work B where B.CODETABID=A.CODETABID)"
                + " as PENDINGCOUNT FROM statictabs A WHERE A.TABLENAME LIKE " +
                		":inputChars order by A.TABLENAME";
        List results = npJdbcTemplate.queryForList(sql,parameters);
        return results;
    }
    
    /**
     * Updates the authorised flag of a static table
     * 
     * @param user the actual user
     * @param tableName the static table name
     * @param authorised the authorised flag
     * @return the number of updated rows
     * 
     * @throws DataAccessException
     */
    public static int updateStaticTabs(User user, String tableName, String authorised) 
    												throws DataAccessException 
	{
    	EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jdbcTemplate = ejbConfig.getJdbcTemplate();
        // tableName is matched against CODETABID, not TABLENAME; a return of zero means no table
        // had that id.
        String sql = "UPDATE STATICTABS SET AUTHORISED=? WHERE CODETABID=?" ;
        int results = jdbcTemplate.update(sql, new Object[] {authorised, tableName});
        return results;
    }
}
