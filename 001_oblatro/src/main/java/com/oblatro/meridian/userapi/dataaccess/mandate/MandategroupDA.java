package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandategroup;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Class: MandategroupDA - Data access object (DAO) for use with the
 * domainobjects.mandate.Mandategroup domain object.
 * 
 */

@Repository
public class MandategroupDA extends AbstractDataAccess 
implements ResultSetExtractor, RowMapper {

    /**
     * Debug output goes through this logger; the delete paths also log the caller's stack at debug
     * level.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MandategroupDA.class);
    
    /**
     * Column list shared by find and read; mapResultSetToObject reads these same four columns by
     * name, so a rename here must be matched there.
     */
    private static final String BASIC_SQL = "SELECT "
    + "MANDATEGROUPID,MANDATEGROUPNAME,DESCRIPTION,HOSTGROUPID "
    + "FROM mandategroup";
    
    /**
     * Placeholder order is name, description, host group, then the id for the WHERE clause; update
     * fills its argument array in exactly this order.
     */
    private static final String UPDATE_SQL;
    static {
        String sql="UPDATE MANDATEGROUP SET ";
        sql+=" MANDATEGROUPNAME=?,";
        sql+=" DESCRIPTION=?,";
        sql+=" HOSTGROUPID=?";
        sql+=" WHERE MANDATEGROUPID=?";
        UPDATE_SQL = sql;
    }
    
    /**
     * The id column and value are vendor-specific tokens that SqlSequence.translateSql rewrites
     * before execution, so this string is never run as it stands. The three placeholders take
     * name, description and host group in that order.
     */
    private static final String ADD_SQL = "INSERT INTO MANDATEGROUP "    +
        "({COL:MANDATEGROUPID},MANDATEGROUPNAME,DESCRIPTION,HOSTGROUPID) VALUES " +
        "({SEQ:SEQ_MANDATEGROUP},?,?,?)";
    
    /**
     * Removes the row with the given id; no row matching is not treated as an error.
     */
    private static final String DELETE_SQL="DELETE FROM MANDATEGROUP WHERE " +
        "MANDATEGROUPID=?";
    
    /**
     * Method: find - Finds the records in the database, optionally
     * restricted to a host group.
     * 
     * @param qbe - QBEMandategroup; a host group id greater than zero
     *            restricts the result to that host group.
     * @return Collection - A collection of data retrieved from the database 
     * access layer
     */    
    public Collection<Mandategroup> find(final QBEMandategroup qbe) {
 
        // Stays empty unless a host group filter applies, and then no WHERE clause is added.
        StringBuilder criteria = new StringBuilder();
        
        // Left null when there is no filter, so the query runs with no bound parameters.
        Object[] args = null;
        
        // Null, zero and negative host group ids all mean "no filter", so every mandate group is
        // returned, for example for a host group id of 0.
        if ( (qbe != null) && (qbe.getHostgroupid() != null) && (qbe.getHostgroupid() > 0) ) {
            criteria.append(" HOSTGROUPID=? ");
            args = new Object[]{qbe.getHostgroupid()};
        }
        
        String sql = BASIC_SQL;
        
        // Trimming keeps a whitespace-only criteria string from producing a bare WHERE.
        if (criteria.toString().trim().length() > 0) {
            sql = sql + " WHERE " + criteria.toString();
        }
        LOGGER.debug("SQL is: " + sql);
        
        // Each row is mapped through mapRow; when nothing matches the collection is empty, not
        // null.
        @SuppressWarnings("unchecked")
        Collection<Mandategroup> oList = (Collection<Mandategroup>) getJdbcTemplate().
            query(sql, args, (RowMapper) this);  
        
        return oList;
    } 
    

    /**
     * Method: read - Read a record from the database.
     * 
     * @param qbe - AbstractQueryByExample containing search info.
     * @return DomainObject - The Mandategroup domain object read from the database. 
     */
    public DomainObject read(final QBEMandategroup qbe) {
            
        // Looks up exactly one group by its primary key.
        String sql = BASIC_SQL;
        sql = sql + " WHERE MANDATEGROUPID = ?";

        LOGGER.debug("SQL is: " + sql);
        Object[] args = new Object[1];
        // qbe must not be null here, unlike in find.
        args[0] = qbe.getMandategroupid();
        
        // Uses extractData, so the result is null when no row has this id.
        return (DomainObject)  
            getJdbcTemplate().query(sql, args, (ResultSetExtractor) this); 
               
    }


    /**
     * Method: extractData - Read a record from the database.
     * 
     * @param jdbcResultSet - A ResultSet to read a record from.
     * @return Object - An object built from the result set passed in.
     */
    public Object extractData(final ResultSet jdbcResultSet) 
        throws SQLException, DataAccessException {

        // Only the first row is read; any further rows are ignored.
        boolean dataPresent = jdbcResultSet.next();
        Mandategroup domainObject = null;

        if (dataPresent) {
            domainObject = (Mandategroup) mapResultSetToObject(jdbcResultSet);
        }

        return domainObject;
    }
    
    /**
     * Method mapRow
     * 
     * @param  resultSet 
     * @param  row
     * @return Object
     * @throws SQLException
     * @see    org.springframework.jdbc.core.RowMapper#mapRow(ResultSet, int)
     */
    public Object mapRow(final ResultSet resultSet, final int row) throws SQLException {

        // A null result set gives null instead of an exception.
        if (resultSet != null) {
            return mapResultSetToObject(resultSet);
        }

        return null;
    }
    
    /**
     * Method mapResultSetToObject
     * 
     * 
     * @param  jdbcResultSet
     * @return Object
     * @throws SQLException
     */
    private Object mapResultSetToObject(final ResultSet jdbcResultSet) throws SQLException {
    	
        Mandategroup domainObject;
        domainObject = new Mandategroup();

        // getLong returns 0 for a SQL NULL, so a null host group reads back as 0, which find
        // treats as "no filter".
        domainObject.setMandategroupid(jdbcResultSet.getLong("MANDATEGROUPID"));
        domainObject.setMandategroupname(jdbcResultSet.getString("MANDATEGROUPNAME"));
        domainObject.setDescription(jdbcResultSet.getString("DESCRIPTION"));
        domainObject.setHostgroupid(jdbcResultSet.getLong("HOSTGROUPID"));
 
        return domainObject;
    }

    /**
     * Method: add - Saves a newly created object to the database.
     * 
     * @param domainObject
     *            - The object that needs writing to the database.
     * @return always 0
     */
    public long add(final DomainObject domainObject) {

        // Throws ClassCastException if the object is not a Mandategroup.
        Mandategroup newDomainObject = (Mandategroup) domainObject;

        JdbcTemplate jdbcTemplate = getJdbcTemplate();

        // No id is bound; the database sequence assigns it during the insert.
        Object[] args = new Object[3];

        args[0] = newDomainObject.getMandategroupname();
        args[1] = newDomainObject.getDescription();
        args[2] = newDomainObject.getHostgroupid();
        
        String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
        jdbcTemplate.update(sql, args);
        
        // The generated id is not read back, so callers always get 0 and must query again to learn
        // the new id.
        return 0;

    }

    /**
     * Method: update - Updates the database.
     * 
     * @param domainObject
     *            - The object that needs updating in the database.
     * @return always 0
     */
    public int update(final DomainObject domainObject) {

        Mandategroup newDomainObject = (Mandategroup) domainObject;

        JdbcTemplate jdbcTemplate = getJdbcTemplate();

        // The first three values follow the SET columns and the last fills the WHERE clause,
        // matching UPDATE_SQL.
        Object[] args = new Object[4];

        args[0] = newDomainObject.getMandategroupname();
        args[1] = newDomainObject.getDescription();
        args[2] = newDomainObject.getHostgroupid();
        
        args[3] = newDomainObject.getMandategroupid();

        jdbcTemplate.update(UPDATE_SQL, args);
        
        // The affected row count is discarded; 0 comes back even when no row matched the id.
        return 0;
    }

    /**
     * Method: delete - Deletes from the database.
     * 
     * @param identifier
     *            - The ID of the object that needs deleting from the 
     *            database.
     * @return boolean
     */
    public boolean delete(final long identifier) {

        JdbcTemplate jdbcTemplate = getJdbcTemplate();

        // The stack trace is only built once debug is enabled, because the argument is evaluated
        // before the log call.
        LOGGER.debug("About to delete mandate group ID {} Printing stacktrace: {}", identifier, Arrays.toString(new Throwable().getStackTrace()));
        jdbcTemplate.update(DELETE_SQL, new Object[]{identifier});

        // Always true, even when no row had this id.
        return true;

    }
    
    /**
     * Method: delete - Deletes from the database.
     * 
     * @param domainObject
     *      - The domainObject object that needs deleting from the database.
     * @return boolean
     */
    public boolean delete(final DomainObject domainObject) {

        JdbcTemplate jdbcTemplate = getJdbcTemplate();

        Object[] args = new Object[1];

        args[0] = ((Mandategroup) domainObject).getMandategroupid();

        // As with delete by id, this always returns true whether or not a row was removed.
        LOGGER.debug("About to delete mandate group ID {} Printing stacktrace: {}", args[0], Arrays.toString(new Throwable().getStackTrace()));
        jdbcTemplate.update(DELETE_SQL, args);

        return true;

    }

}
