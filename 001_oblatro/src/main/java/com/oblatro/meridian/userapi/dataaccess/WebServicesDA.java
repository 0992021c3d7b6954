/*
 * Looks up one web-service configuration row by service name in a table the caller names, and
 * returns it as a map. getWebServices checks the table name with isTableIdentifier, queries
 * through the user's JdbcTemplate and turns each row into a map via WebServicesRowMapper. It then
 * passes the list to the shared serviceCamelCaser and keeps only one map. The camel caser is a
 * static field that each call replaces before using it.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.security.User;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.stereotype.Repository;

@Repository
@Scope(value = "prototype")
public class WebServicesDA {

	 public static final String _revision = "$Id: WebServicesDA.java,v 1.4 2014-08-05 11:43:06 devuser Exp $";
		
    private static Logger logger = Logger.getLogger(WebServicesDA.class.getName());
    public static CamelCaser serviceCamelCaser;
    
    /**
     * Builds a new HashMap for each row, keyed by the lowercase form of each fixed column name
     * read from the result set.
     */
    public static class WebServicesRowMapper implements RowMapper
    {
    
    	long customerId;
        String tableName;
        String serviceName;
    	
        public WebServicesRowMapper(User user,String tableName,String serviceName) {
            this.customerId = user.getCustomerId();
            this.tableName = tableName;
            this.serviceName = serviceName;
        }
      		      		
        /**
         * rs.getString returns null for a SQL NULL column, so that key is still present with a
         * null value; a column absent from the result makes getString throw SQLException, which
         * aborts the whole query.
         */
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

            Map serviceMap = new HashMap();
            serviceMap.put("wsid", rs.getString("WSID"));
            serviceMap.put("wsname", rs.getString("WSNAME"));
            serviceMap.put("wsurl", rs.getString("WSURL"));
            serviceMap.put("wsportname", rs.getString("WSPORTNAME"));
            serviceMap.put("wsoperation", rs.getString("WSOPERATION"));
            serviceMap.put("wsusername", rs.getString("WSUSERNAME"));
            serviceMap.put("wspassword", rs.getString("WSPASSWORD"));
            serviceMap.put("wsendpoint", rs.getString("WSENDPOINT"));
            serviceMap.put("wsuri", rs.getString("WSURI"));
            serviceMap.put("wsauthprefix", rs.getString("WSAUTHPREFIX"));
            serviceMap.put("wsrsaprefix", rs.getString("WSRSAPREFIX"));
            serviceMap.put("wsurlnamespace", rs.getString("WSURLNAMESPACE"));
            serviceMap.put("wsurllocalpart", rs.getString("WSURLLOCALPART"));
            serviceMap.put("wsurlprefix", rs.getString("WSURLPREFIX"));
            serviceMap.put("wsportnamespace", rs.getString("WSPORTNAMESPACE"));
            serviceMap.put("wsportlocalpart", rs.getString("WSPORTLOCALPART"));
            serviceMap.put("wsportprefix", rs.getString("WSPORTPREFIX"));
            return serviceMap;
        }
    	
    }
    
    public static Map getWebServices(User user, String tableName, String serviceName ) {
        
    	// Rebuilt on every call with the camel-cased forms of the mapper's keys, replacing
    	// whatever instance the static field held before.
    	serviceCamelCaser = new CamelCaser("wsId,"
    										+" wsName,"
    										+"wsUrl,"
    										+ "wsPortName,"
    										+"wsOperation,"
    										+ "wsUserName,"
    										+"wsPassword,"
    										+ "wsEndPoint,"
    										+"wsUri,"
    										+"wsAuthPrefix,"
    										+"wsRsaPrefix,"
    										+"wsUrlNamespace,"
    										+"wsUrlLocalPart,"
    										+"wsUrlPrefix,"
    										+"wsPortNamespace,"
    										+"wsPortLocalPart,"
    										+"wsPortPrefix");
        EjbConfig ejbConfig = EjbConfig.getEjbConfig( user );
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        List rsList = new ArrayList();
        Map result = new HashMap();

        // A table name cannot be a bind parameter, so it is checked before being concatenated into
        // the SQL below, while the service name goes in as the only bound value.
        if (!isTableIdentifier(tableName)) {
            throw new IllegalArgumentException("Invalid table name: " + tableName);
        }
        String sqlString = "SELECT * FROM "+tableName+" WHERE WSNAME = ?";
        List sqlParams = new ArrayList();
        sqlParams.add(serviceName);
        rsList = (List) jt.query(sqlString, sqlParams.toArray(), new RowMapperResultSetExtractor(new WebServicesRowMapper(user, tableName,serviceName)));

        serviceCamelCaser.renameList( rsList );
        // The rows hold service passwords, so only the row count is logged
        logger.debug("Result List size: "+rsList.size());
        // Each pass overwrites result, so when several rows match, only the last one the query
        // returns survives; when none match, the empty HashMap created above is returned.
        Iterator wIter = rsList.iterator();
        while(wIter.hasNext()) {
        	result = (Map) wIter.next();
        }
        return result;
     }

    /**
     * Accepts a dotted name such as "schema.table" only when every part is non-empty, does not
     * start with a digit, and holds only letters, digits, underscore, dollar, hash or at sign;
     * null or empty input is rejected.
     */
    private static boolean isTableIdentifier(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        // The -1 limit keeps trailing empty parts, so "table." or "a..b" produce an empty part and
        // fail, rather than having it dropped by split.
        String[] parts = name.split("\\.", -1);
        for (int p = 0; p < parts.length; p++) {
            String part = parts[p];
            // For example, "1abc" fails on its leading digit, and the empty string after a
            // trailing dot fails on length.
            if (part.length() == 0 || Character.isDigit(part.charAt(0))) {
                return false;
            }
            for (int c = 0; c < part.length(); c++) {
                char ch = part.charAt(c);
                if (!Character.isLetterOrDigit(ch) && ch != '_' && ch != '$' && ch != '#' && ch != '@') {
                    return false;
                }
            }
        }
        return true;
    }

}
