/*
 * Reads, bulk-loads and clears rows of the EISCD_FASTER_PAYMENTS table, and also answers
 * bank-directory searches over it. Plain reads work as in the cheque-and-credit class: the
 * instance serves as its own mapper, with find mapping every row through mapRow and read taking
 * the first match through extractData. Bank-directory searches take a different path. They build
 * their SQL and arguments with BankDirectoryQueryParams from a three-table join, then map rows
 * with UKFPSBankDirectoryRowMapper into BankDirectoryPlus objects. Writes go through batchInsert
 * and deleteAll.
 */
package com.oblatro.meridian.userapi.dataaccess.eiscd;

import com.oblatro.fbpm.ukfps.bankdirectory.UKFPSBankDirectoryRowMapper;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.swiftref.BankDirectoryQueryParams;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusExactSearch;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusWildcardSearch;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QueryParams;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdFasterPayments;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class EiscdFasterPaymentsDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper{

    private static final Logger logger = LoggerFactory.getLogger(EiscdFasterPaymentsDA.class);

    /**
     * Fourteen columns shared by find and read; the names must match those read in
     * mapResultSetToObject.
     */
    private static final String BASIC_SQL = "SELECT RECORDKEY,STATUS,EFFECTIVEDATEOFLASTCHANGE," +
            "DATECLOSED,REDIRECTIONFROMFLAG,REDIRECTTOSORTCODE,SETTLEMENTBANKCONNTYPE," +
            "SETTLEMENTBANKPADDING,SETTLEMENTBANKCODE,HANDLINGBANKCONNTYPE," +
            "HANDLINGBANKPADDING,HANDLINGBANKCODE,ACCOUNTSNUMBEREDFLAG," +
            "AGENCYTYPE FROM EISCD_FASTER_PAYMENTS";

    /**
     * The fourteen placeholders bind by position to the arrays built in batchInsert, so both
     * orders must stay aligned.
     */
    private static final String ADD_SQL = "INSERT INTO EISCD_FASTER_PAYMENTS (RECORDKEY,STATUS,EFFECTIVEDATEOFLASTCHANGE," +
            "DATECLOSED,REDIRECTIONFROMFLAG,REDIRECTTOSORTCODE,SETTLEMENTBANKCONNTYPE," +
            "SETTLEMENTBANKPADDING,SETTLEMENTBANKCODE,HANDLINGBANKCONNTYPE," +
            "HANDLINGBANKPADDING,HANDLINGBANKCODE,ACCOUNTSNUMBEREDFLAG," +
            "AGENCYTYPE) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Joins the general, faster-payments and other-info tables on RECORDKEY, so only keys present
     * in all three appear. DISTINCT * removes exact duplicate joined rows, and it is the base
     * query handed to BankDirectoryQueryParams.
     */
    private final String UKFPS_SQL = "SELECT DISTINCT * FROM EISCD_GENERAL " +
            " INNER JOIN EISCD_FASTER_PAYMENTS ON EISCD_GENERAL.RECORDKEY=EISCD_FASTER_PAYMENTS.RECORDKEY" +
            " INNER JOIN EISCD_OTHER_INFO ON EISCD_GENERAL.RECORDKEY=EISCD_OTHER_INFO.RECORDKEY";

    public static final String DELETE_ALL_SQL = "DELETE FROM EISCD_FASTER_PAYMENTS";

    public Collection<EiscdFasterPayments> find(QBEEiscdFasterPayments qbe) {

        final String sql = BASIC_SQL;
        logger.debug("SQL is: " + sql);
        final Object[] args = null;
        // No WHERE clause and null arguments, so every row of the table is mapped through mapRow.
        final Collection<EiscdFasterPayments> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        return oList;
    }


    public Collection<BankDirectoryPlus> find(final QBEBankDirectoryPlusExactSearch qbe) {

        // The false flag marks an exact search; the wildcard overload passes true, and both tag
        // the query with CSMNetwork.UKFPS.
        final QueryParams sqlParams = new BankDirectoryQueryParams(qbe, UKFPS_SQL, false, CSMNetwork.UKFPS);
        // The typed arguments are turned into a plain array so they bind in order to the
        // placeholders in the generated SQL.
        return findBankDirectoryPlus(sqlParams.getSql(), (sqlParams.getTypedArgs()).toArray());
    }


    public Collection<BankDirectoryPlus> find(final QBEBankDirectoryPlusWildcardSearch qbe) {

        final QueryParams sqlParams = new BankDirectoryQueryParams(qbe, UKFPS_SQL, true, CSMNetwork.UKFPS);
        return findBankDirectoryPlus(sqlParams.getSql(), (sqlParams.getTypedArgs()).toArray());
    }


    private List<BankDirectoryPlus> findBankDirectoryPlus(final String sql, final Object[] objects) {

        // A fresh UKFPSBankDirectoryRowMapper is built per call; rows from the joined query never
        // reach this class's mapRow.
        final List<BankDirectoryPlus> oList = getJdbcTemplate().query(sql, objects, new UKFPSBankDirectoryRowMapper());
        return oList;
    }


    public DomainObject read(QBEEiscdFasterPayments qbe) {

        final String sql = BASIC_SQL + " WHERE RECORDKEY = ?";
        logger.debug("SQL is: " + sql);
        final Object[] args = {qbe.getRecordkey()};
        // Yields null when no row has the key; with duplicate keys only the first row returned is
        // kept.
        return (DomainObject)getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }

    @Override
    public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {

        // next() moves the cursor onto the first row before any column is read; later rows are
        // never visited.
        final boolean dataPresent = jdbcResultSet.next();
        EiscdFasterPayments domainObject = null;

        if (dataPresent)
            domainObject = (EiscdFasterPayments)mapResultSetToObject(jdbcResultSet);

        return domainObject;
    }

    @Override
    public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {

        if (jdbcResultSet != null)
            return mapResultSetToObject(jdbcResultSet);
        else
            return null;
    }

    private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {

        final EiscdFasterPayments domainObject = new EiscdFasterPayments();

        // Column names must match BASIC_SQL; getLong turns a SQL NULL key into 0.
        domainObject.setRecordKey(jdbcResultSet.getLong("RECORDKEY"));
        domainObject.setStatus(jdbcResultSet.getString("STATUS"));
        domainObject.setEffectiveDateOfLastChange(jdbcResultSet.getDate("EFFECTIVEDATEOFLASTCHANGE"));
        domainObject.setDateClosed(jdbcResultSet.getDate("DATECLOSED"));
        domainObject.setRedirectionFromFlag(jdbcResultSet.getString("REDIRECTIONFROMFLAG"));
        domainObject.setRedirectToSortCode(jdbcResultSet.getString("REDIRECTTOSORTCODE"));
        domainObject.setSettlementBankConnType(jdbcResultSet.getString("SETTLEMENTBANKCONNTYPE"));
        domainObject.setSettlementBankPadding(jdbcResultSet.getString("SETTLEMENTBANKPADDING"));
        domainObject.setSettlementBankCode(jdbcResultSet.getString("SETTLEMENTBANKCODE"));
        domainObject.setHandlingBankConnType(jdbcResultSet.getString("HANDLINGBANKCONNTYPE"));
        domainObject.setHandlingBankPadding(jdbcResultSet.getString("HANDLINGBANKPADDING"));
        domainObject.setHandlingBankCode(jdbcResultSet.getString("HANDLINGBANKCODE"));
        domainObject.setAccountsNumberedFlag(jdbcResultSet.getString("ACCOUNTSNUMBEREDFLAG"));
        domainObject.setAgencyType(jdbcResultSet.getString("AGENCYTYPE"));

        return domainObject;
    }

    public void batchInsert(List<EiscdFasterPayments> fasterPaymentEntries) {
        final JdbcTemplate jdbcTemplate = getJdbcTemplate();
        final List<Object[]> values = new ArrayList<>();

        fasterPaymentEntries.forEach(fasterPaymentEntry -> {
            // The record key is bound as a Double, so key 40001 becomes 40001.0; the remaining
            // thirteen values follow ADD_SQL's column order.
            values.add(new Object[] {
                    Double.valueOf(fasterPaymentEntry.getRecordKey()), fasterPaymentEntry.getStatus(),
                    fasterPaymentEntry.getEffectiveDateOfLastChange(),
                    fasterPaymentEntry.getDateClosed(), fasterPaymentEntry.getRedirectionFromFlag(),
                    fasterPaymentEntry.getRedirectToSortCode(), fasterPaymentEntry.getSettlementBankConnType(),
                    fasterPaymentEntry.getSettlementBankPadding(), fasterPaymentEntry.getSettlementBankCode(),
                    fasterPaymentEntry.getHandlingBankConnType(), fasterPaymentEntry.getHandlingBankPadding(),
                    fasterPaymentEntry.getHandlingBankCode(), fasterPaymentEntry.getAccountsNumberedFlag(),
                    fasterPaymentEntry.getAgencyType()
            });
        });

        // Only the insert text is translated for the configured vendor; the select, join and
        // delete strings are sent as written.
        final String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());

        // One batch entry per list element; a failure surfaces as Spring's DataAccessException.
        jdbcTemplate.batchUpdate(sql, values);
    }

    public boolean deleteAll()
    {
        final JdbcTemplate jdbcTemplate = getJdbcTemplate();
        jdbcTemplate.update(DELETE_ALL_SQL);
        // Always true: a failed delete throws instead of returning false, and the count of removed
        // rows is discarded.
        return true;
    }
}
