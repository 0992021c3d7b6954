/*
 * Reads and writes rows of the DELAYED_POSTING_CONFIG table as DelayedPostingConfig objects
 * through the inherited JdbcTemplate. Queries hand this same object to Spring in one of two roles.
 * As a RowMapper, used by find, it builds one object per row. As a ResultSetExtractor, used by
 * read, it takes only the first row or returns null. Both roles share mapResultSetToObject, so a
 * column change made there applies to every query. Inserts take ID from a sequence and write the
 * generated key back into the bean that was passed in.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.csm.DelayedPostingConfig;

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
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class DelayedPostingConfigDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {
    private static final Logger logger = Logger.getLogger(DelayedPostingConfigDA.class);

    /**
     * Column list used by find. The read method spells the same columns out in its own string, so
     * a new column has to be added there, here and in mapResultSetToObject.
     */
    private static final String BASIC_SQL
             = "SELECT ID,"
             + "NETWORK,"
                + "CANONICAL_MESSAGE_TYPE,"
             + "DIRECTION,"
                + "TRIGGER_CLASS"
                + " FROM DELAYED_POSTING_CONFIG";

    private static final String UPDATE_SQL;
    static {
        // Parameter order is network, canonical message type, direction, trigger class, then ID
        // for the WHERE clause; update builds its argument array in exactly this order.
        String sql = "UPDATE DELAYED_POSTING_CONFIG SET ";
        sql+=" NETWORK=?,";
        sql+=" CANONICAL_MESSAGE_TYPE=?,";
        sql+=" DIRECTION=?,";
        sql+=" TRIGGER_CLASS=?";
        sql+=" WHERE ID=?";
        UPDATE_SQL = sql;
    }


    private static final String ADD_SQL;
    static {
    	// The four ? markers take network, canonical message type, direction and trigger class in
    	// that order. ID gets no ? because its value comes from the SEQ_DELAYED_POSTING_CONFIG
    	// placeholder, which add translates before use.
    	ADD_SQL = "INSERT INTO DELAYED_POSTING_CONFIG ({COL:ID},NETWORK,CANONICAL_MESSAGE_TYPE,DIRECTION,TRIGGER_CLASS) "
                + "VALUES ({SEQ:SEQ_DELAYED_POSTING_CONFIG},?,?,?,?)";
    };

    private static final String DELETE_SQL = "DELETE FROM DELAYED_POSTING_CONFIG WHERE ID=?";

    public DelayedPostingConfigDA() {
    }

    /**
     * Returns every row of the table with no WHERE clause, one DelayedPostingConfig per row via
     * mapRow; an empty table gives an empty collection.
     */
    public Collection<DelayedPostingConfig> find(QBEDelayedPostingConfig qbe) {
        String sql = BASIC_SQL;
        logger.debug("SQL is: " +sql);
        Object[] args = null;
        @SuppressWarnings({"unchecked"})
        Collection<DelayedPostingConfig> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        return oList;
    }


	public DomainObject read(QBEDelayedPostingConfig qbe) {
	    // A row with DIRECTION 'B' matches any requested direction. For network N, type T and
	    // direction 'I', rows with DIRECTION 'I' and rows with DIRECTION 'B' both qualify. With no
	    // ORDER BY, when both exist the extractor keeps whichever row the database returns first.
	    String sql =
		 "SELECT ID,NETWORK,CANONICAL_MESSAGE_TYPE,DIRECTION,TRIGGER_CLASS"
			  + " FROM DELAYED_POSTING_CONFIG WHERE NETWORK = ? AND "
			  + "CANONICAL_MESSAGE_TYPE = ?"
			  + " AND (DIRECTION = ? OR DIRECTION = 'B')";
	    logger.debug("SQL is: " +sql);
	    Object[] args = new Object[] { qbe.getNetwork(), qbe.getCanonicalMessageType(), qbe.getDirection() };
	    // The cast to ResultSetExtractor picks the query overload that returns extractData's
	    // single object, which is null when nothing matches.
	    return (DomainObject)getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);   
	}
	    
    
    @Override
    public Object extractData(ResultSet jdbcResultSet)
            throws SQLException, DataAccessException {
        // The cursor starts before the first row, so next() both tests for a row and positions on
        // it; any later rows are never read.
        boolean dataPresent = jdbcResultSet.next();
        DelayedPostingConfig domainObject = null;

        //  Returns null when there is no row
        if (dataPresent)
        {           
            domainObject = (DelayedPostingConfig)mapResultSetToObject(jdbcResultSet);
        }
        return domainObject;
    }

    @Override
    public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
        // Spring has already positioned the cursor on the row to map, so no next() is called here.
        if (jdbcResultSet != null) {
             return mapResultSetToObject(jdbcResultSet);
        }
        return null;
    }

    //  Read data from result set and pack into domain object
    private Object mapResultSetToObject(ResultSet jdbcResultSet)
            throws SQLException {
        // Column names must match the SELECT lists in BASIC_SQL and read. Under JDBC rules getLong
        // gives 0 for a NULL ID.
        DelayedPostingConfig domainObject = new DelayedPostingConfig();
        domainObject.setId(jdbcResultSet.getLong("ID"));
        domainObject.setNetwork(jdbcResultSet.getString("NETWORK"));
        domainObject.setCanonicalMessageType(jdbcResultSet.getString("CANONICAL_MESSAGE_TYPE"));
        domainObject.setDirection(jdbcResultSet.getString("DIRECTION"));
        domainObject.setTriggerClass(jdbcResultSet.getString("TRIGGER_CLASS"));
        return domainObject;
    }

    @Override
    public long add(DomainObject domainObject) {
        DelayedPostingConfig newDomainObject = (DelayedPostingConfig)domainObject;
        JdbcTemplate jdbcTemplate = getJdbcTemplate();

        Object[] args = new Object[]{ newDomainObject.getNetwork(),newDomainObject.getCanonicalMessageType(),newDomainObject.getDirection(),newDomainObject.getTriggerClass()
                                    };
        int[] type = new int[args.length];
        // Integer.MIN_VALUE is Spring's SqlTypeValue.TYPE_UNKNOWN, so each of the four arguments
        // is bound without a declared SQL type and the driver infers it; there must be one entry
        // per argument.
        Arrays.fill(type, Integer.MIN_VALUE);

        // Replace the sequence placeholders for the current database vendor
        String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
        
        PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(sql, type);
        preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
        // Naming ID tells the driver which column's generated value to return into keyHolder.
        preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] {"ID"});
		// Retrieve generated key
		KeyHolder keyHolder = new GeneratedKeyHolder();
        jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);
        
        // getKey expects a single generated key. The value is also stored on the passed bean, so
        // the caller's object carries its new ID as well as the return value.
        long newId = (keyHolder.getKey()).longValue();
        newDomainObject.setId(newId); // set the generated key in the bean
        return newId;
    }

    @Override
    public int update(DomainObject domainObject) {
    	    DelayedPostingConfig newDomainObject = (DelayedPostingConfig)domainObject;
        JdbcTemplate jdbcTemplate = getJdbcTemplate();
         
        Object[] args = new Object[] {newDomainObject.getNetwork(),newDomainObject.getCanonicalMessageType(),newDomainObject.getDirection(),newDomainObject.getTriggerClass(),newDomainObject.getId()
                                   };
        
        jdbcTemplate.update(UPDATE_SQL, args);
        // Returns 0 whatever number of rows the update changed; an ID that matches no row changes
        // nothing and raises no error.
        return 0;
    }

    @Override
    public boolean delete(long identifier) {
        JdbcTemplate jdbcTemplate = getJdbcTemplate();
        jdbcTemplate.update(DELETE_SQL, new Object[]{identifier});
        // Returns true whether or not a row with this ID existed.
        return true;
    }

    @Override
    public boolean delete(DomainObject domainObject) {
        JdbcTemplate jdbcTemplate = getJdbcTemplate();
        // Runs the same statement as delete(long), keyed on the bean's ID.
        Object[] args = new Object[]{ ((DelayedPostingConfig) domainObject).getId() };
        jdbcTemplate.update(DELETE_SQL, args);
        return true;
    }
}
