/*
 * Reads and writes SERVICETYPE_COMMAND_MAPPING, which maps a service type to an initiator command,
 * using the inherited JdbcTemplate. find lists every row through this class as a RowMapper, and
 * read fetches one service type through it as a ResultSetExtractor, returning null when absent.
 * add, update and the two deletes are plain updates built from the SQL constants. Inserts first go
 * through SqlSequence.translateSql with the configured database vendor, because ADD_SQL contains
 * brace markers that are not plain SQL.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.ServicetypeCommandMapping;

import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/*
 * ServicetypeCommandMappingDA provides access to the object SERVICETYPE_COMMAND_MAPPING
 * in the end-point database.
 */
@Repository
public class ServicetypeCommandMappingDA extends AbstractDataAccess implements ResultSetExtractor,
        RowMapper {

    private static final Logger logger = Logger.getLogger(ServicetypeCommandMappingDA.class);

    private static final String BASIC_SQL =
            "SELECT SERVICE_TYPE,INITIATOR_COMMAND FROM SERVICETYPE_COMMAND_MAPPING";

    /**
     * Built in a static block as "UPDATE SERVICETYPE_COMMAND_MAPPING SET  INITIATOR_COMMAND=?
     * WHERE SERVICE_TYPE=?", so the command must be bound before the service type.
     */
    private static final String UPDATE_SQL;
    static {
        String sql = "UPDATE SERVICETYPE_COMMAND_MAPPING SET ";

        sql += " INITIATOR_COMMAND=?";

        sql += " WHERE SERVICE_TYPE=?";

        UPDATE_SQL = sql;
    }

    /**
     * The {COL:...} and {SEQ:...} markers leave one real placeholder, for INITIATOR_COMMAND; the
     * service type column is filled from the marker, not from the domain object.
     */
    private static final String ADD_SQL =
            "INSERT INTO SERVICETYPE_COMMAND_MAPPING ({COL:SERVICE_TYPE},INITIATOR_COMMAND) VALUES ({SEQ:SERVICETYPE_COMMAND_MAPPING},?)";

    private static final String DELETE_SQL =
            "DELETE FROM SERVICETYPE_COMMAND_MAPPING WHERE SERVICE_TYPE=?";

    /**
     * Uses BASIC_SQL with no WHERE clause, so every row in the table is returned regardless of the
     * example object.
     */
    public Collection<ServicetypeCommandMapping> find(QBEServicetypeCommandMapping qbe) {
        String sql = BASIC_SQL;

        logger.debug("SQL is: " + sql);

        Object[] args = null;

        Collection<ServicetypeCommandMapping> oList =
                getJdbcTemplate().query(sql, args, (RowMapper) this);

        return oList;
    }

    /**
     * Filters on the service type from the example object; the extractor returns null when nothing
     * matches.
     */
    public DomainObject read(QBEServicetypeCommandMapping qbe) {
        String sql = BASIC_SQL + " WHERE SERVICE_TYPE = ?";

        logger.debug("SQL is: " + sql);

        Object[] args = new Object[]{qbe.getServiceType()};

        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }

    /**
     * Advances to the first row before mapping; if the service type occurs more than once, only
     * the first row returned is used.
     */
    public Object extractData(java.sql.ResultSet jdbcResultSet)
            throws java.sql.SQLException, org.springframework.dao.DataAccessException {
        boolean dataPresent = jdbcResultSet.next();

        ServicetypeCommandMapping domainObject = null;

        if (dataPresent) {
            domainObject = (ServicetypeCommandMapping) mapResultSetToObject(jdbcResultSet);
        }

        return domainObject;
    }

    /**
     * JdbcTemplate positions the cursor on each row before this call; the index is not used.
     */
    public Object mapRow(java.sql.ResultSet jdbcResultSet, int index) throws java.sql.SQLException {
        if (jdbcResultSet != null) {
            return mapResultSetToObject(jdbcResultSet);
        }

        return null;
    }

    private Object mapResultSetToObject(java.sql.ResultSet jdbcResultSet)
            throws java.sql.SQLException {
        ServicetypeCommandMapping domainObject = new ServicetypeCommandMapping();

        domainObject.setServiceType(jdbcResultSet.getString("SERVICE_TYPE"));
        domainObject.setInitiatorCommand(jdbcResultSet.getString("INITIATOR_COMMAND"));

        return domainObject;
    }

    /**
     * The domain object must be a ServicetypeCommandMapping or the cast throws ClassCastException.
     * Only its initiator command is read; SqlSequence.translateSql rewrites ADD_SQL for the
     * database vendor before the insert runs.
     */
    public long add(DomainObject domainObject) {
        ServicetypeCommandMapping newDomainObject = (ServicetypeCommandMapping) domainObject;

        JdbcTemplate jdbcTemplate = getJdbcTemplate();

        Object[] args = new Object[]{newDomainObject.getInitiatorCommand(),};
        String sql = SqlSequence.translateSql(ADD_SQL, this.getDatabaseVendor());

        jdbcTemplate.update(sql, args);

        return 0;
    }

    /**
     * Arguments follow UPDATE_SQL's placeholder order: new command first, then the service type
     * that selects the row. Zero matching rows raises no error.
     */
    public int update(DomainObject domainObject) {
        ServicetypeCommandMapping newDomainObject = (ServicetypeCommandMapping) domainObject;

        JdbcTemplate jdbcTemplate = getJdbcTemplate();

        Object[] args = new Object[]{newDomainObject.getInitiatorCommand(),
                newDomainObject.getServiceType(),};
        jdbcTemplate.update(UPDATE_SQL, args);

        return 0;
    }

    public boolean delete(long identifier) {
        JdbcTemplate jdbcTemplate = getJdbcTemplate();

        jdbcTemplate.update(DELETE_SQL, new Object[]{identifier});

        return true;
    }

    /**
     * Removes the rows whose SERVICE_TYPE equals the given mapping's service type; the cast
     * requires a ServicetypeCommandMapping.
     */
    public boolean delete(DomainObject domainObject) {
        JdbcTemplate jdbcTemplate = getJdbcTemplate();

        Object[] args = new Object[]{((ServicetypeCommandMapping) domainObject).getServiceType()};
        jdbcTemplate.update(DELETE_SQL, args);

        return true;
    }
}
