package com.oblatro.meridian.userapi.dataaccess.extendedProps;

import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.extendedProps.ExtendedProperties;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Data access class for the EXTENDED_PROPERTIES table.
 */
@Repository
public class ExtendedPropertiesDA extends AbstractDataAccess implements RowMapper, ResultSetExtractor {

    private static final Logger logger = Logger.getLogger(ExtendedPropertiesDA.class);

    /**
     * Every query selects these four columns by name, and mapRowToObject reads them by the same
     * names.
     */
    private static final String BASIC_SQL =
        "SELECT PROPERTY_NAME, PROPERTY_VALUE, RETURN_NAME, RETURN_VALUE FROM EXTENDED_PROPERTIES";

    private static final String ADD_SQL =
        "INSERT INTO  EXTENDED_PROPERTIES (PROPERTY_NAME, PROPERTY_VALUE, RETURN_NAME, RETURN_VALUE) "
            + "VALUES (?, ?, ?, ?)";

    /**
     * Rows are matched on name, value and return name; RETURN_VALUE plays no part, so every row
     * with those three values is removed.
     */
    private static final String DELETE_SQL = "DELETE FROM EXTENDED_PROPERTIES "
        + "WHERE PROPERTY_NAME=? AND PROPERTY_VALUE=?  AND RETURN_NAME=?";

    /**
     * Read an ExtendedProperties entry from the database according to the parameters specified in the QBE given.
     * 
     * @param qbe - Query by example, specifying the parameters for which the Extended Properties row is to be
     *            retrieved.
     * 
     * @return - The found ExtendedProperties, null if not found.
     */
    public ExtendedProperties read(QBEExtendedProperties qbe) {

        // SQL equality never matches NULL, so a null in any QBE field finds no row.
        String sql = BASIC_SQL + " WHERE PROPERTY_NAME=? AND PROPERTY_VALUE=? AND RETURN_NAME=?";

        Object[] args = {qbe.getPropertyName(), qbe.getPropertyValue(), qbe.getReturnName()};

        logger.debug("SQL is: " + sql);

        logger.debug("args are: " + qbe.toString());

        // The extractor maps only the first row, so when several rows match, any extra rows are
        // ignored.
        ExtendedProperties e = (ExtendedProperties) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);

        return e;
    }

    /**
     * Find all matches for the property name and return name supplied in the QBE
     * 
     * @param qbe query by example
     * 
     * @return collection of Extended Properties entries, null if no QBE is given
     */
    public Collection<ExtendedProperties> find(QBEExtendedProperties qbe) {
    	// Unlike read, this leaves out PROPERTY_VALUE, so every value stored under the name pair
    	// is returned.
    	String sql = BASIC_SQL + " WHERE PROPERTY_NAME=? AND RETURN_NAME=?";
        Object[] args = null;
        
        // A null QBE returns null rather than an empty collection, so callers must check for both.
        if (qbe == null) {
        	return null;
        }
        args = new Object[] {qbe.getPropertyName(), qbe.getReturnName()};

        logger.debug("SQL is: " + sql);

        logger.debug("args are: " + qbe.toString());

        Collection<ExtendedProperties> eList =
            getJdbcTemplate().query(sql, args, (RowMapper) this);

        return eList;
    }

    /**
     * Insert the given domain object into the database.
     * <p/>
     * 
     * {@inheritDoc}
     */
    @Override
    public long add(final DomainObject domainObject) {
        ExtendedProperties e = (ExtendedProperties) domainObject;
        final String sql = ADD_SQL;

        final Object[] args = { e.getPropertyName(), e.getPropertyValue(), e.getReturnName(), e.getReturnValue() };

        // The update count is discarded, and a failing insert shows up only as a Spring
        // DataAccessException.
        getJdbcTemplate().update(sql, args);

        // Always 0; the table has no generated key to return.
        return 0;
    }

    /**
     * Removes the records from DB defined in domain object.
     * 
     * @param domainObject - ExtendedProperties bean holding domain data
     * 
     * @return boolean - true if removal succeeded
     */
    @Override
    public boolean delete(final DomainObject domainObject) {
        ExtendedProperties e = (ExtendedProperties) domainObject;
        final String sql = DELETE_SQL;

        final Object[] args = { e.getPropertyName(), e.getPropertyValue(), e.getReturnName() };

        int update = getJdbcTemplate().update(sql, args);
        // True when one or more rows were removed, false when none matched.
        return (update > 0);
    }

    /**
     * Implemented for the ResultSetExtractor interface to convert a jdbc resultset into a domain object
     * 
     * @param jdbcResultSet the result set from the jdbc query
     */
    @Override
    public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {
        // Only the cursor's first row is read, and no rows gives null.
        boolean dataPresent = jdbcResultSet.next();
        ExtendedProperties domainObject = null;
        if (dataPresent) {
            domainObject = mapRowToObject(jdbcResultSet);
        }
        return domainObject;
    }

    /**
     * Maps the current row of the result set to an ExtendedProperties object
     * 
     * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet, int)
     */
    @Override
    public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
        // Spring always hands over a result set here, so the null branch matters only for direct
        // callers.
        if (jdbcResultSet != null) {
            return mapRowToObject(jdbcResultSet);
        }
        return null;
    }

    private ExtendedProperties mapRowToObject(ResultSet jdbcResultSet) throws SQLException {
        ExtendedProperties domainObject = new ExtendedProperties();

        domainObject.setPropertyName(jdbcResultSet.getString("PROPERTY_NAME"));
        domainObject.setPropertyValue(jdbcResultSet.getString("PROPERTY_VALUE"));
        domainObject.setReturnName(jdbcResultSet.getString("RETURN_NAME"));
        domainObject.setReturnValue(jdbcResultSet.getString("RETURN_VALUE"));
        return domainObject;
    }

}
