/*
 * Reads one property value from the CSM_EXTENDED_PROPERTIES table for the network given at
 * construction. getProperty rejects a blank key, then runs a named-parameter query built from the
 * three SQL fragments. It uses the JdbcTemplate that AbstractDataAccess supplies. It returns the
 * first row's value, or null when no row matches, and logs when the row count is not exactly one.
 */
package com.oblatro.meridian.userapi.csm.extendedproperties;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.shared.IncompleteInitialisationException;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class TempExtendedPropertiesGetter extends AbstractDataAccess {

    public static final String _revision = "$Id: TempExtendedPropertiesGetter.java,v 1.1 2014-10-24 14:45:23 devuser Exp $";

    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * These fragments are appended in order in getProperty; each later one starts with a space so
     * the words stay apart.
     */
    private static final String SELECT_PROPERTY = "SELECT PROPERTY_VALUE FROM CSM_EXTENDED_PROPERTIES"; 
    private static final String WHERE_CSM = " WHERE CLEARING_SYSTEM = :csm"; 
    private static final String AND_PROPERTY = " AND PROPERTY_NAME = :prop"; 
        
    private CSMNetwork csm;
    
    public TempExtendedPropertiesGetter(CSMNetwork csm) {
        this.csm = csm;
    }
    
    /**
     * The key is checked before any database work, so a blank key fails fast instead of matching
     * nothing. The query has no ORDER BY, so with several rows the "first" one is whatever order
     * the database returns.
     */
    public String getProperty(String property) {
        if (Text.isBlank(property)) {
            throw new IncompleteInitialisationException(
                  this.getClass().getName() + ".getProperty: received empty property key.");
        }
        StringBuilder sql = new StringBuilder(SELECT_PROPERTY);
        sql.append(WHERE_CSM);
        sql.append(AND_PROPERTY);
        JdbcTemplate jt = getJdbcTemplate();
        MapSqlParameterSource parms = new MapSqlParameterSource();
        // Filters on the network's name as returned by CSMNetwork.getName().
        parms.addValue("csm", this.csm.getName());
        parms.addValue("prop", property);
        // the query uses named parameters, so it has to go through a named-parameter template
        NamedParameterJdbcTemplate namedJt = new NamedParameterJdbcTemplate(jt);
        List<Map<String, Object>> rows = namedJt.queryForList(sql.toString(), parms);
        String value = null;
        Map<String, Object> row = null;
        // Example: three matching rows return the first row's value and log the count 3; zero rows
        // leave value null.
        if (rows.size() >= 1) {
            row = rows.get(0);
            value = (String) row.get("PROPERTY_VALUE");
            if (rows.size() > 1) {
                logger.info("There should be exactly one row. There are " 
                        + rows.size() + ". Returning the value from the first.");
            }
        } else if (rows.size() == 0) {
            logger.info("There should be exactly one row. There are 0");
        }
        return value;
    }

    public CSMNetwork getCsmNetwork() {
        return csm;
    }
}
