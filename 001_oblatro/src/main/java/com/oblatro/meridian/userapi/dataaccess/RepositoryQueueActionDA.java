/*
 * Reads rows of REPOSITORYQUEUEACTION into RepositoryQueueAction objects through the JdbcTemplate
 * inherited from AbstractDataAccess. The class serves as its own callback: find passes it as a
 * RowMapper to build a collection, and each read passes it as a ResultSetExtractor to get one
 * object or null. Both callbacks hand the current row to mapResultSetToObject, so the
 * column-to-field mapping lives in one place. Each query appends its own WHERE clause to BASIC_SQL
 * and binds the arguments in the same order as the placeholders.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.RepositoryQueueAction;

import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/*
 * RepositoryQueueActionDA provides access to the object REPOSITORYQUEUEACTION
 * in the end-point database.
 */
@Repository
public class RepositoryQueueActionDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

    private static final Logger logger = Logger.getLogger(RepositoryQueueActionDA.class);

    private static final String BASIC_SQL =
            "SELECT QUEUENAME,ACTIONNAME,CUSTOMERID,APPLICATIONNAME,ACTIONCOUNT,AUTHENTICATEACTION,LIMITBASEDACTION FROM REPOSITORYQUEUEACTION";

    /**
     * Returns every action for one queue and customer; the two arguments fill the placeholders in
     * order, queue name first, then customer id. With no matching rows the collection is empty.
     */
    public Collection<RepositoryQueueAction> find(QBERepositoryQueueAction qbe) {
        String sql = BASIC_SQL + " WHERE QUEUENAME=?" + " AND CUSTOMERID=?";

        logger.debug("SQL is: " + sql);

        Object[] args = new Object[]{qbe.getQueueName(), qbe.getCustomerId(),};

        Collection<RepositoryQueueAction> oList =
                getJdbcTemplate().query(sql, args, (RowMapper) this);

        return oList;
    }

    /**
     * Looks up one action by queue, action and customer. The extractor maps only the first row, so
     * if several match the rest are ignored; with none it returns null.
     */
    public DomainObject read(QBERepositoryQueueAction qbe) {
        String sql =
                BASIC_SQL + " WHERE QUEUENAME=?" + " AND ACTIONNAME=?" + " AND CUSTOMERID=?";

        logger.debug("SQL is: " + sql);

        Object[] args = new Object[]{qbe.getQueueName(), qbe.getActionName(), qbe.getCustomerId(),};

        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }

    /**
     * Same lookup as above but without the customer filter, so rows for different customers can
     * match and only the first one returned is mapped.
     */
    public DomainObject read(QBERepositoryQueueActionByQueueAndActionName qbe) {
        String sql = BASIC_SQL + " WHERE QUEUENAME=?" + " AND ACTIONNAME=?";

        logger.debug("SQL is: " + sql);

        Object[] args = new Object[]{qbe.getQueueName(), qbe.getActionName(),};

        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }

    /**
     * JdbcTemplate calls this once per row with the cursor already on that row; the row number is
     * not used.
     */
    public Object mapRow(java.sql.ResultSet jdbcResultSet, int index) throws java.sql.SQLException {
        if (jdbcResultSet != null) {
            return mapResultSetToObject(jdbcResultSet);
        }

        return null;
    }

    /**
     * The cursor starts before the first row, so next() must be called before reading; a false
     * result means an empty result set and null is returned.
     */
    public Object extractData(java.sql.ResultSet jdbcResultSet)
            throws java.sql.SQLException, org.springframework.dao.DataAccessException {
        boolean dataPresent = jdbcResultSet.next();

        RepositoryQueueAction domainObject = null;

        if (dataPresent) {
            domainObject = (RepositoryQueueAction) mapResultSetToObject(jdbcResultSet);
        }

        return domainObject;
    }

    private Object mapResultSetToObject(java.sql.ResultSet jdbcResultSet)
            throws java.sql.SQLException {

        if (jdbcResultSet != null) {
            RepositoryQueueAction domainObject = new RepositoryQueueAction();
            domainObject.setQueueName(jdbcResultSet.getString("QUEUENAME"));
            domainObject.setActionName(jdbcResultSet.getString("ACTIONNAME"));
            domainObject.setCustomerId(jdbcResultSet.getLong("CUSTOMERID"));
            domainObject.setApplicationName(jdbcResultSet.getString("APPLICATIONNAME"));
            domainObject.setActionCount(jdbcResultSet.getLong("ACTIONCOUNT"));
            domainObject.setAuthenticateAction(jdbcResultSet.getLong("AUTHENTICATEACTION"));
            // LIMITBASEDACTION is a flag column: "Y" or "y" gives true, while null, "N" or any
            // other text gives false. Numeric columns read with getLong come back as 0 when SQL
            // NULL.
            String limitBasedAction = jdbcResultSet.getString("LIMITBASEDACTION");
            if (limitBasedAction != null && limitBasedAction.equalsIgnoreCase("Y")) {
                domainObject.setLimitBased(true);
            } else {
                domainObject.setLimitBased(false);
            }
            return domainObject;
        }

        return null;
    }

}
