/*
 * Reads and writes rows of the MESSAGE_ENRICHMENT_CONFIG table through the JdbcTemplate supplied
 * by AbstractDataAccess, where each row holds eight class-name strings keyed by CSM_NAME. The
 * class serves as its own row mapper for find and as its own result-set extractor for read. Both
 * routes end in mapResultSetToObject, which copies every selected column into a
 * MessageEnrichmentConfig. The write methods build positional argument arrays whose order must
 * match the SQL strings prepared in the static block.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.MessageEnrichmentConfig;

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

/**
 * Provides data access to MESSAGE_ENRICHMENT_CONFIG records.</br>
 */
@Repository
public class MessageEnrichmentConfigDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {
    private static final Logger logger = Logger.getLogger(MessageEnrichmentConfigDA.class);
    private static final String BASIC_SQL = "SELECT CSM_NAME,PAYMENT_CLASS,DIRECT_DEBIT_CLASS,RETURN_CLASS,REJECT_CLASS,CANCELLATION_CLASS,POSITIVE_RESOLUTION_CLASS,NEGATIVE_RESOLUTION_CLASS,REVERSAL_CLASS FROM MESSAGE_ENRICHMENT_CONFIG";
    private static final String UPDATE_SQL;
    private static final String ADD_SQL;
    private static final String DELETE_SQL;

    static {
        // UPDATE_SQL sets the eight class columns in a fixed order and filters on CSM_NAME last,
        // so update must pass its nine arguments in exactly this order.
        String sql = "UPDATE MESSAGE_ENRICHMENT_CONFIG SET ";
        sql = sql + " PAYMENT_CLASS=?,";
        sql = sql + " DIRECT_DEBIT_CLASS=?,";
        sql = sql + " RETURN_CLASS=?,";
        sql = sql + " REJECT_CLASS=?,";
        sql = sql + " CANCELLATION_CLASS=?,";
        sql = sql + " POSITIVE_RESOLUTION_CLASS=?,";
        sql = sql + " NEGATIVE_RESOLUTION_CLASS=?,";
        sql = sql + " REVERSAL_CLASS=?";
        sql = sql + " WHERE CSM_NAME=?";

        UPDATE_SQL = sql;

        // The first column and first value are brace markers that SqlSequence.translateSql
        // rewrites for the database vendor before execution; only the eight ? marks are bound, so
        // add supplies eight arguments and no CSM_NAME.
        ADD_SQL = "INSERT INTO MESSAGE_ENRICHMENT_CONFIG ({COL:CSM_NAME},PAYMENT_CLASS,DIRECT_DEBIT_CLASS,RETURN_CLASS,REJECT_CLASS,CANCELLATION_CLASS,POSITIVE_RESOLUTION_CLASS,NEGATIVE_RESOLUTION_CLASS,REVERSAL_CLASS) VALUES ({SEQ:SEQ_MESSAGE_ENRICHMENT_CONFIG},?,?,?,?,?,?,?,?)";

        DELETE_SQL = "DELETE FROM MESSAGE_ENRICHMENT_CONFIG WHERE CSM_NAME=?";
    }

    /**
     * Find all records; the qbe object is not used as a filter.
     *
     * @param   qbe is of type QBEMessageEnrichmentConfig
     * @return A Collection<MessageEnrichmentConfig> if records were found.
     * @see     QBEMessageEnrichmentConfig
     */
    public Collection<MessageEnrichmentConfig> find(QBEMessageEnrichmentConfig qbe) {
        String sql = "SELECT CSM_NAME,PAYMENT_CLASS,DIRECT_DEBIT_CLASS,RETURN_CLASS,REJECT_CLASS,CANCELLATION_CLASS,POSITIVE_RESOLUTION_CLASS,NEGATIVE_RESOLUTION_CLASS,REVERSAL_CLASS FROM MESSAGE_ENRICHMENT_CONFIG";
        logger.debug("SQL is: " + sql);
        Object[] args = null;
        // The cast to RowMapper selects the JdbcTemplate.query overload, which would otherwise be
        // ambiguous because this class also implements ResultSetExtractor; with args null no
        // parameters are bound, and each row becomes one element through mapRow.
        Collection<MessageEnrichmentConfig> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        return oList;
    }

    /**
     * Read record matching qbe object.
     * @param   qbe is of type QBEMessageEnrichmentConfig
     * @return  If data is found it returns a MessageEnrichmentConfig
     * @see     QBEMessageEnrichmentConfig
     */
    public DomainObject read(QBEMessageEnrichmentConfig qbe) {
        String sql = "SELECT CSM_NAME,PAYMENT_CLASS,DIRECT_DEBIT_CLASS,RETURN_CLASS,REJECT_CLASS,CANCELLATION_CLASS,POSITIVE_RESOLUTION_CLASS,NEGATIVE_RESOLUTION_CLASS,REVERSAL_CLASS FROM MESSAGE_ENRICHMENT_CONFIG WHERE CSM_NAME = ?";

        logger.debug("SQL is: " + sql);

        // A null qbe throws NullPointerException here before any query runs.
        Object[] args = {qbe.getCsmName()};

        // The ResultSetExtractor cast routes the rows to extractData, so the result is the first
        // matching row or null; if several rows share the CSM_NAME, only the first is mapped.
        return (DomainObject)getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }
    
