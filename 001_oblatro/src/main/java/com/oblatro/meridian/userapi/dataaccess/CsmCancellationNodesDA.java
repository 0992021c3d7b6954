/*
 * Maps CSM_CANCELLATION_NODES rows, each pairing a CSM name with a node name, to
 * CsmCancellationNodes objects through the Spring JDBC templates from AbstractDataAccess. The
 * class serves as its own ResultSetExtractor for read, which returns one object or null, and as
 * its own RowMapper for find, which returns every row; both go through mapResultSetToObject. Rows
 * have no generated id, so read and delete identify a row by both names, while update matches rows
 * on node name alone.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Cancellation Nodes Data Access class.
 * 
 */
@Repository
public class CsmCancellationNodesDA  extends AbstractDataAccess implements ResultSetExtractor,
    RowMapper {
    /**
     * Used only to log the SQL text at debug level in find and read.
     */
    private static final Logger logger = Logger
        .getLogger(CsmCancellationNodesDA.class);

    private final static String BASIC_SQL = "SELECT CSM_NAME,NODE_NAME FROM CSM_CANCELLATION_NODES";

    private final static String UPDATE_SQL;

    private final static String ADD_SQL;
    
    private final static String DELETE_SQL;

    static {
        // UPDATE_SQL matches on NODE_NAME only, so every row with the given node name receives the
        // new CSM name. Its first ? is the CSM name and its second is the node name.
        String sql = "UPDATE CSM_CANCELLATION_NODES SET ";
        sql += " CSM_NAME=?";
        sql += " WHERE NODE_NAME=?";
        UPDATE_SQL = sql;
        // add passes this insert through SqlSequence.translateSql even though it has no brace
        // tokens; both column values come from the object, so no sequence is involved.
        ADD_SQL = "INSERT INTO CSM_CANCELLATION_NODES (CSM_NAME,NODE_NAME) VALUES (?,?)";
        DELETE_SQL = "DELETE FROM CSM_CANCELLATION_NODES" +
        		" WHERE CSM_NAME=? AND NODE_NAME=?";
    }

    /**
     * Fetching all cancellation nodes from database.
     * 
     * @param qbe
     *            QBECsmCancellationNodes
     * @return Collection of CsmCancellationNodes
     */
    public Collection<CsmCancellationNodes>
        find(final QBECsmCancellationNodes qbe) {
        // qbe is not consulted: the query has no WHERE clause and returns every row in the table.
        final String sql = BASIC_SQL;
        logger.debug("SQL is: " + sql);
        // A null argument array binds no parameters.
        final Object[] args = null;
        final Collection<CsmCancellationNodes> oList =
            getJdbcTemplate().query(sql, args, (RowMapper) this);
        return oList;

    }
    
    /**
     * Reading a single cancellation node.
     * 
     * @param qbe
     *            QBECsmCancellationNodes
     * @return DomainObject
     */
    public DomainObject read(final QBECsmCancellationNodes qbe) {

        // Matches on both names, the same pair that delete uses to identify a row.
        final String sql = BASIC_SQL + " WHERE CSM_NAME = ? AND NODE_NAME = ?";
        logger.debug("SQL is: " + sql);
        final Object[] args =
            {qbe.getCsmName(), qbe.getNodeName()};
        // The ResultSetExtractor cast sends the result set to extractData, which maps the first
        // row or returns null when nothing matches.
        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }
    
    /**
     * Extracting data.
     * 
     * @param jdbcResultSet
     *            ResultSet
     * @return CsmCancellationNodes
     */
    @Override
    public Object extractData(final ResultSet jdbcResultSet) throws SQLException,
        DataAccessException {
        // Only the first row is used; with both names in the WHERE clause, extra rows can come
        // only from duplicate pairs in the table.
        boolean dataPresent = jdbcResultSet.next();
        CsmCancellationNodes domainObject = null;
        if (dataPresent) {
            domainObject =
                (CsmCancellationNodes) mapResultSetToObject(jdbcResultSet);
        }
        return domainObject;
    }

    /**
     * Create CsmCancellationNodes Object.
     * 
     * @param jdbcResultSet
     *            ResultSet
     * @param index
     *            int
     * @return CsmCancellationNodes
     */

    @Override
    public Object mapRow(final ResultSet jdbcResultSet, final int index)
        throws SQLException {
        // Spring moves the cursor before each call, so the current row is mapped without calling
        // next.
        if (jdbcResultSet != null) {
            return mapResultSetToObject(jdbcResultSet);
        }
        return null;
    }

    /**
     * This method is used to create a CsmCancellationNodes Object.
     * 
     * @param jdbcResultSet
     *            ResultSet
     * @return Object
     * @throws SQLException SQLException 
     */
    private Object mapResultSetToObject(final ResultSet jdbcResultSet)
        throws SQLException {
        final CsmCancellationNodes domainObject = new CsmCancellationNodes();
        domainObject.setCsmName(jdbcResultSet.getString("CSM_NAME"));
        domainObject.setNodeName(jdbcResultSet.getString("NODE_NAME"));
        return domainObject;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess#add(com.oblatro
     * .meridian.userapi.domainobjects.DomainObject)
     */
    @Override
    public long add(final DomainObject domainObject) {
        final CsmCancellationNodes newDomainObject = (CsmCancellationNodes) domainObject;
        final JdbcTemplate jdbcTemplate = getJdbcTemplate();

        final Object[] args =
            {newDomainObject.getCsmName(),
                newDomainObject.getNodeName()
            };

        // Integer.MIN_VALUE is Spring's SqlTypeValue.TYPE_UNKNOWN, so both parameters take their
        // SQL type from their values.
        int[] type = new int[args.length];
        Arrays.fill(type, Integer.MIN_VALUE);

        final String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());

        final PreparedStatementCreatorFactory preparedStatementCreatorFactory =
            new PreparedStatementCreatorFactory(sql, type);

        final PreparedStatementCreator msPreparedStatement =
            preparedStatementCreatorFactory.newPreparedStatementCreator(args);
        // No generated keys are requested, and 0 is returned in every case.
        jdbcTemplate.update(msPreparedStatement);
        return 0;
    }

    /**
     * Updating existing cancellation node data.
     * 
     * @param domainObject
     *            DomainObject object
     * @return int
     */
    @Override
    public int update(final DomainObject domainObject) {
        final CsmCancellationNodes newDomainObject = (CsmCancellationNodes) domainObject;
        final JdbcTemplate jdbcTemplate = getJdbcTemplate();
        // The order must match UPDATE_SQL: the CSM name for SET, then the node name for WHERE.
        final Object[] args =
            {newDomainObject.getCsmName(),
            newDomainObject.getNodeName()};

        jdbcTemplate.update(UPDATE_SQL, args);
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess#delete(com.oblatro
     * .meridian.userapi.domainobjects.DomainObject)
     */
    @Override
    public boolean delete(final DomainObject domainObject) {
        final JdbcTemplate jdbcTemplate = getJdbcTemplate();
        // Both names are bound in the order of DELETE_SQL's WHERE clause; true is returned whether
        // or not a row matched.
        final Object[] ids =
            {
                ((CsmCancellationNodes) domainObject).getCsmName(),
                ((CsmCancellationNodes) domainObject).getNodeName()
            };
        jdbcTemplate.update(DELETE_SQL, ids);
        return true;
    }

}
