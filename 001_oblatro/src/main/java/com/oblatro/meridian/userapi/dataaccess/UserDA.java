package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.spring.ClobRowMapper;
import com.oblatro.meridian.devtools.spring.StringRowMapper;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.security.User;

import java.sql.Types;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.owasp.esapi.ESAPI;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.stereotype.Repository;

/**
 * Data access layer functionality for users.
 * 
 * $Revision: 1.41 $
 */
@Repository
@Scope(value = "prototype")
public class UserDA {
public static final String _revision = "$Id: UserDA.java,v 1.41 2011-04-13 14:22:43 devuser Exp $";
	
    private static Logger logger = Logger.getLogger(UserDA.class.getName());
    private static CamelCaser userCamelCaser = new CamelCaser("optionParameter,optionValue");
    
    /**
     * Writes one option value for the user, updating the existing row first and inserting only
     * when no row matched, so a repeated call leaves a single row per customer, username and
     * option name rather than adding another.
     */
    public static void setUserOption ( User user, String optionName, String optionValue ) throws DataAccessException {
        JdbcTemplate jt = EjbConfig.getEjbConfig( user ).getJdbcTemplate();
        
        // First try an update operation
        String sql = "UPDATE userOptions SET optionValue = ? WHERE customerId = ? AND username = ? AND optionParameter = ? ";
        int updated = jt.update( sql,
                                 new Object[] { optionValue, 
                                                 new Long(user.getCustomerId()), 
                                                 user.getUsername(),
                                                 optionName },
                                 new int[] { Types.VARCHAR, 
                                             Types.NUMERIC, 
                                             Types.VARCHAR,
                                             Types.VARCHAR } );
        
        // If no rows were updated, we presumably need to do an insert.
        if ( updated == 0 ) {
            // This insert matches the username exactly as given, while the reads go through
            // lowerSql, so under a case-insensitive context a row stored in mixed case is found by
            // getUserOption but is not hit by the update above.
            sql = "INSERT INTO userOptions (customerId, username, optionParameter, optionValue ) VALUES (?, ?, ?, ?)";
            jt.update( sql, new Object[] { new Long(user.getCustomerId()), user.getUsername(), optionName, optionValue },
                    new int[] { java.sql.Types.NUMERIC, java.sql.Types.VARCHAR, java.sql.Types.VARCHAR, java.sql.Types.VARCHAR });
        }
    }
    
	//this gets the options for a user
    /**
     * Retrieve details of all user options associated with a user.
     * Returns a list of maps, where each map contains
     * optionParameter and optionValue keys.
     * 
     * @param User user
     * @return List of userOptions as maps
     * @throws DataAccessException
     */
	public static List getUserOptions ( User user ) throws DataAccessException
	{
		EjbConfig ejbConfig = EjbConfig.getEjbConfig( user );
		
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();

		// The username column is lowered in SQL and the bound value is lowered in Java, and both
		// steps follow the same property, so the two sides of the comparison always agree in case.
		List result  = (List)jt.query ( "SELECT optionParameter, optionValue FROM userOptions WHERE " +
                        												            lowerSql( ejbConfig, "username") + " = ? AND customerId = ?",
                        												            new Object[] { lower( ejbConfig, user.getUsername()), new Long(user.getCustomerId()) },
                        												            new int[] { Types.VARCHAR, Types.NUMERIC },
                        												            new RowMapperResultSetExtractor ( new ClobRowMapper(jt)));
		// Column names come back in database case, and this renames them to optionParameter and
		// optionValue, which are the keys callers read from each map.
		userCamelCaser.renameList( result );
		return result;
	}
	
	
	/**
	 * Resolve the username, preserving case if the security context is
	 * case-sensitive.
	 * 
	 * @param user
	 * @return The username, preserving case if the security context is
	 * case-sensitive, HTML-encoded.
	 */
    public static String getUsername( User user ) {
        EjbConfig ejbConfig = EjbConfig.getEjbConfig( user );
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        
        if (logger.isDebugEnabled()) {
            logger.debug("UserDA.getUsername: method received username " + user.getUsername() + 
                    "Property securityContext.caseInsensitive is " + ejbConfig.getProperty("securityContext.caseInsensitive"));
        }
        
        // uniqueResult gives null on no row and throws when more than one row matches, so two
        // stored user IDs that differ only by case fail under a case-insensitive context.
        String username = DataAccessUtils.uniqueResult( jt.queryForList(
                "SELECT userid FROM USERS_LIVE WHERE " + lowerSql(ejbConfig, "userid") + " = ? AND customerId = ?",
                new Object[] { lower(ejbConfig, user.getUsername()), new Long(user.getCustomerId()) },
                new int[] { Types.VARCHAR, Types.NUMERIC },
                String.class ) ) ;
        // Encode the username for HTML so that malicious content in the user ID is made safe
        username = ESAPI.encoder().encodeForHTML( username );
        
        // The value returned is HTML-encoded, so callers that need the raw user ID must not take
        // it from here.
        return username;
                
    }
    
