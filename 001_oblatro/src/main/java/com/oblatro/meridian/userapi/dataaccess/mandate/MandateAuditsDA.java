package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateAudits;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

/**
 * Data access for mandate audit records.
 *
 * @see MandateAudits
 */
@Repository
public class MandateAuditsDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {
    /**
     * Log4j logger for all mandate audits data access.
     */
    private static final Logger logger = Logger.getLogger(MandateAuditsDA.class);

    /**
     * The basic select string. Used by all select statements.
     */
    private static final String BASIC_SQL = "SELECT ID,MANDATE_REF_ID,ACTION_DATE_TIME,USER_ID,AUDIT_NARRATIVE,QUEUE,MERIDIAN_MESSAGE_TYPE,MESSAGE_IMAGE,AUTHENTICATION_KEY FROM MANDATE_AUDITS";

    /**
     * The update string.
     */
    private static final String UPDATE_SQL;

    /**
     * The add string.
     */
    private static final String ADD_SQL;

    /**
     * The delete string.
     */
    private static final String DELETE_SQL;

    /**
     * The order by clause.
     */
    private static final String ORDER_BY_SQL;

    // ..............................Initialise the add/update strings........................................
    static {
        // Setup the update string
        String sql = "UPDATE MANDATE_AUDITS SET ";
        // Each ? here is bound by position, so the bind order in both update branches must follow
        // this column order, with the ID last as parameter 9.
        sql += " MANDATE_REF_ID=?,";
        sql += " ACTION_DATE_TIME=?,";
        sql += " USER_ID=?,";
        sql += " AUDIT_NARRATIVE=?,";
        sql += " QUEUE=?,";
        sql += " MERIDIAN_MESSAGE_TYPE=?,";
        sql += " MESSAGE_IMAGE=?,";
        sql += " AUTHENTICATION_KEY=?";
        sql += " WHERE ID=?";
        UPDATE_SQL = sql;

        // Setup the add style into the database
        ADD_SQL = "INSERT INTO MANDATE_AUDITS ({COL:ID},MANDATE_REF_ID,ACTION_DATE_TIME,USER_ID,AUDIT_NARRATIVE,QUEUE,MERIDIAN_MESSAGE_TYPE,MESSAGE_IMAGE,AUTHENTICATION_KEY) VALUES ({SEQ:SEQ_MANDATE_AUDITS},?,?,?,?,?,?,?,?)";

        // Setup the delete style
        DELETE_SQL = "DELETE FROM MANDATE_AUDITS WHERE ID=?";

        // Set the default order to ACTION_DATE_TIME asc
        ORDER_BY_SQL = "ORDER BY ACTION_DATE_TIME ASC";
    }//..............................................End of initialisation of statics.

    /**
     * Finds all mandate audit records.
     * <p/>
     * The given Qbe is not used; all records are found and returned.
     *
     * @param qbe not used.
     * @return collection of mandate audit records. This will be returned empty
     *         (not null) if no records were found.
     * @see QBEMandateAudits
     */
    public Collection<MandateAudits> find(final QBEMandateAudits qbe) {
        // There is no WHERE or ORDER BY clause here, so every row in the table comes back in
        // whatever order the database returns it.
        final String sql = BASIC_SQL;
        logger.debug("SQL is: " + sql);
        // A null argument array makes the template run the SQL with no parameters bound, which
        // suits a statement with no placeholders.
        final Object[] args = null;
        // The cast picks the RowMapper overload, so each row becomes one MandateAudits and the
        // template returns an empty list, not null, when nothing matches.
        final Collection<MandateAudits> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        return oList;
    }//.......................................................................................End of find(QBEMandateAudits qbe)

