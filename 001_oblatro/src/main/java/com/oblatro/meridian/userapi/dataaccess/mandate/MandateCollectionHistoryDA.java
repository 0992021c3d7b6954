package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionHistory;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import oracle.sql.CLOB;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

/**
 * Data access for mandate collection history records.
 *
 * @see MandateCollectionHistory
 */
@Repository
public class MandateCollectionHistoryDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

    /**
     * Log4j logger for all mandate collection history data access.
     */
    private static final Logger logger = Logger.getLogger(MandateCollectionHistoryDA.class);

    /**
     * The basic string
     */
    private static final String BASIC_SQL = "SELECT ID,MANDATE_REF_ID,COLLECTION_DATE,CURRENCY,AMOUNT,STATUS,MESSAGE_ID,SYSTEM_ARRIVAL_TIME,ARCHIVED,REQUEST_FOR_COLLECTION FROM MANDATE_COLLECTION_HISTORY";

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

    // ..............................Initialise the add/update strings........................................
    static {

        // Setup the update string
        String sql = "UPDATE MANDATE_COLLECTION_HISTORY SET ";
        // Only STATUS can change after insert, and the other columns are fixed once added. The
        // status is bound first and the ID second.
        sql += " STATUS=? ";
        sql += " WHERE ID=?";
        UPDATE_SQL = sql;

        // Setup the add style into the database
        ADD_SQL = "INSERT INTO MANDATE_COLLECTION_HISTORY ({COL:ID},MANDATE_REF_ID,COLLECTION_DATE,CURRENCY,AMOUNT,STATUS,MESSAGE_ID,SYSTEM_ARRIVAL_TIME,ARCHIVED,REQUEST_FOR_COLLECTION) VALUES ({SEQ:SEQ_MANDATE_COLLECTION_HISTORY},?,?,?,?,?,?,?,?,?)";

        // Setup the delete style
        DELETE_SQL = "DELETE FROM MANDATE_COLLECTION_HISTORY WHERE ID=?";

    } // End of static init.

    /**
     * Finds a set of mandate collection records that match the given Qbe.
     * <p/>
     * If the mandate ref id in the Qbe is not set, all records are returned.
     *
     * @param qbe data to retrieve mandate collections based on.
     * @return collection of  mandate collections. This will be returned empty
     *         (not null) if no records were found, and null if the qbe is null.
     * @see QBEMandateCollectionHistory
     */
    public Collection<MandateCollectionHistory> find(final QBEMandateCollectionHistory qbe) {

        // Default basic query
        String sql = BASIC_SQL;

        // A null qbe gives null, not an empty collection, so callers must allow for both.
        if (qbe == null)
            return null;

        // A ref id of 0 or less means "not set", so the filter is left off and every row is
        // returned.
        if (qbe.getMandateRefId() > 0)
            sql += " WHERE MANDATE_REF_ID=? ";

        logger.debug("SQL is: " + sql);

        // Object list that will be returned by the query
        final Object[] args = qbe.getMandateRefId() > 0 ? new Object[]{qbe.getMandateRefId()} : null;
        final Collection<MandateCollectionHistory> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        return oList;

    } // End of find(...)

    /**
     * Finds a set of mandate collection records that match the given Qbe.
     * <p/>
     * The mandate ref id and the status in the Qbe are each applied only when set.
     *
     * @param qbe data to retrieve mandate collections based on.
     * @return collection of  mandate collections. This will be returned empty
     *         (not null) if no records were found, and null if the qbe is null.
     * @see QBEMandateCollectionHistoryByStatus
     */
    public Collection<MandateCollectionHistory> find(final QBEMandateCollectionHistoryByStatus qbe) {

        // Default basic query
        String sql = BASIC_SQL;

        if (qbe == null)
            return null;

        // Arguments are collected in the same order their placeholders are added to the SQL, so
        // the filters can be combined in any mix.
        final List<Object> argList = new ArrayList<Object>();
        if (qbe.getMandateRefId() > 0) {
            sql += " WHERE MANDATE_REF_ID=? ";
            argList.add(qbe.getMandateRefId());
        }

        if (qbe.getMandateCollectionStatus() != null) {
            // WHERE or AND is chosen by whether an earlier filter was added. An empty argList
            // means no WHERE clause has been written yet.
            sql += (argList.isEmpty() ? " WHERE" : " AND") + " STATUS=? ";
            // Status is stored and compared by its enum toString text, which must match the value
            // that valueOf reads back in mapping.
            argList.add(qbe.getMandateCollectionStatus().toString());
        }

        logger.debug("SQL is: " + sql);

        // Object list that will be returned by the query
        final Object[] args = argList.toArray();
        // When neither filter is set, args is an empty array and the query returns all rows.
        final Collection<MandateCollectionHistory> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        return oList;

    } // End of find(...)

    /**
     * A method that reads  a mandate collection based on the qbe
     * Id field.
     *
     * @param qbe A QBEMandateCollectionHistory qbe with valid collection id.
     * @return DomainObject returned from the query
     * @see QBEMandateCollectionHistory
     */
    public DomainObject read(final QBEMandateCollectionHistory qbe) {

        // sql
        final String sql = BASIC_SQL + " WHERE ID = ?";
        logger.debug("SQL is: " + sql);

        // inserts the ID
        final Object[] args = {qbe.getId()};

        // runs the query
        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);

    } // End of public DomainObject read(...)

    /**
     * Find the collection based on the QBE.
     *
     * @param qbe this relates to the message id in the mandate history.
     * @return A collection of mandate collection history records.
     * @see QBEMandateCollectionHistoryByMessageId
     */
    public Collection<MandateCollectionHistory> find(final QBEMandateCollectionHistoryByMessageId qbe) {

        // sql
        final String sql = BASIC_SQL + " WHERE MESSAGE_ID = ?";
        logger.debug("SQL is: " + sql);

        // inserts the message id
        final Object[] args = {qbe.getMessageId()};

        // runs the query
        return getJdbcTemplate().query(sql, args, (RowMapper) this);

    } // End of find(QBEMandateCollectionHistoryByMessageId qbe)

    /**
     * A method that reads  an mandate history records based on the qbe
     * message id field.
     *
     * @param qbe A QBEMandateCollectionHistoryByMessageId qbe with valid message id.
     * @return DomainObject returned from the query
     * @see QBEMandateCollectionHistoryByMessageId
     */
    public DomainObject read(final QBEMandateCollectionHistoryByMessageId qbe) {

        // sql
        final String sql = BASIC_SQL + " WHERE MESSAGE_ID = ?";
        // Several rows can share a MESSAGE_ID, but only the first one the database returns is
        // mapped here, and the order is not defined.
        logger.debug("SQL is: " + sql);

        // inserts the message id
        final Object[] args = {qbe.getMessageId()};

        // runs the query
        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);

    } // End of public DomainObject read(...)

    /**
     * The method that is called by the JDBC template to extract data
     * from a result set when a single object is read.
     */
    public Object extractData(final ResultSet jdbcResultSet) throws SQLException, DataAccessException {

        // gets the first result in the resulset
        final boolean dataPresent = jdbcResultSet.next();

        // creates a null domain object in case the reader returns nothing
        MandateCollectionHistory domainObject = null;

        // makes sure there is a row to map
        if (dataPresent) {

            // calls the object mapper to convert the database data to an object
            domainObject = (MandateCollectionHistory) mapResultSetToObject(jdbcResultSet);

        }

        return domainObject;

    } // End of extractData

    /**
     * The method that is called to map the rows on a results set to and Object.
     * so the results can be added to a list. It is called by the JDBC template.
     *
     * @param jdbcResultSet The JDBC result set
     * @param index         The object index.
     * @return A mandate object.
     * @throws SQLException
     */
    public Object mapRow(final ResultSet jdbcResultSet, final int index) throws SQLException {
        if (jdbcResultSet != null) {
            return mapResultSetToObject(jdbcResultSet);
        } else { // buffer resultset is null!
            return null;
        }

    } // End of mapRow

    /**
     * A method to map a data object to an Object.
     *
     * @param jdbcResultSet The result set to map
     * @return Object with the result set data mapped.
     * @throws SQLException
     */
    private Object mapResultSetToObject(final ResultSet jdbcResultSet) throws SQLException {

        // creates a new dummy object which will be returned
        final MandateCollectionHistory domainObject = new MandateCollectionHistory();

        // gets the db data and sets it in the new dummy object
        domainObject.setId(jdbcResultSet.getLong("ID"));
        domainObject.setMandateRefId(jdbcResultSet.getLong("MANDATE_REF_ID"));
        domainObject.setCollectionDate(jdbcResultSet.getString("COLLECTION_DATE"));
        domainObject.setCurrency(jdbcResultSet.getString("CURRENCY"));
        domainObject.setAmount(jdbcResultSet.getBigDecimal("AMOUNT"));
        // valueOf throws if STATUS holds text that is not an enum constant name, and also if
        // STATUS is NULL.
        domainObject.setStatus(MandateCollectionStatus.valueOf(jdbcResultSet.getString("STATUS")));
        domainObject.setMessageId(jdbcResultSet.getLong("MESSAGE_ID"));
        domainObject.setSystemArrivalTime(jdbcResultSet.getTimestamp("SYSTEM_ARRIVAL_TIME"));
        // getBoolean turns SQL NULL into false.
        domainObject.setArchived(jdbcResultSet.getBoolean("ARCHIVED"));
        // Oracle returns the request as a CLOB
        if (this.getDatabaseVendor().indexOf(DatabaseVendor.ORACLE.toString()) > -1)
            domainObject.setRequestForCollection(super.readClob((CLOB) jdbcResultSet.getObject("REQUEST_FOR_COLLECTION")));
        else
            domainObject.setRequestForCollection(jdbcResultSet.getString("REQUEST_FOR_COLLECTION"));

        return domainObject;

    } // End of mapResultSetToObject

    /**
     * Inserts a new mandate collection record to the database.
     *
     * @param domainObject The domain object.
     * @return long Always 0.
     * @see MandateCollectionHistory
     */
    public long add(final DomainObject domainObject) {

        // gets the jdbc template
        final MandateCollectionHistory newDomainObject = (MandateCollectionHistory) domainObject;
        // This returns 0 on every branch. The generated ID is neither read back nor set on the
        // object.
        final JdbcTemplate jdbcTemplate = getJdbcTemplate();

        // inserts the data
        final String sql = SqlSequence.translateSql(ADD_SQL, this.getDatabaseVendor());
        // The write test ignores case, but the read path in mapResultSetToObject uses a
        // case-sensitive substring test. A vendor string can therefore take different branches for
        // reading and writing.
        if (this.getDatabaseVendor().equalsIgnoreCase(DatabaseVendor.ORACLE.toString())) {
            final PreparedStatementCreator preparedStatementCreator = new PreparedStatementCreator() {
                public PreparedStatement createPreparedStatement(final Connection jdbcConnection) throws SQLException {

                    final PreparedStatement jdbcPreparedStatement = jdbcConnection.prepareStatement(sql);
                    jdbcPreparedStatement.setLong(
                            1, newDomainObject.getMandateRefId());
                    jdbcPreparedStatement.setString(
                            2, newDomainObject.getCollectionDate());
                    jdbcPreparedStatement.setString(
                            3, newDomainObject.getCurrency());
                    jdbcPreparedStatement.setBigDecimal(
                            4, newDomainObject.getAmount());
                    jdbcPreparedStatement.setString(
                            5, newDomainObject.getStatus().toString());
                    jdbcPreparedStatement.setLong(
                            6, newDomainObject.getMessageId());
                    // On Oracle the arrival time is always the current clock time, and the
                    // object's own systemArrivalTime is ignored.
                    jdbcPreparedStatement.setTimestamp(
                            7, new Timestamp(new Date().getTime()));
                    jdbcPreparedStatement.setBoolean(8, newDomainObject.getArchived());
                    final LobHandler clobHandler = getLobHandler();
                    clobHandler.getLobCreator().setClobAsString(jdbcPreparedStatement, 9,
                            newDomainObject.getRequestForCollection());
                    return jdbcPreparedStatement;
                }
            };
            jdbcTemplate.update(preparedStatementCreator);
        } else {
            // On other vendors the object's systemArrivalTime is stored as given. The request text
            // is bound as a plain value, not a CLOB.
            final Object[] args = {newDomainObject.getMandateRefId(), newDomainObject.getCollectionDate(),
                    newDomainObject.getCurrency(), newDomainObject.getAmount(),
                    newDomainObject.getStatus().toString(), newDomainObject.getMessageId(),
                    newDomainObject.getSystemArrivalTime(), newDomainObject.getArchived(),
                    newDomainObject.getRequestForCollection()};

            // A null status throws NullPointerException while this array is being built, before
            // anything is sent.
            jdbcTemplate.update(sql, args);
        }
        return 0;

    } // End of 'add'

    /**
     * Updates the status of a mandate collection domain object in the database.
     *
     * @param domainObject The domain object
     * @return int Always 0.
     * @see MandateCollectionHistory
     */
    public int update(final DomainObject domainObject) {

        // gets the jdbc template
        final MandateCollectionHistory newDomainObject = (MandateCollectionHistory) domainObject;
        final JdbcTemplate jdbcTemplate = getJdbcTemplate();

        // updates the data
        final Object[] args = {newDomainObject.getStatus().toString(), newDomainObject.getId()};

        // insert all the parts into the statement 
        jdbcTemplate.update(UPDATE_SQL, args);
        // No vendor branch is needed, because only scalar STATUS and ID values are bound.
        return 0;

    } // End of 'update'

    /**
     * Deletes a mandate collection record from the database based on the mandate
     * collection ID.
     *
     * @param identifier A long matching the ID of the mandate collection record
     *                   to be deleted.
     * @return boolean Always true.
     */
    public boolean delete(final long identifier) {
        final JdbcTemplate jdbcTemplate = getJdbcTemplate();
        // The result is true even when no row was deleted.
        jdbcTemplate.update(DELETE_SQL, new Object[]{identifier});
        return true;
    }

    /**
     * Deletes a mandate collection domain object
     *
     * @param domainObject The mandate collection history domain object.
     * @return boolean Always true.
     * @see MandateCollectionHistory
     */
    public boolean delete(final DomainObject domainObject) {
        final JdbcTemplate jdbcTemplate = getJdbcTemplate();
        final Object[] args = {((MandateCollectionHistory) domainObject).getId()};
        jdbcTemplate.update(DELETE_SQL, args);
        return true;
    }

} // end of class