    public static String getUserOption (User user, String key)
	throws DataAccessException
    {
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        
        StringBuilder sql =
            new StringBuilder("SELECT optionValue ");
        sql.append(" FROM userOptions ");
        sql.append(" WHERE ").append(lowerSql(ejbConfig,"username")).append(" = ? ");
        sql.append(" AND customerId = ? AND OPTIONPARAMETER=?");
        
        
        List li = (List)jt.query(sql.toString(),
                new Object[] {lower(ejbConfig,user.getUsername()), new Long(user.getCustomerId()),key},
                new RowMapperResultSetExtractor(new StringRowMapper()));
        
        // When no row exists the result is null rather than an empty string; when several rows
        // match, only the first is used.
        if (li.size()<1) {
            return null;
        }
        
        Object o = li.get(0);
        if (o == null) {
            return null;
        }
        
        return o.toString();
    }


    
    /**
     * Reads a user option as getUserOption does, but through the non-XA
     * datasource, so only values already committed are seen.
     * @param user
     * @param key
     * @return The option value, or null if none is found
     * @throws DataAccessException
     */
    public static String getUserOptionNoXA (User user, String key) throws DataAccessException 
    {
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        logger.info("Obtaining the nonXA datasource");
        // Only the datasource differs from getUserOption; the SQL and the handling of the result
        // are the same, so a change to one query belongs in both.
        JdbcTemplate jt = ejbConfig.getJdbcTemplateNoXA();
        
        StringBuilder sql =
            new StringBuilder("SELECT optionValue ");
        sql.append(" FROM userOptions ");
        sql.append(" WHERE ").append(lowerSql(ejbConfig,"username")).append(" = ? ");
        sql.append(" AND customerId = ? AND OPTIONPARAMETER=?");
        
        
        List li = (List)jt.query(sql.toString(),
                new Object[] {lower(ejbConfig,user.getUsername()), new Long(user.getCustomerId()),key},
                new RowMapperResultSetExtractor(new StringRowMapper()));

        if (li.size()<1) {
            return null;
        }
        
        Object o = li.get(0);
        if (o == null) {
            return null;
        }
        
        return o.toString();
    }
	