    /**
     * Find the mandate audit records based on the QBE mandate ref id.
     *
     * @param qbe this relates to the mandate ref id in the mandate audit
     *            structure.
     * @return A collection of mandate audits, ordered by action date/time.
     * @see QBEMandateAuditsByMandateRefId
     */
    public Collection<MandateAudits> find(final QBEMandateAuditsByMandateRefId qbe) {
        // sql
        final String sql = BASIC_SQL +
                " WHERE MANDATE_REF_ID = ? " +
                MandateAuditsDA.ORDER_BY_SQL;
        // The ORDER BY is appended after the WHERE clause, so audits for one mandate come back
        // oldest first by ACTION_DATE_TIME.
        logger.debug("SQL is: " + sql);
        final Object[] args = {qbe.getMandateRefId()};
        // runs the query
        final Collection<MandateAudits> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        return oList;
    }//.........................................................End of 'find(QBEMandateAuditsByMandateRefId qbe)'

    /**
     * A method that reads  an mandate audit record based on the qbe
     * Id field.
     *
     * @param qbe A MandateAudits qbe with valid mandate audit id.
     * @return DomainObject returned from the query
     * @see QBEMandateAudits
     */
    public DomainObject read(final QBEMandateAudits qbe) {
        // sql
        final String sql = BASIC_SQL + " WHERE ID = ?";
        // ID is expected to be unique, so this query returns at most one row.
        logger.debug("SQL is: " + sql);
        // inserts the ID
        final Object[] args = {qbe.getId()};
        // runs the query
        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }//.......................................................End of public DomainObject read(QBEMandateAudits qbe)

    /**
     * The method that is called by the JDBC template to extract data
     * from a result set when a single object is read.
     */
    public Object extractData(final ResultSet jdbcResultSet) throws SQLException, DataAccessException {
        // gets the first result in the resulset
        final boolean dataPresent = jdbcResultSet.next();
        // creates a null domain object in case the reader returns nothing
        MandateAudits domainObject = null;
        // makes sure there is a row to map
        if (dataPresent) {
            // calls the object mapper to convert the database data to an object
            domainObject = (MandateAudits) mapResultSetToObject(jdbcResultSet);
        }
        // Null means no row matched the ID. Only the first row is mapped, and any further rows are
        // ignored.
        return domainObject;
    }//......................................................................................End of extractData

    /**
     * The method that is called to map the rows on a results set to an Object.
     * so the results can be added to a list. It is called by the JDBC template.
     *
     * @param jdbcResultSet The JDBC result set
     * @param index         The object index.
     * @return A mandate object.
     * @throws SQLException
     */
    public Object mapRow(final ResultSet jdbcResultSet, final int index) throws SQLException {
        // This null check is defensive, because the template always passes a positioned result
        // set.
        if (jdbcResultSet != null)
            return mapResultSetToObject(jdbcResultSet);
        else
        // buffer resultset is null!
            return null;
    }//......................................................................................End of mapRow

    /**
     * A method to map a data object to an Object.
     *
     * @param jdbcResultSet The result set to map
     * @return Object with the result set data mapped.
     * @throws SQLException
     */
    private Object mapResultSetToObject(final ResultSet jdbcResultSet) throws SQLException {
        // creates a new dummy object which will be returned
        final MandateAudits domainObject = new MandateAudits();
        // gets the db data and sets it in the new dummy object
        domainObject.setId(jdbcResultSet.getLong("ID"));
        // getLong returns 0 for a SQL NULL, so a missing reference reads as 0 rather than null.
        domainObject.setMandateRefId(jdbcResultSet.getLong("MANDATE_REF_ID"));
        domainObject.setActionDateTime(jdbcResultSet.getTimestamp("ACTION_DATE_TIME"));
        domainObject.setUserId(jdbcResultSet.getString("USER_ID"));
        domainObject.setAuditNarrative(jdbcResultSet.getString("AUDIT_NARRATIVE"));
        domainObject.setQueue(jdbcResultSet.getString("QUEUE"));
        domainObject.setMeridianMessageType(jdbcResultSet.getString("MERIDIAN_MESSAGE_TYPE"));
        // MESSAGE_IMAGE is read through the LOB handler so CLOB columns work whichever vendor the
        // handler is configured for.
        final LobHandler imageClobHandler = super.getLobHandler();
        final String msgImage = imageClobHandler.getClobAsString(jdbcResultSet, "MESSAGE_IMAGE");
        domainObject.setMessageImage(msgImage);
        domainObject.setAuthenticationKey(jdbcResultSet.getString("AUTHENTICATION_KEY"));
        return domainObject;
    }//......................................................................................End of mapResultSetToObject

