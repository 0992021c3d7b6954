/*
 * Maps rows of CSM_SUPPORTED_MESSAGE_TYPES to CsmSupportedMessageTypes objects and writes them
 * back. The class is its own RowMapper and ResultSetExtractor, so the find queries map every row
 * through mapRow, while read sends the whole result through extractData, which keeps only the
 * first row; both paths build objects in mapResultSetToObject. The add method rewrites sequence
 * placeholders for the current database vendor, inserts a row and copies the generated ID back
 * into the object. The update and delete methods match rows on CSM name alone, so they change
 * every row with that name.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.CsmSupportedMessageTypes;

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
import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class CsmSupportedMessageTypesDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

    private static final Logger logger = Logger.getLogger(CsmSupportedMessageTypesDA.class);

    private static final String BASIC_SQL = "SELECT ID, CSM_NAME, MESSAGETYPE FROM CSM_SUPPORTED_MESSAGE_TYPES";

    private static final String UPDATE_SQL = "UPDATE CSM_SUPPORTED_MESSAGE_TYPES SET MESSAGETYPE=? WHERE CSM_NAME=?";

    /**
     * The {COL:ID} and {SEQ:SEQ_CSM_SUPP_MSGTYPS} placeholders are not valid SQL until
     * SqlSequence.translateSql rewrites them for the vendor; the two ? markers take the CSM name
     * first, then the message type.
     */
    private static final String ADD_SQL = "INSERT INTO CSM_SUPPORTED_MESSAGE_TYPES "
            + "({COL:ID}, CSM_NAME, MESSAGETYPE) "
            + "VALUES ({SEQ:SEQ_CSM_SUPP_MSGTYPS}, ?, ?)";

    private static final String DELETE_SQL = "DELETE FROM CSM_SUPPORTED_MESSAGE_TYPES WHERE CSM_NAME=?";

    @SuppressWarnings("unchecked")
    public Collection<CsmSupportedMessageTypes> find(QBECsmSupportedMessageTypesByCSMName qbe) {
        final String sql = "SELECT ID, CSM_NAME, MESSAGETYPE FROM CSM_SUPPORTED_MESSAGE_TYPES WHERE CSM_NAME=?";
        logger.debug("SQL is: " + sql);
        final Object[] args = new Object[] { qbe.getCSMName() };
        // Casting to RowMapper selects the per-row overload, so each matching row becomes one
        // object and no match gives an empty collection.
        final Collection<CsmSupportedMessageTypes> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        return oList;
    }

    @SuppressWarnings("unchecked")
    public DomainObject read(QBECsmSupportedMessageTypes qbe) {
        final String sql = "SELECT ID, CSM_NAME, MESSAGETYPE FROM CSM_SUPPORTED_MESSAGE_TYPES WHERE MESSAGETYPE=? AND CSM_NAME=?";
        logger.debug("SQL is: " + sql);
        final Object[] args = new Object[] { qbe.getMessagetype(), qbe.getCSMName() };
        // Casting to ResultSetExtractor hands the whole result set to extractData, so the result
        // is null when nothing matches and the first row when several do.
        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }

    /**
     * Extract the single element object from the result set passed by the JDBC
     * template into the callback program
     * 
     * @param jdbcResultSet
     *            The result set passed by the JDBC template
     * @throws SQLException
     *             Thrown if the JDBC data retrieval goes wrong
     */
    @Override
    public Object extractData(final ResultSet jdbcResultSet) throws SQLException, DataAccessException {
        // The single next() call reads only the first row; any further rows are ignored.
        final boolean dataPresent = jdbcResultSet.next();
        CsmSupportedMessageTypes domainObject = null;
        if (dataPresent) {
            // The 'if' above just checks that there is at least one element
            // returned
            domainObject = (CsmSupportedMessageTypes) mapResultSetToObject(jdbcResultSet);
        }
        return domainObject;
    }

    /**
     * Extract the element object from the result set passed by the JDBC template
     * into the callback program
     * 
     * @param jdbcResultSet
     *            The result set passed by the JDBC template
     * @param rowNum
     *            The row number being mapped
     * @throws SQLException
     *             Thrown if the JDBC data retrieval goes wrong
     * @see com.oblatro.meridian.userapi.domainobjects.payment.CsmSupportedMessageTypes
     */
    @Override
    public Object mapRow(final ResultSet jdbcResultSet, @SuppressWarnings("unused") int rowNum) throws SQLException {
        if (jdbcResultSet != null) {
            return mapResultSetToObject(jdbcResultSet);
        }
        return null;
    }

    private Object mapResultSetToObject(final ResultSet jdbcResultSet) throws SQLException {
        final CsmSupportedMessageTypes domainObject = new CsmSupportedMessageTypes();

        // These column names must appear in the select list of every query that uses this mapper,
        // or getLong and getString throw SQLException.
        domainObject.setId(jdbcResultSet.getLong("ID"));
        domainObject.setCsmName(jdbcResultSet.getString("CSM_NAME"));
        domainObject.setMessagetype(jdbcResultSet.getString("MESSAGETYPE"));

        return domainObject;
    }

    @Override
    public long add(DomainObject domainObject) {
        final CsmSupportedMessageTypes newDomainObject = (CsmSupportedMessageTypes) domainObject;
        final JdbcTemplate jdbcTemplate = getJdbcTemplate();
        final Object[] args = new Object[] { newDomainObject.getCsmName(), newDomainObject.getMessagetype() };
        // Leaving every parameter as TYPE_UNKNOWN lets the driver infer each SQL type from the
        // Java value.
        final int[] type = new int[args.length];
        Arrays.fill(type, SqlTypeValue.TYPE_UNKNOWN);
		final String sql = SqlSequence.translateSql(ADD_SQL,
				getDatabaseVendor());
        final PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(sql, type);
        // Generated keys are requested for the ID column only, so the key holder receives the
        // value the sequence produced.
        preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
        preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[] { "ID" });
        final KeyHolder keyHolder = new GeneratedKeyHolder();
        jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);
        // getKey expects exactly one generated key and returns it as a Number; storing it in the
        // object lets the caller see the new ID without reading the row again.
        final long newId = keyHolder.getKey().longValue();
        newDomainObject.setId(newId);
        return newId;
    }

    @Override
    public int update(DomainObject domainObject) {
        final CsmSupportedMessageTypes csmMsgTypes = (CsmSupportedMessageTypes) domainObject;
        // The order follows UPDATE_SQL: the message type fills SET, the CSM name fills WHERE, so
        // every row for that CSM gets the same message type.
        final Object[] args = new Object[] { csmMsgTypes.getMessagetype(), csmMsgTypes.getCsmName() };
        final JdbcTemplate jdbcTemplate = getJdbcTemplate();
        jdbcTemplate.update(UPDATE_SQL, args);
        return 0;
    }

    @Override
    public boolean delete(DomainObject domainObject) {
        final Object[] args = new Object[] { ((CsmSupportedMessageTypes) domainObject).getCsmName() };
        final JdbcTemplate jdbcTemplate = getJdbcTemplate();
        // Only the CSM name is bound, so this removes every row for that CSM, not just the row
        // with this object's ID.
        jdbcTemplate.update(DELETE_SQL, args);
        return true;
    }

}