    /**
     * Extract a single record from ResultSet.
     */
    public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {
        // The cursor is advanced once and never looped, so any later rows are left unread.
        boolean dataPresent = jdbcResultSet.next();

        MessageEnrichmentConfig domainObject = null;
        
        if (dataPresent) {
            domainObject = (MessageEnrichmentConfig)mapResultSetToObject(jdbcResultSet);
        }

        return domainObject;
    }

    /**
     * Maps returned data in ResultSet to an MessageEnrichmentConfig
     */
    public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
        // JdbcTemplate calls this once per row with the cursor already positioned; the row index
        // is not used.
        if (jdbcResultSet != null) {
            return mapResultSetToObject(jdbcResultSet);
        }

        return null;
    }

    private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
        MessageEnrichmentConfig domainObject = new MessageEnrichmentConfig();

        // Columns are read by label, so every SELECT feeding this mapper must list all nine names;
        // SQL NULL values arrive as null strings.
        domainObject.setCsmName(jdbcResultSet.getString("CSM_NAME"));
        domainObject.setPaymentClass(jdbcResultSet.getString("PAYMENT_CLASS"));
        domainObject.setDirectDebitClass(jdbcResultSet.getString("DIRECT_DEBIT_CLASS"));
        domainObject.setReturnClass(jdbcResultSet.getString("RETURN_CLASS"));
        domainObject.setRejectClass(jdbcResultSet.getString("REJECT_CLASS"));
        domainObject.setCancellationClass(jdbcResultSet.getString("CANCELLATION_CLASS"));
        domainObject.setPositiveResolutionClass(jdbcResultSet.getString("POSITIVE_RESOLUTION_CLASS"));
        domainObject.setNegativeResolutionClass(jdbcResultSet.getString("NEGATIVE_RESOLUTION_CLASS"));
        domainObject.setReversalClass(jdbcResultSet.getString("REVERSAL_CLASS"));
        
        return domainObject;
    }

    /**
     * Add new record.
     */
    public long add(DomainObject domainObject) {
        MessageEnrichmentConfig newDomainObject = (MessageEnrichmentConfig)domainObject;
        JdbcTemplate jdbcTemplate = getJdbcTemplate();

        Object[] args = {newDomainObject.getPaymentClass(), newDomainObject.getDirectDebitClass(),
                         newDomainObject.getReturnClass(), newDomainObject.getRejectClass(),
                         newDomainObject.getCancellationClass(), newDomainObject.getPositiveResolutionClass(),
                         newDomainObject.getNegativeResolutionClass(), newDomainObject.getReversalClass()};

        // Parameter types are left unknown
        int[] type = new int[args.length];
        // One type entry per argument keeps the factory's declared parameter count equal to the
        // eight placeholders.
        Arrays.fill(type, Integer.MIN_VALUE);

        // The statement text depends on the vendor reported by the superclass and is translated on
        // every call rather than stored.
        String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
        PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(sql, type);
        jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args));

        return 0; // We do not return sequence id for MessageEnrichmentConfig.
    }

    /**
     * Update existing record.
     */
    public int update(DomainObject domainObject) {
        MessageEnrichmentConfig newDomainObject = (MessageEnrichmentConfig)domainObject;
        JdbcTemplate jdbcTemplate = getJdbcTemplate();

        Object[] args = {newDomainObject.getPaymentClass(), newDomainObject.getDirectDebitClass(),
                         newDomainObject.getReturnClass(), newDomainObject.getRejectClass(),
                         newDomainObject.getCancellationClass(), newDomainObject.getPositiveResolutionClass(),
                         newDomainObject.getNegativeResolutionClass(), newDomainObject.getReversalClass(),
                         newDomainObject.getCsmName()};

        jdbcTemplate.update(UPDATE_SQL, args);
        
        // The row count from update is discarded; 0 is returned even when no row matched CSM_NAME
        // and nothing changed.
        return 0;
    }

    /**
     * Delete record with the given id.
     */
    public boolean delete(long identifier) {
        JdbcTemplate jdbcTemplate = getJdbcTemplate();

        // Returns true regardless of how many rows were deleted, including none.
        jdbcTemplate.update(DELETE_SQL, new Object[]{identifier});

        return true;
    }

    /**
     * Delete existing record.
     */
    public boolean delete(DomainObject domainObject) {
        JdbcTemplate jdbcTemplate = getJdbcTemplate();

        // A domainObject that is not a MessageEnrichmentConfig throws ClassCastException before
        // the delete runs.
        Object[] args = {((MessageEnrichmentConfig)domainObject).getCsmName()};

        jdbcTemplate.update(DELETE_SQL, args);

        return true;
    }
}