    /**
     * Inserts a new mandate audit record to the database.
     *
     * @param domainObject The domain object.
     * @return long The generated ID, or 0 on Oracle.
     * @see MandateAudits
     */
    public long add(final DomainObject domainObject) {
        // gets the jdbc template
        final MandateAudits newDomainObject = (MandateAudits) domainObject;
        // The vendor name picks the branch. On Oracle the ID comes from the sequence in the SQL
        // text and is not read back, so this returns 0 and leaves the object's ID untouched.
        final JdbcTemplate jdbcTemplate = getJdbcTemplate();
        // inserts the data
        final String sql = SqlSequence.translateSql(ADD_SQL, this.getDatabaseVendor());
        // The comparison ignores case, so the vendor string must equal the ORACLE name exactly,
        // apart from case, to take this branch.
        if (this.getDatabaseVendor().equalsIgnoreCase(DatabaseVendor.ORACLE.toString())) {
            final PreparedStatementCreator preparedStatementCreator = new PreparedStatementCreator() {
                public PreparedStatement createPreparedStatement(final Connection jdbcConnection) throws SQLException {

                    // The statement is built from the translated SQL, so the {COL:ID} and
                    // {SEQ:...} markers have already been replaced for Oracle. The 8 placeholders
                    // are the non-ID columns, in ADD_SQL order.
                    final PreparedStatement jdbcPreparedStatement = jdbcConnection.prepareStatement(sql);
                    jdbcPreparedStatement.setLong(
                            1, newDomainObject.getMandateRefId());
                    // The action time is wrapped in a Timestamp so time of day is kept. A null
                    // action date throws here.
                    jdbcPreparedStatement.setTimestamp(
                            2, new Timestamp(newDomainObject.getActionDateTime()
                            .getTime()));
                    jdbcPreparedStatement.setString(
                            3, newDomainObject.getUserId());
                    jdbcPreparedStatement.setString(
                            4, newDomainObject.getAuditNarrative());
                    jdbcPreparedStatement.setString(
                            5, newDomainObject.getQueue());
                    jdbcPreparedStatement.setString(
                            6, newDomainObject.getMeridianMessageType());
                    // The message image is bound as a CLOB through the LOB creator, so large texts
                    // are not limited by plain string binding.
                    final LobHandler clobHandler = getLobHandler();
                    clobHandler.getLobCreator().setClobAsString(jdbcPreparedStatement,
                            7, newDomainObject.getMessageImage());
                    jdbcPreparedStatement.setString(8, newDomainObject.getAuthenticationKey());
                    return jdbcPreparedStatement;
                }
            };
            jdbcTemplate.update(preparedStatementCreator);
            return 0;
        } else {
            final Object[] args = {newDomainObject.getMandateRefId(), newDomainObject.getActionDateTime(),
                    newDomainObject.getUserId(), newDomainObject.getAuditNarrative(),
                    newDomainObject.getQueue(), newDomainObject.getMeridianMessageType(),
                    newDomainObject.getMessageImage(), newDomainObject.getAuthenticationKey()};
            // Every slot is set to Integer.MIN_VALUE, which the Spring factory treats as an
            // unknown SQL type, so each value's JDBC type is inferred from its Java class.
            final int[] type = new int[args.length];
            // parameter types are unknown
            Arrays.fill(type, Integer.MIN_VALUE);

            final PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(sql, type);
            // Generated-key retrieval is asked for by column name "ID", so the driver returns that
            // column rather than every column it generated.
            preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
            preparedStatementCreatorFactory.setGeneratedKeysColumnNames(new String[]{"ID"});
            final KeyHolder keyHolder = new GeneratedKeyHolder();
            jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args), keyHolder);
            // getKey expects exactly one generated key. If the driver returns none or several,
            // this throws and the object's ID is not set.
            final long newId = keyHolder.getKey().longValue();
            newDomainObject.setId(newId);
            return newId;
        }
    }//......................................................................................End of 'add'

    /**
     * Updates a mandate audit domain object in the database.
     *
     * @param domainObject The domain object
     * @return int Always 0.
     * @see MandateAudits
     */
    public int update(final DomainObject domainObject) {
        // gets the jdbc template
        final MandateAudits newDomainObject = (MandateAudits) domainObject;
        final JdbcTemplate jdbcTemplate = getJdbcTemplate();
        // updates the data
        if (this.getDatabaseVendor().equalsIgnoreCase(DatabaseVendor.ORACLE.toString())) {
            // Oracle binds the same 9 parameters as the other branch, but the message image goes
            // in as a CLOB. The ID is bound last to match the WHERE clause.
            final PreparedStatementCreator preparedStatementCreator = new PreparedStatementCreator() {
                public PreparedStatement createPreparedStatement(final Connection jdbcConnection) throws SQLException {

                    final PreparedStatement jdbcPreparedStatement = jdbcConnection.prepareStatement(UPDATE_SQL);
                    jdbcPreparedStatement.setLong(
                            1, newDomainObject.getMandateRefId());
                    jdbcPreparedStatement.setTimestamp(
                            2, new Timestamp(newDomainObject.getActionDateTime()
                            .getTime()));
                    jdbcPreparedStatement.setString(
                            3, newDomainObject.getUserId());
                    jdbcPreparedStatement.setString(
                            4, newDomainObject.getAuditNarrative());
                    jdbcPreparedStatement.setString(
                            5, newDomainObject.getQueue());
                    jdbcPreparedStatement.setString(
                            6, newDomainObject.getMeridianMessageType());
                    final LobHandler clobHandler = getLobHandler();
                    clobHandler.getLobCreator().setClobAsString(jdbcPreparedStatement,
                            7, newDomainObject.getMessageImage());
                    jdbcPreparedStatement.setString(8, newDomainObject.getAuthenticationKey());
                    jdbcPreparedStatement.setLong(9, newDomainObject.getId());
                    return jdbcPreparedStatement;
                }
            };
            jdbcTemplate.update(preparedStatementCreator);
        } else {
            final Object[] args = {newDomainObject.getMandateRefId(), newDomainObject.getActionDateTime(),
                    newDomainObject.getUserId(), newDomainObject.getAuditNarrative(),
                    newDomainObject.getQueue(), newDomainObject.getMeridianMessageType(),
                    newDomainObject.getMessageImage(), newDomainObject.getAuthenticationKey(), newDomainObject.getId()};
            // Here the message image is bound as a plain value and typed by the driver. Nothing
            // checks the row count, so an ID with no row updates nothing without error.
            jdbcTemplate.update(UPDATE_SQL, args);
        }
        return 0;
    }//......................................................................................End of 'update'

    /**
     * Deletes a mandate audit record from the database based on the mandate
     * audit ID.
     *
     * @param identifier A long matching the ID of the mandate audit record
     *                   to be deleted.
     * @return boolean Always true.
     */
    public boolean delete(final long identifier) {
        final JdbcTemplate jdbcTemplate = getJdbcTemplate();
        // Nothing checks the row count, so this returns true even when no row had that ID.
        jdbcTemplate.update(DELETE_SQL, new Object[]{identifier});
        return true;
    }//.......................................................End of 'delete(long identifier)'

    /**
     * Deletes a mandate audit domain object
     *
     * @param domainObject The mandate audit domain object.
     * @return boolean Always true.
     * @see MandateAudits
     */
    public boolean delete(final DomainObject domainObject) {
        final JdbcTemplate jdbcTemplate = getJdbcTemplate();
        // The cast throws ClassCastException if the object is not a MandateAudits.
        final Object[] args = {((MandateAudits) domainObject).getId()};
        jdbcTemplate.update(DELETE_SQL, args);
        return true;
    }//......................................................................................End of 'delete'

}//------------------------------------------------------------------------------------------End of class:MandateAuditsDA
