/*
 * Reads and writes EVENT_CONFIG rows as EventConfig objects through the inherited JdbcTemplate.
 * Each row is keyed by a string EVENT_ID that the caller supplies. The object serves as its own
 * RowMapper for the find methods, which return every row, and as its own ResultSetExtractor for
 * read, which returns the first row matching an event ID or null. Both roles share
 * mapResultSetToObject. The key is written as given on insert, so add has no generated key to
 * report.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.EventConfig;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class EventConfigDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {
    private static final Logger logger = Logger.getLogger(EventConfigDA.class);

    /**
     * Column list shared by every query here. The read method appends its WHERE clause to it, so
     * new columns go here and in mapResultSetToObject.
     */
    private static final String BASIC_SQL
             = "SELECT EVENT_ID,"
             + "CODE,"
                + "NARRATIVE"
                + " FROM EVENT_CONFIG";

    private static final String UPDATE_SQL;
    static {
        // Parameter order is code, narrative, then EVENT_ID for the WHERE clause, matching
        // update's argument array.
        String sql = "UPDATE EVENT_CONFIG SET ";
        sql+=" CODE=?,";
        sql+=" NARRATIVE=?";
        sql+=" WHERE EVENT_ID=?";
        UPDATE_SQL = sql;
    }


    private static final String ADD_SQL;
    static {
        // EVENT_ID is the first ? and comes from the bean, so the caller must set it before add.
        String sql = "INSERT INTO EVENT_CONFIG (EVENT_ID,CODE,NARRATIVE) VALUES (?,?,?)";
        ADD_SQL = sql;
    }

    private static final String DELETE_SQL = "DELETE FROM EVENT_CONFIG WHERE EVENT_ID=?";

    public EventConfigDA() {
    }

    /**
     * Returns every row of EVENT_CONFIG, one EventConfig per row, or an empty collection for an
     * empty table.
     */
    public Collection<EventConfig> find(QBEEventConfig qbe) {
        String sql = BASIC_SQL;
        logger.debug("SQL is: " +sql);
        Object[] args = new Object[]{ };
        @SuppressWarnings({"unchecked"})
        Collection<EventConfig> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        return oList;
    }


    /**
     * Runs the same unfiltered BASIC_SQL as the other find overload, so it also returns every row;
     * read is the method that filters on event ID.
     */
    public Collection<EventConfig> find(QBEEventConfigByEventId qbe) {
        String sql = BASIC_SQL;
        logger.debug("SQL is: " +sql);
        @SuppressWarnings({"unchecked"})
        Collection<EventConfig> oList = getJdbcTemplate().query(sql, (RowMapper) this);
        return oList;
    }

    

    public DomainObject read(QBEEventConfigByEventId qbe) {
        String sql = BASIC_SQL+ " WHERE EVENT_ID = ?";
        logger.debug("SQL is: " +sql);
        // getEventId fills the single ? appended above. If several rows share the ID, extractData
        // keeps only the first one returned.
        Object[] args = {qbe.getEventId()};
        return (DomainObject)getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }

    
    @Override
    public Object extractData(ResultSet jdbcResultSet)
            throws SQLException, DataAccessException {
        // next() moves onto the first row; rows after it are never read.
        boolean dataPresent = jdbcResultSet.next();
        EventConfig domainObject = null;

        //  Returns null when there is no row
        if (dataPresent)
        {           
            domainObject = (EventConfig)mapResultSetToObject(jdbcResultSet);
        }
        return domainObject;
    }

    @Override
    public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
        // Spring has already positioned the cursor on the row to map.
        if (jdbcResultSet != null) {
             return mapResultSetToObject(jdbcResultSet);
        }
        return null;
    }

    //  Read data from result set and pack into domain object
    private Object mapResultSetToObject(ResultSet jdbcResultSet)
            throws SQLException {
        EventConfig domainObject = new EventConfig();
        // EVENT_ID is read as a string, the same type that add writes from getEventId.
        domainObject.setEventId(jdbcResultSet.getString("EVENT_ID"));
        domainObject.setCode(jdbcResultSet.getString("CODE"));
        domainObject.setNarrative(jdbcResultSet.getString("NARRATIVE"));
        return domainObject;
    }

    @Override
    public long add(DomainObject domainObject) {
        EventConfig newDomainObject = (EventConfig)domainObject;
        JdbcTemplate jdbcTemplate = getJdbcTemplate();

        Object[] args = new Object[]{ newDomainObject.getEventId(),newDomainObject.getCode(),newDomainObject.getNarrative()
                                    };
        int[] type = new int[args.length];
        // Integer.MIN_VALUE is Spring's TYPE_UNKNOWN, so each of the three arguments is bound with
        // its SQL type left to the driver.
        Arrays.fill(type, Integer.MIN_VALUE);

        // ADD_SQL carries no {SEQ:} or {COL:} placeholders, yet it goes through the same vendor
        // translation as the insert in DelayedPostingConfigDA.
        String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
        PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(sql, type);
        jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args));
        // Returns 0L instead of a key because the identifier is the string EVENT_ID already set on
        // the bean.
        return 0L;
    }

    @Override
    public int update(DomainObject domainObject) {
    	    EventConfig newDomainObject = (EventConfig)domainObject;
        JdbcTemplate jdbcTemplate = getJdbcTemplate();
         
        Object[] args = new Object[] {newDomainObject.getCode(),newDomainObject.getNarrative(),newDomainObject.getEventId()
                                   };
        
        jdbcTemplate.update(UPDATE_SQL, args);
        // Returns 0 regardless of how many rows matched EVENT_ID.
        return 0;
    }

    @Override
    public boolean delete(DomainObject domainObject) {
        JdbcTemplate jdbcTemplate = getJdbcTemplate();
        Object[] args = new Object[]{ ((EventConfig) domainObject).getEventId() };
        jdbcTemplate.update(DELETE_SQL, args);
        // Returns true whether or not a row with that EVENT_ID existed.
        return true;
    }
}