	/**
	 * Replaces every option the user has with a copy of the template user's options, stamped with
	 * this user's customer ID and username. The template rows are matched on username alone,
	 * across all customers.
	 */
	public static void createUserOptions(User user, String templateUserId)
	throws DataAccessException
	{
		EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
		JdbcTemplate jt = ejbConfig.getJdbcTemplate();
		
		// Delete the user options for this user (if any exist).
		jt.update("DELETE FROM userOptions WHERE username = ? AND customerId = ?",
			new Object[] { user.getUsername(), new Long(user.getCustomerId()) });
		
		// DB2 gets the new customerId and username as literals in the INSERT INTO SELECT statement
		boolean isDB2 = DatasourceContext.getPaymentManagerDatabaseVendor().toString().equals("DB2");
		
		// IF the INSERT INTO SELECT SQL statement is using for DB2 then just pass its customerId ,username 
		// and constant value of customerId as string and string for username
		if(isDB2){
			// Here the customer ID and username go into the SQL as literals; doubling each single
			// quote keeps a quote inside the username from ending the string literal.
			String sql = 	"INSERT INTO userOptions ( customerId, " +
							"username, " +
							"optionParameter, " +
							"optionValue ) " +
							"SELECT   "+ user.getCustomerId()+" AS newCustomerId, "+
				    		"  '"+String.valueOf(user.getUsername()).replace("'", "''")+"' AS newUsername, " +
				    		"  optionParameter, " +
				    		"optionValue " +
				            "FROM userOptions " +
				            "  WHERE username = ?";
			// If the template user has no options, nothing is inserted, and the delete above still
			// leaves this user with none.
			jt.update(sql,new Object[] {templateUserId});
		}
		
		// for other database value for customerId and user name are passed as bind parameter.
		else {
			String sql = 	"INSERT INTO userOptions ( customerId, " +
							"username, " +
							"optionParameter, " +
							"optionValue ) " +
							"SELECT   ? AS newCustomerId, "+
				    		"  ? AS newUsername, " +
				    		"  optionParameter, " +
				    		"optionValue " +
				            "FROM userOptions " +
				            "  WHERE username = ? ";
			jt.update(sql,new Object[] { 	new Long(user.getCustomerId()), 
							user.getUsername(),
							templateUserId });
		}
		
	}
	


    /**
     * Returns a list of maps where each map was used to create an alert.
     * 
     * @param user
     * @return List of maps.
     */
    public static List getAlerts(User user) {
        // Alerts come from cached data rather than a query; a missing cache entry gives an empty
        // list.
        List alerts = (List) EjbConfig.getEjbConfig(user).getCachedData("alerts");
        List result = new java.util.ArrayList();
        if (alerts == null)
            alerts = new java.util.ArrayList(0);
        Iterator i = alerts.iterator();
        while (i.hasNext()) {
            Map alert = (Map)i.next();
            // An alert with no user entry is shared and goes to every user; otherwise the match on
            // username is exact and case-sensitive.
            if (alert.get("user") == null || alert.get("user").equals(user.getUsername())) {
                result.add(alert);
            }
        }
        return result;
    }

    /**
     * Returns the column wrapped in LOWER only when the context is case-insensitive. Under that
     * setting any vendor other than Oracle or DB2 throws, so each query fails at once rather than
     * comparing in the wrong case.
     */
    private static String lowerSql(EjbConfig ejbConfig, String lhs) {
        String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
        // A missing or unrecognised property parses as false, which means an exact-case
        // comparison.
        boolean caseInsensitive = Boolean.valueOf(ejbConfig.getProperty("securityContext.caseInsensitive")).booleanValue();
        if (caseInsensitive) {
        	if (vendor.equals("Oracle")) {
				return "LOWER(" + lhs + ")";
			} else if (vendor.equals("DB2")) {
				return "LOWER(" + lhs + ")";
			} else if (vendor.equals("DB2")) {
				return "LOWER(" + lhs + ")";
			} else {
				throw new IllegalStateException("Case-insensitivity security contexts not supported for database type '" + vendor + "'");
			}
        } else
            return lhs;
    }

    private static String lower(EjbConfig ejbConfig, String value) {
        boolean caseInsensitive = Boolean.valueOf(ejbConfig.getProperty("securityContext.caseInsensitive")).booleanValue();
        // A null username throws here when the context is case-insensitive.
        if (caseInsensitive)
            return value.toLowerCase();
        else
            return value;
    }
    
    /**
     * Ask the configured database how many users there are in the system.
     * 
     * @param user Derive JDBC template & data source choice 
     * @return Number of users found in the system
     * @throws DataAccessException
     */
    public static int countUsers( User user ) {
        
        EjbConfig ejbConfig = EjbConfig.getEjbConfig( user );
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        
        // Counts every row in USERS_LIVE; unlike the other queries, it does not filter by the
        // user's customer.
        return JdbcTemplateUtils.queryForInt( jt, "SELECT COUNT(*) FROM USERS_LIVE " );
        
    }
    
}
