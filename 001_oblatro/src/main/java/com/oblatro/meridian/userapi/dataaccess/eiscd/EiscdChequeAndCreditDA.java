/*
 * Reads, bulk-loads and clears rows of the EISCD_CHEQUE_AND_CREDIT table through the JdbcTemplate
 * supplied by AbstractDataAccess. The class is its own row mapper and result-set extractor. find
 * maps every row via mapRow, while read maps only the first match via extractData, and both funnel
 * into mapResultSetToObject, so a column change there affects both paths. batchInsert writes whole
 * lists and deleteALl empties the table.
 */
package com.oblatro.meridian.userapi.dataaccess.eiscd;

import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdChequeAndCredit;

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
public class EiscdChequeAndCreditDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper{

    private static final Logger logger = LoggerFactory.getLogger(EiscdChequeAndCreditDA.class);

    /**
     * Column list shared by find and read; read appends its WHERE clause, so the names here must
     * stay in step with those read in mapResultSetToObject.
     */
    private static final String BASIC_SQL = "SELECT RECORDKEY,STATUS,EFFECTIVEDATEOFLASTCHANGE," +
            "DATECLOSED,SETTLEMENTBANK,DEBITANGENCYSORTINGCODE,RETURNINDICATOR," +
            "GBNIINDICATOR FROM EISCD_CHEQUE_AND_CREDIT";

    /**
     * The eight placeholders bind by position to the arrays built in batchInsert, so the column
     * order here and the array order there must match.
     */
    private static final String ADD_SQL = "INSERT INTO EISCD_CHEQUE_AND_CREDIT (RECORDKEY,STATUS,EFFECTIVEDATEOFLASTCHANGE," +
            "DATECLOSED,SETTLEMENTBANK,DEBITANGENCYSORTINGCODE,RETURNINDICATOR," +
            "GBNIINDICATOR) VALUES (?,?,?,?,?,?,?,?)";

    public static final String DELETE_ALL_SQL = "DELETE FROM EISCD_CHEQUE_AND_CREDIT";


    public Collection<EiscdChequeAndCredit> find(QBEEiscdChequeAndCredit qbe) {

        final String sql = BASIC_SQL;
        logger.debug("SQL is: " + sql);
        final Object[] args = null;
        // No WHERE clause and null arguments: the whole table comes back, one domain object per
        // row, in whatever order the database yields.
        final Collection<EiscdChequeAndCredit> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        return oList;
    }

    public DomainObject read(QBEEiscdChequeAndCredit qbe) {

        final String sql = BASIC_SQL + " WHERE RECORDKEY = ?";
        logger.debug("SQL is: " + sql);
        final Object[] args = {qbe.getRecordkey()};
        // Yields null when no row has the key; if several rows share the key, only the first one
        // returned is kept.
        return (DomainObject)getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }

    @Override
    public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {

        // The cursor starts before the first row, so next() must run before any column is read;
        // later rows are never visited.
        final boolean dataPresent = jdbcResultSet.next();
        EiscdChequeAndCredit domainObject = null;

        if (dataPresent)
            domainObject = (EiscdChequeAndCredit)mapResultSetToObject(jdbcResultSet);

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

        final EiscdChequeAndCredit domainObject = new EiscdChequeAndCredit();

        // Column names must match BASIC_SQL; getLong turns a SQL NULL key into 0.
        domainObject.setRecordKey(jdbcResultSet.getLong("RECORDKEY"));
        domainObject.setStatus(jdbcResultSet.getString("STATUS"));
        domainObject.setEffectiveDateOfLastChange(jdbcResultSet.getDate("EFFECTIVEDATEOFLASTCHANGE"));
        domainObject.setDateClosed(jdbcResultSet.getDate("DATECLOSED"));
        domainObject.setSettlementBank(jdbcResultSet.getString("SETTLEMENTBANK"));
        domainObject.setDebitAngencySortingCode(jdbcResultSet.getString("DEBITANGENCYSORTINGCODE"));
        domainObject.setReturnIndicator(jdbcResultSet.getString("RETURNINDICATOR"));
        domainObject.setGbniIndicator(jdbcResultSet.getString("GBNIINDICATOR"));
        return domainObject;
    }

    public void batchInsert(List<EiscdChequeAndCredit> chequeEntries) {
        final JdbcTemplate jdbcTemplate = getJdbcTemplate();
        final List<Object[]> values = new ArrayList<>();

        for (EiscdChequeAndCredit chequeEntry : chequeEntries) {
            // The record key is bound as a Double, so key 40001 becomes 40001.0; the other seven
            // values go in as the getters return them.
            values.add(new Object[] {
                    Double.valueOf(chequeEntry.getRecordKey()), chequeEntry.getStatus(),
                    chequeEntry.getEffectiveDateOfLastChange(),
                    chequeEntry.getDateClosed(), chequeEntry.getSettlementBank(),
                    chequeEntry.getDebitAngencySortingCode(), chequeEntry.getReturnIndicator(),
                    chequeEntry.getGbniIndicator()});
        }

        // Only the insert text goes through SqlSequence.translateSql with the configured vendor;
        // the select and delete strings are sent as written.
        final String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());

        // One batch entry per list element; a driver failure surfaces as Spring's
        // DataAccessException rather than SQLException.
        jdbcTemplate.batchUpdate(sql, values);
    }

    public boolean deleteALl()
    {
        final JdbcTemplate jdbcTemplate = getJdbcTemplate();
        jdbcTemplate.update(DELETE_ALL_SQL);
        // Always true: a failed delete throws instead of returning false, and the count of removed
        // rows is discarded.
        return true;
    }

}
