/*
 * Stores and loads rows of the MANDATE table as Mandate objects through a Spring JdbcTemplate.
 * Each find overload takes a query-by-example object, appends a WHERE clause to BASIC_SQL and
 * binds its values in placeholder order. It then passes this object as the RowMapper, so mapRow
 * and mapResultSetToObject build one Mandate per row; read instead passes it as the
 * ResultSetExtractor and keeps only the first row. Some finders and read then add collection
 * history and the group name through other data-access beans fetched from AppContextManager. add
 * and update bind values by hand on Oracle, using a LobCreator for DATAFIELDS, and pass an
 * argument array on other vendors. Amounts are stored in minor currency units: toMinorUnit scales
 * them on the way in and toMajorUnit on the way out, using the currency of the same mandate.
 */
package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;
import com.oblatro.meridian.userapi.dataaccess.QBEMandateByDebitSchemeAndBatchStatus;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionAmountIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.DirectDebitScheme;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionHistory;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandategroup;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

/**
 * MandateDA realizes the data access for Mandate using spring jdbctemplate.
 */
@Repository
public class MandateDA extends AbstractDataAccess implements
        ResultSetExtractor, RowMapper {

    /**
     * The logger is named after the runtime class, so a subclass logs under its own name. Most
     * finders log through it directly; the search finders go through the debug helper at the
     * bottom of the class.
     */
    private final Logger logger = Logger.getLogger(getClass().getName());

    /**
     * This column list is shared by every finder and by read. mapResultSetToObject reads each
     * column by name, so a column it maps but this list leaves out makes the ResultSet getter
     * throw SQLException. BATCHFILEID and BATCHMESSAGESTATUS are written by add and update but are
     * not selected here, so mapped mandates never get those two values from the row.
     */
    private static final String BASIC_SQL = "SELECT "
            + "MANDATE_REF_ID," + "MANDATE_ID," + "HOSTGROUPID,"
            + "HOST_ID," + "MANDATE_TYPE," + "DIRECT_DEBIT_SCHEME,"
            + "MANDATE_NAME," + "MANDATE_STATUS," + "REASON_FOR_STATUS,"
            + "CURRENCY," + "COLLECTION_AMOUNT_INDICATOR,"
            + "COLLECTION_FREQUENCY_INDICATOR," + "COLLECTION_FREQUENCY,"
            + "COLLECTION_AMOUNT," + "MAXIMUM_AMOUNT," + "VALID_FROM,"
            + "VALID_TO," + "FIRST_PAYMENT_AMOUNT,"
            + "FINAL_PAYMENT_AMOUNT," + "FIRST_COLLECTION_DATE,"
            + "FINAL_COLLECTION_DATE," + "LAST_COLLECTION_DATE,"
            + "NEXT_COLLECTION_DATE," + "DEBTOR_NAME,"
            + "DEBTOR_ACCOUNT," + "DEBTOR_ACCOUNT_NAME,"
            + "DEBTOR_BANK_NAME," + "DEBTOR_BANK_IDENTIFIER,"
            + "CREDITOR_NAME," + "CREDITOR_ACCOUNT,"
            + "CREDITOR_ACCOUNT_NAME," + "CREDITOR_BANK_NAME,"
            + "CREDITOR_BANK_IDENTIFIER," + "RELATED_DATE,"
            + "MANDATE_GROUP_ID," + "NWDOFFSET," + "COLLECTION_LENIENCY,"
            + "EXTERNAL_MESSAGE_TYPE," + "MERIDIAN_MESSAGE_TYPE,"
            + "QUEUE," + "LOCAL_INSTRUMENT_TYPE," + "REQUEST_TYPE,"
            + "MIGRATION_STATUS," + "DATAFIELDS,"
            + "SYSTEM_ARRIVAL_TIME," + "PARENT_MANDATE_REF_ID,"
            + "AUTHORISER_ID," + "BATCHMSGID"
            + " FROM MANDATE";

    /**
     * UPDATE_SQL is built once, in the static block below. It holds 49 SET placeholders followed
     * by MANDATE_REF_ID in the WHERE clause as the 50th. Both update paths bind by this order, so
     * moving a column means changing the Oracle setter index and the position in the generic args
     * array together.
     */
    private static final String UPDATE_SQL;
    static {
        // Each fragment starts with a space and ends with a comma except the last SET column, so
        // the joined text stays valid SQL; dropping a comma here breaks every update.
        String sql = "UPDATE MANDATE SET ";
        sql += " MANDATE_ID=?,";
        sql += " HOSTGROUPID=?,";
        sql += " HOST_ID=?,";
        sql += " MANDATE_TYPE=?,";
        sql += " DIRECT_DEBIT_SCHEME=?,";
        sql += " MANDATE_NAME=?,";
        sql += " MANDATE_STATUS=?,";
        sql += " REASON_FOR_STATUS=?,";
        sql += " CURRENCY=?,";
        sql += " COLLECTION_AMOUNT_INDICATOR=?,";
        sql += " COLLECTION_FREQUENCY_INDICATOR=?,";
        sql += " COLLECTION_FREQUENCY=?,";
        sql += " COLLECTION_AMOUNT=?,";
        sql += " MAXIMUM_AMOUNT=?,";
        sql += " VALID_FROM=?,";
        sql += " VALID_TO=?,";
        sql += " FIRST_PAYMENT_AMOUNT=?,";
        sql += " FINAL_PAYMENT_AMOUNT=?,";
        sql += " FIRST_COLLECTION_DATE=?,";
        sql += " FINAL_COLLECTION_DATE=?,";
        sql += " LAST_COLLECTION_DATE=?,";
        sql += " NEXT_COLLECTION_DATE=?,";
        sql += " DEBTOR_NAME=?,";
        sql += " DEBTOR_ACCOUNT=?,";
        sql += " DEBTOR_ACCOUNT_NAME=?,";
        sql += " DEBTOR_BANK_NAME=?,";
        sql += " DEBTOR_BANK_IDENTIFIER=?,";
        sql += " CREDITOR_NAME=?,";
        sql += " CREDITOR_ACCOUNT=?,";
        sql += " CREDITOR_ACCOUNT_NAME=?,";
        sql += " CREDITOR_BANK_NAME=?,";
        sql += " CREDITOR_BANK_IDENTIFIER=?,";
        sql += " RELATED_DATE=?,";
        sql += " MANDATE_GROUP_ID=?,";
        sql += " NWDOFFSET=?,";
        sql += " COLLECTION_LENIENCY=?,";
        sql += " EXTERNAL_MESSAGE_TYPE=?,";
        sql += " MERIDIAN_MESSAGE_TYPE=?,";
        sql += " QUEUE=?,";
        sql += " LOCAL_INSTRUMENT_TYPE=?,";
        sql += " REQUEST_TYPE=?,";
        sql += " MIGRATION_STATUS=?,";
        sql += " DATAFIELDS=?,";
        sql += " SYSTEM_ARRIVAL_TIME=?,";
        sql += " PARENT_MANDATE_REF_ID=?,";
        sql += " AUTHORISER_ID=?,";
        // BATCHFILEID and BATCHMESSAGESTATUS are overwritten on every update with whatever the
        // Mandate carries, even though loading a mandate does not fill them from the row.
        sql += " BATCHFILEID=?,";
        sql += " BATCHMESSAGESTATUS=?,";
        sql += " BATCHMSGID=?";
        // The key placeholder comes last, so it takes parameter index 50 on Oracle and the final
        // element of the args array otherwise.
        sql += " WHERE MANDATE_REF_ID=?";
        
        // The statement is assigned once, while the class loads, and never changes afterward.
        UPDATE_SQL = sql;
    }

    /**
     * ADD_SQL is always passed through SqlSequence.translateSql with the database vendor before
     * use; the {COL:...} and {SEQ:SEQ_MANDATE} tokens are not SQL as written, so the raw string
     * must not be run. The key column takes the sequence token instead of a placeholder, so the 49
     * placeholders cover MANDATE_ID through BATCHMSGID and bind index 1 is MANDATE_ID.
     */
    private static final String ADD_SQL = "INSERT INTO MANDATE ("
            + "{COL:MANDATE_REF_ID}," + "MANDATE_ID," + "HOSTGROUPID,"
            + "HOST_ID," + "MANDATE_TYPE," + "DIRECT_DEBIT_SCHEME,"   
            + "MANDATE_NAME," + "MANDATE_STATUS," + "REASON_FOR_STATUS,"
            + "CURRENCY," + "COLLECTION_AMOUNT_INDICATOR,"
            + "COLLECTION_FREQUENCY_INDICATOR," + "COLLECTION_FREQUENCY,"
            + "COLLECTION_AMOUNT," + "MAXIMUM_AMOUNT," + "VALID_FROM,"             
            + "VALID_TO," + "FIRST_PAYMENT_AMOUNT,"
            + "FINAL_PAYMENT_AMOUNT," + "FIRST_COLLECTION_DATE,"
            + "FINAL_COLLECTION_DATE," + "LAST_COLLECTION_DATE,"
            + "NEXT_COLLECTION_DATE," + "DEBTOR_NAME,"
            + "DEBTOR_ACCOUNT," + "DEBTOR_ACCOUNT_NAME," + "DEBTOR_BANK_NAME,"
            + "DEBTOR_BANK_IDENTIFIER," + "CREDITOR_NAME,"
            + "CREDITOR_ACCOUNT," + "CREDITOR_ACCOUNT_NAME,"
            + "CREDITOR_BANK_NAME," + "CREDITOR_BANK_IDENTIFIER,"
            + "RELATED_DATE," + "MANDATE_GROUP_ID,"
            + "NWDOFFSET," + "COLLECTION_LENIENCY," + "EXTERNAL_MESSAGE_TYPE,"  
            + "MERIDIAN_MESSAGE_TYPE," + "QUEUE,"
            + "LOCAL_INSTRUMENT_TYPE," + "REQUEST_TYPE," + "MIGRATION_STATUS," 
            + "DATAFIELDS," + "SYSTEM_ARRIVAL_TIME,"
            + "PARENT_MANDATE_REF_ID," + "AUTHORISER_ID," + "BATCHFILEID,"      
            + "BATCHMESSAGESTATUS," + "BATCHMSGID"
            + ") VALUES (" 
            + "{SEQ:SEQ_MANDATE},"
            + "?,"                                                             //1 
            + "?,"  
            + "?,"
            + "?,"
            + "?,"                                                             //5 
            + "?,"
            + "?,"
            + "?,"
            + "?,"
            + "?,"                                                             //10 
            + "?,"
            + "?,"
            + "?,"
            + "?,"
            + "?,"                                                             //15 
            + "?,"
            + "?,"
            + "?,"
            + "?,"
            + "?,"                                                             //20 
            + "?,"
            + "?,"
            + "?,"
            + "?," 
            + "?,"                                                             //25
            + "?,"
            + "?,"
            + "?,"
            + "?,"
            + "?,"                                                             //30 
            + "?,"
            + "?,"
            + "?,"
            + "?,"
            + "?,"                                                             //35
            + "?,"
            + "?,"
            + "?,"
            + "?,"
            + "?,"                                                             //40
            + "?,"
            + "?,"
            + "?,"
            + "?,"
            + "?,"                                                             //45
            + "?,"
            + "?,"
            + "?,"
            + "?"                                                              //49
            + ")";

    /**
     * DELETE_SQL deletes by primary key and has one placeholder, which delete fills from the
     * mandate's ref id.
     */
    private static final String DELETE_SQL = "DELETE FROM MANDATE WHERE MANDATE_REF_ID=?"; 

    private static final String WHERE_WITH_QBEMANDATEREQUESTSEARCH = " WHERE DIRECT_DEBIT_SCHEME = ? AND HOST_ID = ? AND HOSTGROUPID = ? AND MANDATE_ID = ?";
    private static final String WHERE_MERIDIANMESSAGETYPE_BATCHMSGID = " WHERE MERIDIAN_MESSAGE_TYPE IN (?,?,?) AND BATCHMSGID LIKE ?";
    /**
     * VALID_FROM is the only search key compared with <= instead of =, and it is matched
     * case-sensitively against the map key.
     */
    private static final String VALID_FROM = "VALID_FROM";
    /**
     * Keys of the QBEMandateSearch parameter map are pasted into the SQL text rather than bound,
     * so each key must match this identifier pattern first. "DEBTOR_ACCOUNT" and "_X1$" pass;
     * "MANDATE_ID OR 1=1" fails because of its spaces and "=".
     */
    private static final Pattern COLUMN_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_$#]*");
    /**
     * QUEUE is one of the optional filters of the request search, which writes the same text
     * inline rather than using this constant.
     */
    private static final String AND_QUEUE = " AND QUEUE = ?";
    /**
     * These fragments are appended by find(QBEMandateRequestSearch). Each starts with a space so
     * that concatenation keeps words apart, and each adds exactly one placeholder, so every use
     * must be paired with one argsList.add.
     */
    private static final String AND_COLLECTIONAMOUNT = " AND COLLECTION_AMOUNT = ?";
    private static final String AND_CURRENCY = " AND CURRENCY = ?";
    private static final String AND_DEBTOR_ACCOUNT = " AND DEBTOR_ACCOUNT = ?";
    private static final String AND_CREDITOR_ACCOUNT = " AND CREDITOR_ACCOUNT = ?";
    private static final String AND_DEBTOR_BANK_IDENTIFIER = " AND DEBTOR_BANK_IDENTIFIER = ?";
    private static final String AND_CREDITOR_BANK_IDENTIFIER = " AND CREDITOR_BANK_IDENTIFIER = ?";

    /**
     * Returns every MANDATE row, because the qbe argument never enters the SQL. Each returned
     * mandate then costs two more queries, one for history and one for its group, so a large table
     * means many round trips.
     */
    @SuppressWarnings("unchecked")
    public Collection<Mandate> find(QBEMandate qbe) {

        String sql = BASIC_SQL;

        // Logs the statement only; no arguments are bound in this finder.
        logger.debug("SQL is: " + sql);

        // With null args, JdbcTemplate runs the statement with no bound parameters.
        Object[] args = null;

        // Because this object is passed as the RowMapper, JdbcTemplate calls mapRow once per row,
        // so the list holds one new Mandate per row, in result order.
        Collection<Mandate> oList = (Collection<Mandate>) this.getJdbcTemplate()
                .query(sql, args, (RowMapper) this);
        // The null-and-empty guard skips enrichment, and an empty list is returned unchanged.
        if ((oList != null) && (!(oList.isEmpty()))) {
            for (Mandate mandate : oList) {
                // Collection history is loaded before the group name; each helper fetches its
                // data-access bean and runs its own query for every mandate.
                populateMandateCollectionHistory(mandate);
                populateMandateGroup(mandate);
            }
        }
        return oList;
    }

    /**
     * Returns all mandates of one host. The group name is filled in; collection history is left
     * unset.
     */
    @SuppressWarnings("unchecked")
    public Collection<Mandate> find(QBEMandateByHostId qbe) {

        String sql = BASIC_SQL;
        // The trailing space is harmless, and nothing else is appended after it.
        sql += " WHERE HOST_ID = ? ";

        logger.debug("SQL is: " + sql);

        // The host id is the only bind value and matches the single placeholder.
        Object[] args = new Object[] { qbe.getHostId() };
        Collection<Mandate> oList = (Collection<Mandate>) this.getJdbcTemplate()
                .query(sql, args, (RowMapper) this);
        if ((oList != null) && (!(oList.isEmpty()))) {
            for (Mandate mandate : oList) {
                populateMandateGroup(mandate);
            }
        }
        return oList;
    }

    /**
     * Filters by host, mandate type and direct-debit scheme, and adds the group name but not the
     * history.
     */
    @SuppressWarnings("unchecked")
    public Collection<Mandate> find(QBEMandateByHostIdMandateTypeNetwork qbe) {

        String sql = BASIC_SQL;
        // Placeholder order is host, type, scheme, and the args array below follows the same
        // order.
        sql += " WHERE HOST_ID = ?  AND MANDATE_TYPE=? AND DIRECT_DEBIT_SCHEME=?";

        logger.debug("SQL is: " + sql);

        // The mandate type is bound as its getValue() code, the same form add and update store in
        // MANDATE_TYPE; a null type on qbe throws NullPointerException before any query runs.
        Object[] args = new Object[] { qbe.getHostId(), qbe.getMandateType().getValue(), qbe.getNetwork()};
        Collection<Mandate> oList = (Collection<Mandate>) this.getJdbcTemplate()
                .query(sql, args, (RowMapper) this);
        if ((oList != null) && (!(oList.isEmpty()))) {
            for (Mandate mandate : oList) {
                populateMandateGroup(mandate);
            }
        }
        return oList;
    }

    /**
     * Find a collection of result based on MandateGroupId
     * 
     * @param qbe
     * @return Collection
     */
    @SuppressWarnings("unchecked")
    public Collection<Mandate> find(QBEMandateByMandateGroupId qbe) {

        // Returns every member of one mandate group. Because they all share the group id,
        // populateMandateGroup reads the same group once for each mandate.
        String sql = BASIC_SQL;
        sql += " WHERE MANDATE_GROUP_ID = ? ";

        logger.debug("SQL is: " + sql);

        // The group id from qbe fills the single placeholder.
        Object[] args = new Object[] { qbe.getMandateGroupId() };
        Collection<Mandate> oList = (Collection<Mandate>) this.getJdbcTemplate()
                .query(sql, args, (RowMapper) this);
        if ((oList != null) && (!(oList.isEmpty()))) {
            for (Mandate mandate : oList) {
                populateMandateGroup(mandate);
            }
        }
        return oList;
    }

    /**
     * Filters on mandate id, type and scheme, and loads both collection history and group name for
     * each match.
     */
    @SuppressWarnings("unchecked")
    public Collection<Mandate> find(QBEMandateByMandateIdAndType qbe) {

        String sql = BASIC_SQL;
        // The args below supply the three values in the same order as these placeholders.
        sql += " WHERE MANDATE_ID = ? AND MANDATE_TYPE = ? AND DIRECT_DEBIT_SCHEME = ? ";

        logger.debug("SQL is: " + sql);

        Object[] args = new Object[] { qbe.getMandateId(),
                qbe.getMandateType(), qbe.getDirectDebitScheme() };
        Collection<Mandate> oList = (Collection<Mandate>) this.getJdbcTemplate()
                .query(sql, args, (RowMapper) this);
        if ((oList != null) && (!(oList.isEmpty()))) {
            for (Mandate mandate : oList) {
                populateMandateCollectionHistory(mandate);
                populateMandateGroup(mandate);
            }
        }
        return oList;
    }

    /**
     * The ref id, mandate id and type must all match, so a ref id paired with a different mandate
     * id gives an empty list rather than an error.
     */
    @SuppressWarnings("unchecked")
    public Collection<Mandate> find(QBEMandateByMandateRefId qbe) {

        String sql = BASIC_SQL;
        // Each match is enriched with both history and group name below.
        sql += " WHERE MANDATE_REF_ID = ? AND MANDATE_ID = ? AND MANDATE_TYPE = ? ";

        logger.debug("SQL is: " + sql);

        Object[] args = new Object[] { qbe.getMandateRefId(),
                qbe.getMandateId(), qbe.getMandateType() };
        Collection<Mandate> oList = (Collection<Mandate>) this.getJdbcTemplate()
                .query(sql, args, (RowMapper) this);
        if ((oList != null) && (!(oList.isEmpty()))) {
            for (Mandate mandate : oList) {
                populateMandateCollectionHistory(mandate);
                populateMandateGroup(mandate);
            }
        }
        return oList;
    }



    /**
     * Builds the WHERE clause from the entries of qbe's parameter map and returns the mapped rows
     * without history or group enrichment.
     */
    @SuppressWarnings("unchecked")
    public Collection<Mandate> find(QBEMandateSearch qbe) throws SQLException,
    ParseException {

        String sql = BASIC_SQL + " WHERE ";
        // Collects the "column op ? AND " conditions, which are then appended after " WHERE " in
        // one step.
        StringBuffer paramBuilder = new StringBuffer();

        // Bind values are kept in the same order as the conditions written to paramBuilder.
        LinkedList<Object> argsList = new LinkedList<Object>();

        // The map's iteration order sets the condition order, but values are added in the same
        // loop, so placeholders and arguments always line up whatever order the map yields.
        for (Map.Entry<String, Object> entry : qbe.getParamList().entrySet()) {
            // An entry with a null key is skipped together with its value, so it adds neither a
            // condition nor an argument.
            if (entry.getKey() != null) {
                // Each key is checked before it is pasted into the SQL, because it becomes
                // statement text. One bad key stops the whole search with IllegalArgumentException
                // before any query runs.
                if (!COLUMN_NAME.matcher(entry.getKey()).matches()) {
                    throw new IllegalArgumentException("Invalid column name: " + entry.getKey());
                }
                paramBuilder.append(entry.getKey());
                // Example: entries MANDATE_ID="M1" and VALID_FROM=d produce "MANDATE_ID = ? AND
                // VALID_FROM <= ? AND " with args [M1, d]. The VALID_FROM condition therefore
                // finds mandates valid from d or earlier.
                if (VALID_FROM.equals(entry.getKey())) {
                    paramBuilder.append(" <= ? AND ");
                } else {
                    paramBuilder.append(" = ? AND ");
                }
                argsList.add(entry.getValue());
            }
        }

        // The joined conditions still end in " AND ", which the next step removes.
        sql += paramBuilder.toString();
        // Now we have to strip the last " AND "
        sql = sql.substring(0, sql.lastIndexOf("AND"));
        // The argument text is built by Codec before debug checks the log level, so this
        // formatting runs even when debug output is off.
        debug("find(QBEMandateSearch qbe) sql : "+Codec.structuredListToString("argsList", argsList));  
        
        // toArray keeps the list order, which is the placeholder order built above.
        Object[] args = argsList.toArray();
        debug("find(QBEMandateSearch qbe) sql : " + sql);
        // Rows are mapped through mapRow only; collection history and group name stay unset on
        // these results.
        Collection<Mandate> oList = (Collection<Mandate>) this.getJdbcTemplate()
                .query(sql, args, (RowMapper) this);
        return oList;
    }

    /**
     * Method which will return a collection of Mandate for the given parameters
     * in {@link QBEMandateRequestSearch} object.
     * 
     * @param qbe
     *            {@link QBEMandateRequestSearch} the search criteria
     * @return Collection<Mandate> collection of Mandate objects
     * @throws SQLException
     * @throws ParseException
     */
    @SuppressWarnings("unchecked")
    public Collection<Mandate> find(QBEMandateRequestSearch qbe)
            throws SQLException, ParseException {

        // Searches by the four identifying fields, then narrows the result with each optional
        // field that qbe supplies.
        String sql = BASIC_SQL;

        // These four equalities are always present and are bound first. A null in any of them
        // compares with = and so matches no row under SQL rules.
        sql += " WHERE DIRECT_DEBIT_SCHEME = ? AND HOST_ID = ? AND HOSTGROUPID = ? AND MANDATE_ID = ?";

        // The list holds bind values in the exact order their placeholders are appended to sql.
        LinkedList<Object> argsList = new LinkedList<Object>();
        argsList.add(qbe.getDirectDebitScheme());
        argsList.add(qbe.getHostId());
        argsList.add(qbe.getHostGroupId());
        argsList.add(qbe.getMandateId());

        // An optional filter is added only when Text.isBlank is false, and each one appends its
        // fragment and its value together. Example: queue "Q1", currency "EUR", other fields blank
        // and amount 0 give "... AND QUEUE = ? AND CURRENCY = ?" with args [scheme, host, group,
        // id, Q1, EUR].
        if (!Text.isBlank(qbe.getQueue())) {
            sql += " AND QUEUE = ?";
            argsList.add(qbe.getQueue());
        }

        // The currency filter uses the shared constant and adds one value.
        if (!Text.isBlank(qbe.getCurrency())) {
            sql += AND_CURRENCY;
            argsList.add(qbe.getCurrency());
        }

        // The debtor account filter adds one placeholder and one value, keeping the indexes
        // aligned.
        if (!Text.isBlank(qbe.getDebtorAccountId())) {
            sql += AND_DEBTOR_ACCOUNT;
            argsList.add(qbe.getDebtorAccountId());
        }

        // Likewise for the creditor account.
        if (!Text.isBlank(qbe.getCreditorAccountId())) {
            sql += AND_CREDITOR_ACCOUNT;
            argsList.add(qbe.getCreditorAccountId());
        }

        // Likewise for the debtor bank identifier.
        if (!Text.isBlank(qbe.getDebtorBankIdentifier())) {
            sql += AND_DEBTOR_BANK_IDENTIFIER;
            argsList.add(qbe.getDebtorBankIdentifier());
        }

        // Likewise for the creditor bank identifier.
        if (!Text.isBlank(qbe.getCreditorBankIdentifier())) {
            sql += AND_CREDITOR_BANK_IDENTIFIER;
            argsList.add(qbe.getCreditorBankIdentifier());
        }

        // Only a positive amount adds a filter, so zero or a negative amount means the result is
        // not narrowed by amount. The value is bound as the getter returns it.
        if (qbe.getCollectionAmount() > 0) {
            sql += AND_COLLECTIONAMOUNT;
            argsList.add(qbe.getCollectionAmount());
        }

        // The array order matches the placeholder order built above.
        Object[] args = argsList.toArray();

        debug("find(QBEMandateSearch qbe) sql : " + sql);
        // The results are mapped through mapRow and are not enriched.
        Collection<Mandate> oList = (Collection<Mandate>) this.getJdbcTemplate()
                .query(sql, args, (RowMapper) this);
        return oList;
    }

    /**
     * Find a collection of result based on Queue, BatchMessageStatus,
     * directDebitScheme and MandateType
     * 
     * @param qbe
     * @return Collection
     */
    @SuppressWarnings("unchecked")
    public Collection<Mandate> find(
            QBEMandateByDebitSchemeAndBatchStatus qbe) {

        // Filters on queue, batch message status, scheme and mandate type, and returns the mapped
        // rows without enrichment.
        String sql = BASIC_SQL;
        // The placeholders run queue, batch status, scheme, type, and the args below follow that
        // order.
        sql += " WHERE QUEUE = ? AND BATCHMESSAGESTATUS = ? AND DIRECT_DEBIT_SCHEME = ? "
                + " AND MANDATE_TYPE = ?";

        logger.debug("SQL is: " + sql);

        // Each value is bound as the qbe getter returns it.
        Object[] args = new Object[] { qbe.getQueue(),
                qbe.getBatchMessageStatus(), qbe.getdirectDebitScheme(), qbe.getMandateType() };
        Collection<Mandate> oList = (Collection<Mandate>) this.getJdbcTemplate()
                .query(sql, args, (RowMapper) this);
        return oList;
    }

    /**
     * Find a collection of result based on MeridianMessageType and BatchMsgId
     * 
     * @param qbe
     * @return Collection
     */
    @SuppressWarnings("unchecked")
    public Collection<Mandate> find(QBEMandateByMeridianMessageTypeBatchMsgId qbe) {

        String sql = BASIC_SQL;
        // Exactly three message types are bound to the IN list, plus one LIKE pattern.
        sql += " WHERE MERIDIAN_MESSAGE_TYPE IN (?,?,?) AND BATCHMSGID LIKE ?";

        logger.debug("SQL is: " + sql);

        // This is a raw list, so its elements go to the driver as whatever objects they are.
        @SuppressWarnings("rawtypes")
        List meridianMessageTypes = qbe.getMeridianMessageType();

        // The first three entries of the list are used; a list with fewer than three makes
        // List.get throw IndexOutOfBoundsException, and any later entries are ignored. The leading
        // % makes LIKE a suffix match: batch id "B42" matches "FILE-B42" and "B42" itself, and a %
        // or _ inside the id also acts as a wildcard. A null id becomes the pattern "%null".
        Object[] args = new Object[] {meridianMessageTypes.get(0), meridianMessageTypes.get(1),
                meridianMessageTypes.get(2), "%" + qbe.getBatchMessageId() };
        // The results are mapped through mapRow and are not enriched.
        Collection<Mandate> oList = (Collection<Mandate>) this.getJdbcTemplate()
                .query(sql, args, (RowMapper) this);
        return oList;
    }

    @SuppressWarnings("unchecked")
    public DomainObject read(QBEMandate qbe) {

        // A null criteria object returns null without touching the database.
        if (qbe == null) {
            return null;
        }

        // The clause and argument lists grow together, so argument i always fills the placeholder
        // of clause i.
        List<String> criteriaClause = new ArrayList<String>();
        List<Object> argList = new ArrayList<Object>();

        // A ref id counts as given only when it is positive, so 0 means "not supplied".
        if (qbe.getMandateRefId() > 0) {
            criteriaClause.add(" MANDATE_REF_ID = ? ");
            argList.add(qbe.getMandateRefId());
        }
        // A mandate id that is blank after trimming counts as absent. Otherwise the untrimmed
        // value is bound, so surrounding spaces take part in the comparison.
        if ((qbe.getMandateId() != null)
                && (qbe.getMandateId().trim().length() > 0)) {
            criteriaClause.add(" MANDATE_ID = ? ");
            argList.add(qbe.getMandateId());
        }
        // With neither criterion present the method returns null rather than selecting every row.
        if (criteriaClause.isEmpty()) {
            return null;
        }
        String sql = BASIC_SQL;
        // The addAnd flag puts " AND " between clauses but never before the first. With both
        // criteria given, the text becomes "WHERE  MANDATE_REF_ID = ?  AND  MANDATE_ID = ? " with
        // args [refId, mandateId].
        boolean addAnd = false;
        sql += " WHERE ";
        for (String clause : criteriaClause) {
            if (addAnd) {
                sql += " AND ";
            }
            sql += clause + " ";
            addAnd = true;
        }

        // The argument order follows the clause order, because both lists were filled in the same
        // branches.
        Object[] args = argList.toArray(new Object[0]);
        logger.debug("SQL is: " + sql);
        logger.debug("SQL Args are : " + args);

        // Passing this object as the ResultSetExtractor routes the query through extractData,
        // which maps only the first row; if the criteria match several rows, the rest are ignored.
        Mandate mandate = (Mandate) this.getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
        // History and group name are loaded only when a row was found; null passes through
        // unchanged.
        if (mandate != null) {
            populateMandateCollectionHistory(mandate);
            populateMandateGroup(mandate);
        }
        return mandate;

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.springframework.jdbc.core.ResultSetExtractor#extractData(java.sql.
     * ResultSet)
     */
    @Override
    @SuppressWarnings("rawtypes")
    public Object extractData(ResultSet jdbcResultSet) throws SQLException,
    DataAccessException {

        // The cursor is advanced once. No row gives null; otherwise only the first row is mapped
        // and any later rows are left unread.
        boolean dataPresent = jdbcResultSet.next();
        Mandate domainObject = null;
        if (dataPresent) {
            // The cursor already sits on the first row, so mapResultSetToObject reads it without
            // calling next again.
            domainObject = (Mandate) mapResultSetToObject(jdbcResultSet);
        }
        return domainObject;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet,
     * int)
     */
    @Override
    @SuppressWarnings("rawtypes")
    public Object mapRow(ResultSet jdbcResultSet, int index)
            throws SQLException {
        // JdbcTemplate has already positioned the cursor on the row before each call, so the row
        // index parameter is not needed. A null result set yields a null element.
        if (jdbcResultSet != null) {
            return mapResultSetToObject(jdbcResultSet);
        } else {
            return null;
        }
    }

    private Object mapResultSetToObject(ResultSet jdbcResultSet)
            throws SQLException {

        // A fresh Mandate is built from the current row by column name; this method never moves
        // the cursor, so callers own positioning.
        Mandate domainObject = new Mandate();

        // getLong and getInt return 0 for SQL NULL, so absent numeric columns arrive as 0 rather
        // than null.
        domainObject.setMandateRefId(jdbcResultSet.getLong("MANDATE_REF_ID"));
        domainObject.setMandateId(jdbcResultSet.getString("MANDATE_ID"));
        domainObject.setHostgroupid(jdbcResultSet.getLong("HOSTGROUPID"));
        domainObject.setHostId(jdbcResultSet.getString("HOST_ID"));
        // Stored code strings are turned back into objects by each type's static lookup, the
        // reverse of the getValue() calls used when writing.
        domainObject.setMandateType(MandateType
                .getMandateType(jdbcResultSet.getString("MANDATE_TYPE")));
        domainObject.setDirectDebitScheme(DirectDebitScheme
                .getDirectDebitScheme(jdbcResultSet
                        .getString("DIRECT_DEBIT_SCHEME")));
        domainObject.setMandateName(jdbcResultSet.getString("MANDATE_NAME"));
        domainObject.setMandateStatus(MandateStatus
                .getMandateStatus(jdbcResultSet.getString("MANDATE_STATUS")));
        domainObject.setReasonForStatus(jdbcResultSet
                .getString("REASON_FOR_STATUS"));

        // The currency is read before any amount, because each amount below is scaled by this
        // currency's fraction digits.
        String currency = jdbcResultSet.getString("CURRENCY");
        domainObject.setCurrency(currency);

        domainObject.setCollectionAmountIndicator(CollectionAmountIndicator
                .getCollectionAmountIndicator(jdbcResultSet
                        .getString("COLLECTION_AMOUNT_INDICATOR")));
        domainObject
                .setCollectionFrequencyIndicator(CollectionFrequencyIndicator
                        .getCollectionFrequencyIndicator(jdbcResultSet
                                .getString("COLLECTION_FREQUENCY_INDICATOR")));
        domainObject.setCollectionFrequency(CollectionFrequency
                .getCollectionFrequency(jdbcResultSet
                        .getString("COLLECTION_FREQUENCY")));

        // Stored minor units are divided back into major units. With a two-digit currency, 1250
        // becomes 12.5; null, zero and negative amounts come back unchanged.
        domainObject.setCollectionAmount(
                toMajorUnit(currency, jdbcResultSet.getBigDecimal("COLLECTION_AMOUNT")));
        domainObject.setMaximumAmount(toMajorUnit(currency,
                jdbcResultSet.getBigDecimal("MAXIMUM_AMOUNT")));
        // getDate returns a date with no time of day; RELATED_DATE and SYSTEM_ARRIVAL_TIME use
        // getTimestamp instead and so keep the time.
        domainObject.setValidFrom(jdbcResultSet.getDate("VALID_FROM"));
        domainObject.setValidTo(jdbcResultSet.getDate("VALID_TO"));
        domainObject.setFirstPaymentAmount(toMajorUnit(currency,
                jdbcResultSet.getBigDecimal("FIRST_PAYMENT_AMOUNT")));
        domainObject.setFinalPaymentAmount(toMajorUnit(currency,
                jdbcResultSet.getBigDecimal("FINAL_PAYMENT_AMOUNT")));
        domainObject.setFirstCollectionDate(jdbcResultSet
                .getDate("FIRST_COLLECTION_DATE"));
        domainObject.setFinalCollectionDate(jdbcResultSet
                .getDate("FINAL_COLLECTION_DATE"));
        domainObject.setLastCollectionDate(jdbcResultSet
                .getDate("LAST_COLLECTION_DATE"));
        domainObject.setNextCollectionDate(jdbcResultSet
                .getDate("NEXT_COLLECTION_DATE"));
        domainObject.setDebtorName(jdbcResultSet.getString("DEBTOR_NAME"));
        domainObject.setDebtorAccount(jdbcResultSet
                .getString("DEBTOR_ACCOUNT"));
        domainObject.setDebtorAccountName(jdbcResultSet
                .getString("DEBTOR_ACCOUNT_NAME"));
        domainObject.setDebtorBankName(jdbcResultSet
                .getString("DEBTOR_BANK_NAME"));
        domainObject.setDebtorBankIdentifier(jdbcResultSet
                .getString("DEBTOR_BANK_IDENTIFIER"));
        domainObject.setCreditorName(jdbcResultSet
                .getString("CREDITOR_NAME"));
        domainObject.setCreditorAccount(jdbcResultSet
                .getString("CREDITOR_ACCOUNT"));
        domainObject.setCreditorAccountName(jdbcResultSet
                .getString("CREDITOR_ACCOUNT_NAME"));
        domainObject.setCreditorBankName(jdbcResultSet
                .getString("CREDITOR_BANK_NAME"));
        domainObject.setCreditorBankIdentifier(jdbcResultSet
                .getString("CREDITOR_BANK_IDENTIFIER"));
        // RELATED_DATE is read as a timestamp, so any time portion held in the column is kept.
        domainObject.setRelatedDate(jdbcResultSet.getTimestamp("RELATED_DATE"));
        // A NULL group id or parent ref id maps to 0, and populateMandateGroup then queries group
        // 0.
        domainObject.setMandateGroupId(jdbcResultSet.getLong("MANDATE_GROUP_ID"));
        domainObject.setNwdOffSet(jdbcResultSet.getLong("NWDOFFSET"));
        domainObject.setCollectionLeniency(jdbcResultSet.getInt("COLLECTION_LENIENCY"));
        domainObject.setExternalMessageType(jdbcResultSet.getString("EXTERNAL_MESSAGE_TYPE"));
        domainObject.setMeridianMessageType(jdbcResultSet.getString("MERIDIAN_MESSAGE_TYPE"));
        domainObject.setQueue(jdbcResultSet.getString("QUEUE"));
        domainObject.setLocalInstrumentType(jdbcResultSet.getString("LOCAL_INSTRUMENT_TYPE"));
        domainObject.setRequestType(jdbcResultSet.getString("REQUEST_TYPE"));
        domainObject.setMigrationStatus(jdbcResultSet.getString("MIGRATION_STATUS"));
        // DATAFIELDS is read through the LobHandler supplied by AbstractDataAccess, the same
        // handler whose LobCreator writes the column on Oracle.
        LobHandler imageClobHandler = super.getLobHandler();
        @SuppressWarnings("deprecation")
        String msgImage = imageClobHandler.getClobAsString(jdbcResultSet,
                "DATAFIELDS");
        domainObject.setDatafields(msgImage);
        domainObject
        .setSystemArrivalTime(jdbcResultSet.getTimestamp("SYSTEM_ARRIVAL_TIME"));
        // A NULL parent ref id arrives as 0 because of getLong.
        domainObject.setParentMandateRefId(jdbcResultSet.getLong("PARENT_MANDATE_REF_ID"));
        domainObject.setAuthoriserId(jdbcResultSet.getString("AUTHORISER_ID"));
        // BATCHMSGID is the last column mapped; batch file id and batch status are not mapped
        // because BASIC_SQL does not select them.
        domainObject.setBatchMsgId(jdbcResultSet.getString("BATCHMSGID"));
        return domainObject;
    }

    /**
     * Inserts one mandate, stores the generated MANDATE_REF_ID back into the passed object and
     * returns it. The mandate type, status, amount indicator and frequency indicator must be
     * non-null, because getValue() is called on them directly; a non-Mandate argument fails the
     * cast with ClassCastException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public long add(DomainObject domainObject) {
        // Casting to the required type
        final Mandate newDomainObject = (Mandate) domainObject;

        // The template is fetched once and used by whichever vendor branch runs.
        JdbcTemplate jdbcTemplate = this.getJdbcTemplate();
        // The statement is translated once for the vendor and shared by both branches; it is final
        // so that the anonymous creator can capture it.
        final String sql = SqlSequence.translateSql(ADD_SQL,
                this.getDatabaseVendor());

        // If Oracle Database, then proceed with same PreparedStatementCreator
        if (this.getDatabaseVendor().equalsIgnoreCase(
                DatabaseVendor.ORACLE.toString())) {

            // The holder receives the key the driver returns for the column named in
            // prepareStatement.
            KeyHolder keyHolder = new GeneratedKeyHolder();
            // LOB Handler
            PreparedStatementCreator preparedStatementCreator = new PreparedStatementCreator() {
                // JdbcTemplate calls this with a live connection. Naming MANDATE_REF_ID in
                // prepareStatement makes the driver return that column's value as the generated
                // key.
                public PreparedStatement createPreparedStatement(
                        Connection jdbcConnection) throws SQLException {
                    // The currency is captured once for every minor-unit conversion in this
                    // statement.
                    String currency = newDomainObject.getCurrency();
                    PreparedStatement jdbcPreparedStatement = jdbcConnection
                            .prepareStatement(sql,
                                    new String[] { "MANDATE_REF_ID" });
                    // Index 1 is MANDATE_ID, because the key column is filled by the sequence
                    // token and has no placeholder.
                    jdbcPreparedStatement.setString(1,
                            newDomainObject.getMandateId());
                    jdbcPreparedStatement.setLong(2,
                            newDomainObject.getHostgroupid());
                    jdbcPreparedStatement.setString(3,
                            newDomainObject.getHostId());
                    jdbcPreparedStatement.setString(4, newDomainObject
                            .getMandateType().getValue());
                    jdbcPreparedStatement.setString(5, newDomainObject
                            .getDirectDebitScheme() != null ? newDomainObject
                            .getDirectDebitScheme().getValue() : null);
                    // A blank mandate name is replaced by the mandate id, so the stored name is
                    // blank only when the id is too.
                    jdbcPreparedStatement.setString(6, Text.isBlank(newDomainObject
                            .getMandateName()) ? newDomainObject.getMandateId()
                            : newDomainObject.getMandateName());
                    // getValue() on a null status throws NullPointerException before anything is
                    // sent to the database.
                    jdbcPreparedStatement.setString(7, newDomainObject
                            .getMandateStatus().getValue());
                    jdbcPreparedStatement.setString(8,
                            newDomainObject.getReasonForStatus());
                    // The currency is stored as given; the amounts that follow are scaled by it.
                    jdbcPreparedStatement.setString(9,
                            newDomainObject.getCurrency());
                    jdbcPreparedStatement.setString(10, newDomainObject
                            .getCollectionAmountIndicator().getValue());
                    jdbcPreparedStatement.setString(11, newDomainObject
                            .getCollectionFrequencyIndicator().getValue());
                    jdbcPreparedStatement
                            .setString(12,
                                    newDomainObject.getCollectionFrequency() != null ? newDomainObject
                                            .getCollectionFrequency()
                                            .getValue()
                                            : null);
                    // Amounts are converted to minor units before binding: 12.50 in a two-digit
                    // currency is stored as 1250.00.
                    jdbcPreparedStatement.setBigDecimal(13,
                            toMinorUnit(currency, newDomainObject.getCollectionAmount()));
                    jdbcPreparedStatement.setBigDecimal(14,
                            toMinorUnit(currency, newDomainObject.getMaximumAmount()));
                    // VALID_FROM is required here, since getTime() on a null date throws
                    // NullPointerException.
                    jdbcPreparedStatement.setDate(15, new java.sql.Date(
                            newDomainObject.getValidFrom().getTime()));
                    // Optional dates are bound as SQL NULL when absent and otherwise as date-only
                    // values built from the same milliseconds.
                    jdbcPreparedStatement
                            .setDate(16, newDomainObject.getValidTo() != null ? new java.sql.Date(
                                    newDomainObject.getValidTo().getTime()) : null);
                    // The first and final payment amounts are scaled the same way as the
                    // collection amount.
                    jdbcPreparedStatement.setBigDecimal(17,
                            toMinorUnit(currency, newDomainObject.getFirstPaymentAmount()));
                    jdbcPreparedStatement.setBigDecimal(18,
                            toMinorUnit(currency, newDomainObject.getFinalPaymentAmount()));
                    // The first collection date is optional and bound as NULL when absent.
                    jdbcPreparedStatement
                            .setDate(19, newDomainObject
                                    .getFirstCollectionDate() != null ? new java.sql.Date(
                                    newDomainObject
                                            .getFirstCollectionDate()
                                            .getTime()) : null);
                    jdbcPreparedStatement
                            .setDate(20,
                                    newDomainObject.getFinalCollectionDate() != null ? new java.sql.Date(
                                            newDomainObject
                                                    .getFinalCollectionDate()
                                                    .getTime())
                                            : null);
                    // The last and next collection dates are converted ahead of binding, and each
                    // is NULL when unset.
                    java.sql.Date sqlLastCollectionDate = (newDomainObject
                            .getLastCollectionDate() != null ? new java.sql.Date(
                                    newDomainObject.getLastCollectionDate()
                                    .getTime())
                                    : null);
                    jdbcPreparedStatement.setDate(21, sqlLastCollectionDate);
                    java.sql.Date sqlNextCollectionDate = (newDomainObject
                            .getNextCollectionDate() != null ? new java.sql.Date(
                                    newDomainObject.getNextCollectionDate()
                                    .getTime())
                                    : null);
                    jdbcPreparedStatement.setDate(22, sqlNextCollectionDate);
                    jdbcPreparedStatement.setString(23,
                            newDomainObject.getDebtorName());
                    jdbcPreparedStatement.setString(24,
                            newDomainObject.getDebtorAccount());
                    jdbcPreparedStatement.setString(25,
                            newDomainObject.getDebtorAccountName());
                    jdbcPreparedStatement.setString(26,
                            newDomainObject.getDebtorBankName());
                    jdbcPreparedStatement.setString(27,
                            newDomainObject.getDebtorBankIdentifier());
                    jdbcPreparedStatement.setString(28,
                            newDomainObject.getCreditorName());
                    jdbcPreparedStatement.setString(29,
                            newDomainObject.getCreditorAccount());
                    jdbcPreparedStatement.setString(30,
                            newDomainObject.getCreditorAccountName());
                    jdbcPreparedStatement.setString(31,
                            newDomainObject.getCreditorBankName());
                    jdbcPreparedStatement.setString(32,
                            newDomainObject.getCreditorBankIdentifier());
                    
                    java.util.Date objRelatedDate = newDomainObject.getRelatedDate() == null ? new java.util.Date() :  newDomainObject.getRelatedDate();
                    // RELATED_DATE is bound as a date-only value when set and as NULL when not.
                    jdbcPreparedStatement.setDate(33,
                            newDomainObject.getRelatedDate() != null ? new java.sql.Date(objRelatedDate.getTime()) : null);
                    
                    // Group id, working-day offset and leniency are bound as primitives, so 0 is
                    // written as 0, not NULL.
                    jdbcPreparedStatement.setLong(34,
                            newDomainObject.getMandateGroupId());
                    jdbcPreparedStatement
                            .setLong(35, newDomainObject.getNwdOffSet());
                    jdbcPreparedStatement.setInt(36,
                            newDomainObject.getCollectionLeniency());
                    // When no external message type is set, the literal default is stored in its
                    // place.
                    jdbcPreparedStatement.setString(37,
                            newDomainObject.getExternalMessageType() != null ? newDomainObject.getExternalMessageType() : "MPMMandateInitiation");
                    // The internal message type falls back to its literal default when null.
                    jdbcPreparedStatement.setString(38,
                            newDomainObject.getMeridianMessageType() != null ? newDomainObject.getMeridianMessageType() : "ISO20022_MPMMandateInitiation");
                    // A null queue is stored as "MandateLive".
                    jdbcPreparedStatement.setString(39,
                            newDomainObject.getQueue() != null ? newDomainObject.getQueue() : "MandateLive");
                    // Local instrument type and request type are written as given, including null.
                    jdbcPreparedStatement.setString(40,
                            newDomainObject.getLocalInstrumentType());
                    jdbcPreparedStatement.setString(41,
                            newDomainObject.getRequestType());
                    // The migration status is stored as its code, or as "Live" when unset.
                    jdbcPreparedStatement.setString(42,
                            newDomainObject.getMigrationStatus() != null ? newDomainObject
                                    .getMigrationStatus().getValue() : "Live");
                    
                    // DATAFIELDS is bound at index 43 through the LobCreator of the shared
                    // LobHandler rather than with a plain setString.
                    LobHandler clobHandler = getLobHandler();
                    clobHandler
                            .getLobCreator()
                            .setClobAsString(
                                    jdbcPreparedStatement,
                                    43,
                                    newDomainObject.getDatafields() != null ? newDomainObject
                                            .getDatafields() : null);
                    
                    // An unset arrival time is replaced by the current time, taken when the
                    // statement is created.
                    java.util.Date objSystemArrivalTime = newDomainObject
                            .getSystemArrivalTime();
                    java.util.Date newTime = new java.util.Date();
                    
                    if (objSystemArrivalTime != null) {
                        // The boxed 44 is unboxed to the parameter index.
                        jdbcPreparedStatement
                                .setTimestamp(new Integer(44),
                                        new java.sql.Timestamp(objSystemArrivalTime
                                                .getTime()));
                    } else {
                        jdbcPreparedStatement
                                .setTimestamp(new Integer(44),
                                        new java.sql.Timestamp(newTime.getTime()));
                    }
                    // The parent ref id is written as a long, so an unset parent ends up as 0.
                    jdbcPreparedStatement.setLong(45,
                            newDomainObject.getParentMandateRefId());
                    // The authoriser id is bound as given; the null check leaves a null value
                    // null.
                    jdbcPreparedStatement.setString(46,
                    		newDomainObject.getAuthoriserId() != null ? newDomainObject	.getAuthoriserId() : null);
                    // Batch file id and batch status are written here even though the loaders
                    // never read them back.
                    jdbcPreparedStatement.setLong(47,
                            newDomainObject.getBatchFileId());
                    jdbcPreparedStatement.setString(48,
                            newDomainObject.getBatchMessageStatus());
                    // Index 49 is the last placeholder, BATCHMSGID, which matches the count in
                    // ADD_SQL.
                    jdbcPreparedStatement.setString(49,
                            newDomainObject.getBatchMsgId());
                    
                    // The statement is returned to JdbcTemplate, which runs it and then closes it.
                    return jdbcPreparedStatement;
                }
            };
            // The statement is run with the holder attached, so the returned key is captured in
            // the same call.
            jdbcTemplate.update(preparedStatementCreator, keyHolder);
            // The single generated key is read as a long; the holder is expected to contain
            // exactly one key.
            long mandateRefId = keyHolder.getKey().longValue();
            // The new id is written back so the caller's object matches the inserted row.
            newDomainObject.setMandateRefId(mandateRefId);
            return mandateRefId;
        }

        // Non-Oracle path: the same 49 values go into an array in column order, and Spring binds
        // them.
        String currency = newDomainObject.getCurrency();
        // This one timestamp is the arrival-time default when the mandate has none.
        java.util.Date newTime = new java.util.Date();
        // Unlike the Oracle path, blank debtor and creditor names, accounts, bank names and
        // identifiers are turned into null here, and a missing related date becomes the current
        // time. Dates are passed as they are and typed by the driver.
        Object[] args = new Object[] {
                newDomainObject.getMandateId(),
                newDomainObject.getHostgroupid(),
                newDomainObject.getHostId(),
                newDomainObject.getMandateType().getValue(),
                newDomainObject.getDirectDebitScheme() != null ? newDomainObject
                        .getDirectDebitScheme().getValue() : null,
                        Text.isBlank(newDomainObject.getMandateName()) ? newDomainObject
                                .getMandateId() : newDomainObject.getMandateName(),
                                newDomainObject.getMandateStatus().getValue(),
                                newDomainObject.getReasonForStatus(), newDomainObject.getCurrency(),
                                newDomainObject.getCollectionAmountIndicator().getValue(),
                                newDomainObject.getCollectionFrequencyIndicator().getValue(),
                                newDomainObject.getCollectionFrequency() != null ? newDomainObject
                                        .getCollectionFrequency().getValue() : null,
                                        toMinorUnit(currency, newDomainObject.getCollectionAmount()),
                                        toMinorUnit(currency, newDomainObject.getMaximumAmount()),
                                        newDomainObject.getValidFrom(),
                                        newDomainObject.getValidTo(),
                                        toMinorUnit(currency, newDomainObject.getFirstPaymentAmount()),
                                        toMinorUnit(currency, newDomainObject.getFinalPaymentAmount()),
                                        newDomainObject.getFirstCollectionDate(),
                                        newDomainObject.getFinalCollectionDate() != null ? newDomainObject
                                                .getFinalCollectionDate() : null,
                                                newDomainObject.getLastCollectionDate(),
                                                newDomainObject.getNextCollectionDate(),
                                                !Text.isBlank(newDomainObject.getDebtorName()) ? newDomainObject
                                                        .getDebtorName() : null,
                                                        !Text.isBlank(newDomainObject.getDebtorAccount()) ? newDomainObject
                                                                .getDebtorAccount() : null,
                                                                newDomainObject.getDebtorAccountName(),
                                                                !Text.isBlank(newDomainObject.getDebtorBankName()) ? newDomainObject
                                                                        .getDebtorBankName() : null,
                                                                        !Text.isBlank(newDomainObject.getDebtorBankIdentifier()) ? newDomainObject
                                                                                .getDebtorBankIdentifier() : null,
                                                                                !Text.isBlank(newDomainObject.getCreditorName()) ? newDomainObject
                                                                                        .getCreditorName() : null,
                                                                                        !Text.isBlank(newDomainObject.getCreditorAccount()) ? newDomainObject
                                                                                                .getCreditorAccount() : null,
                                                                                                newDomainObject.getCreditorAccountName(),
                                                                                                !Text.isBlank(newDomainObject.getCreditorBankName()) ? newDomainObject
                                                                                                        .getCreditorBankName() : null,
                                                                                                        !Text.isBlank(newDomainObject
                                                                                                                .getCreditorBankIdentifier()) ? newDomainObject
                                                                                                                        .getCreditorBankIdentifier()
                                                                                                                        : null,
                                                                                                                        (newDomainObject.getRelatedDate() == null ? new java.util.Date() : newDomainObject.getRelatedDate()),
                                                                                                                        newDomainObject.getMandateGroupId(),
                                                                                                                        newDomainObject.getNwdOffSet(),
                                                                                                                        newDomainObject.getCollectionLeniency(),
                                                                                                                        newDomainObject.getExternalMessageType() != null ? newDomainObject.getExternalMessageType() : "MPMMandateInitiation",
                                                                                                                        newDomainObject.getMeridianMessageType() != null ? newDomainObject.getMeridianMessageType() : "ISO20022_MPMMandateInitiation", 
                                                                                                                        newDomainObject.getQueue() != null ? newDomainObject.getQueue() : "MandateLive",
                                                                                                                        newDomainObject.getLocalInstrumentType(),
                                                                                                                        newDomainObject.getRequestType(),
                                                                                                                        newDomainObject.getMigrationStatus() != null ? newDomainObject
                                                                                                                                .getMigrationStatus().getValue() : "Live",
                                                                                                                                newDomainObject.getDatafields() != null ? newDomainObject
                                                                                                                                        .getDatafields() : null,
                                                                                                                                        newDomainObject.getSystemArrivalTime() != null ? newDomainObject.getSystemArrivalTime() : newTime,
                                                                                                                                        newDomainObject.getParentMandateRefId(),
                                                                                                                                        newDomainObject.getAuthoriserId() != null ? newDomainObject.getAuthoriserId() : null,
                                                                                                                                        newDomainObject.getBatchFileId(),
                                                                                                                                        newDomainObject.getBatchMessageStatus(),
                                                                                                                                        newDomainObject.getBatchMsgId() };
        // The types array is sized from args, so adding an argument needs no separate type entry.
        int[] type = new int[args.length];
        // TYPE_UNKNOWN on every parameter makes Spring choose each setter from the runtime type of
        // the value.
        Arrays.fill(type, SqlTypeValue.TYPE_UNKNOWN);

        // The factory is built from the vendor-translated statement.
        PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(
                sql, type);
        // Generated keys must be switched on, or the holder below stays empty.
        preparedStatementCreatorFactory.setReturnGeneratedKeys(true);
        // The key column is named so the driver returns MANDATE_REF_ID rather than a driver-chosen
        // key.
        preparedStatementCreatorFactory
                .setGeneratedKeysColumnNames(new String[] { "MANDATE_REF_ID" });

        KeyHolder keyHolder = new GeneratedKeyHolder();
        // A creator is made for this one argument array and run with the holder attached.
        jdbcTemplate.update(
                preparedStatementCreatorFactory
                        .newPreparedStatementCreator(args), keyHolder);
        // The key is read as a long; the holder is expected to contain exactly one key.
        long newMandateRefId = keyHolder.getKey().longValue();

        // The passed mandate receives its new id, as in the Oracle path.
        newDomainObject.setMandateRefId(newMandateRefId);

        return newMandateRefId;
    }

    /**
     * Overwrites every column of the row whose MANDATE_REF_ID equals the mandate's ref id. The
     * same non-null requirements as add apply to the type, status and indicators.
     */
    @Override
    @SuppressWarnings("unchecked")
    public int update(DomainObject domainObject) {
        // A non-Mandate argument fails this cast with ClassCastException.
        final Mandate newDomainObject = (Mandate) domainObject;
        // The template is shared by both vendor branches below.
        JdbcTemplate jdbcTemplate = this.getJdbcTemplate();
        
        // If Oracle Database, then proceed with same PreparedStatementCreator
        if (this.getDatabaseVendor().equalsIgnoreCase(
                DatabaseVendor.ORACLE.toString())) {

            // LOB Handler
            PreparedStatementCreator preparedStatementCreator = new PreparedStatementCreator() {
                // UPDATE_SQL has no vendor tokens, so unlike add it is prepared directly without
                // translateSql, and no key holder is involved.
                public PreparedStatement createPreparedStatement(
                        Connection jdbcConnection) throws SQLException {
                    // The currency is captured for the minor-unit conversions below.
                    String currency = newDomainObject.getCurrency();
                    PreparedStatement jdbcPreparedStatement = jdbcConnection
                            .prepareStatement(UPDATE_SQL);
                    // Indexes 1 to 49 bind the same values in the same order as add, so both
                    // methods agree on the mapping from columns to values.
                    jdbcPreparedStatement.setString(1,
                            newDomainObject.getMandateId());
                    jdbcPreparedStatement.setLong(2,
                            newDomainObject.getHostgroupid());
                    jdbcPreparedStatement.setString(3,
                            newDomainObject.getHostId());
                    jdbcPreparedStatement.setString(4, newDomainObject
                            .getMandateType().getValue());
                    jdbcPreparedStatement.setString(5, newDomainObject
                            .getDirectDebitScheme() != null ? newDomainObject
                            .getDirectDebitScheme().getValue() : null);
                    jdbcPreparedStatement.setString(6, Text.isBlank(newDomainObject
                            .getMandateName()) ? newDomainObject.getMandateId()
                            : newDomainObject.getMandateName());
                    jdbcPreparedStatement.setString(7, newDomainObject
                            .getMandateStatus().getValue());
                    jdbcPreparedStatement.setString(8,
                            newDomainObject.getReasonForStatus());
                    jdbcPreparedStatement.setString(9,
                            newDomainObject.getCurrency());
                    jdbcPreparedStatement.setString(10, newDomainObject
                            .getCollectionAmountIndicator().getValue());
                    jdbcPreparedStatement.setString(11, newDomainObject
                            .getCollectionFrequencyIndicator().getValue());
                    jdbcPreparedStatement
                            .setString(12,
                                    newDomainObject.getCollectionFrequency() != null ? newDomainObject
                                            .getCollectionFrequency()
                                            .getValue()
                                            : null);
                    jdbcPreparedStatement.setBigDecimal(13,
                            toMinorUnit(currency, newDomainObject.getCollectionAmount()));
                    jdbcPreparedStatement.setBigDecimal(14,
                            toMinorUnit(currency, newDomainObject.getMaximumAmount()));
                    // VALID_FROM is required here as well; a null date throws
                    // NullPointerException.
                    jdbcPreparedStatement.setDate(15, new java.sql.Date(
                            newDomainObject.getValidFrom().getTime()));
                    jdbcPreparedStatement
                            .setDate(16, newDomainObject.getValidTo() != null ? new java.sql.Date(
                                    newDomainObject.getValidTo().getTime()) : null);
                    jdbcPreparedStatement.setBigDecimal(17,
                            toMinorUnit(currency, newDomainObject.getFirstPaymentAmount()));
                    jdbcPreparedStatement.setBigDecimal(18,
                            toMinorUnit(currency, newDomainObject.getFinalPaymentAmount()));
                    jdbcPreparedStatement
                            .setDate(19, newDomainObject
                                    .getFirstCollectionDate() != null ? new java.sql.Date(
                                    newDomainObject
                                            .getFirstCollectionDate()
                                            .getTime()) : null);
                    jdbcPreparedStatement
                            .setDate(20,
                                    newDomainObject.getFinalCollectionDate() != null ? new java.sql.Date(
                                            newDomainObject
                                                    .getFinalCollectionDate()
                                                    .getTime())
                                            : null);
                    java.sql.Date sqlLastCollectionDate = (newDomainObject
                            .getLastCollectionDate() != null ? new java.sql.Date(
                                    newDomainObject.getLastCollectionDate()
                                    .getTime())
                                    : null);
                    jdbcPreparedStatement.setDate(21, sqlLastCollectionDate);
                    java.sql.Date sqlNextCollectionDate = (newDomainObject.getNextCollectionDate() != null ? new java.sql.Date(
                                    newDomainObject.getNextCollectionDate()
                                    .getTime())
                                    : null);
                    jdbcPreparedStatement.setDate(22, sqlNextCollectionDate);
                    jdbcPreparedStatement.setString(23,
                            newDomainObject.getDebtorName());
                    jdbcPreparedStatement.setString(24,
                            newDomainObject.getDebtorAccount());
                    jdbcPreparedStatement.setString(25,
                            newDomainObject.getDebtorAccountName());
                    jdbcPreparedStatement.setString(26,
                            newDomainObject.getDebtorBankName());
                    jdbcPreparedStatement.setString(27,
                            newDomainObject.getDebtorBankIdentifier());
                    jdbcPreparedStatement.setString(28,
                            newDomainObject.getCreditorName());
                    jdbcPreparedStatement.setString(29,
                            newDomainObject.getCreditorAccount());
                    jdbcPreparedStatement.setString(30,
                            newDomainObject.getCreditorAccountName());
                    jdbcPreparedStatement.setString(31,
                            newDomainObject.getCreditorBankName());
                    jdbcPreparedStatement.setString(32,
                            newDomainObject.getCreditorBankIdentifier());
                    
                    java.util.Date objRelatedDate = newDomainObject.getRelatedDate() == null ? new java.util.Date() :  newDomainObject	.getRelatedDate();
                    // RELATED_DATE is bound as a date-only value when set and as NULL when not.
                    jdbcPreparedStatement.setDate(33,
                            newDomainObject.getRelatedDate() != null ? new java.sql.Date(objRelatedDate.getTime()) : null);
                    jdbcPreparedStatement.setLong(34,
                            newDomainObject.getMandateGroupId());
                    jdbcPreparedStatement
                            .setLong(35, newDomainObject.getNwdOffSet());
                    jdbcPreparedStatement.setInt(36,
                            newDomainObject.getCollectionLeniency());
                    // The same literal defaults as add fill the message types and queue.
                    jdbcPreparedStatement.setString(37,
                            newDomainObject.getExternalMessageType() != null ? newDomainObject.getExternalMessageType() : "MPMMandateInitiation");
                    jdbcPreparedStatement.setString(38,
                            newDomainObject.getMeridianMessageType() != null ? newDomainObject.getMeridianMessageType() : "ISO20022_MPMMandateInitiation");
                    jdbcPreparedStatement.setString(39,
                            newDomainObject.getQueue() != null ? newDomainObject.getQueue() : "MandateLive");
                    jdbcPreparedStatement.setString(40,
                            newDomainObject.getLocalInstrumentType());
                    jdbcPreparedStatement.setString(41,
                            newDomainObject.getRequestType());
                    // A null migration status is again stored as "Live".
                    jdbcPreparedStatement.setString(42,
                            newDomainObject.getMigrationStatus() != null ? newDomainObject.getMigrationStatus().getValue() : "Live");
                    
                    LobHandler clobHandler = getLobHandler();
                    // The data fields are passed to the LobCreator as they are, including null.
                    clobHandler
                            .getLobCreator()
                            .setClobAsString(jdbcPreparedStatement, 43, newDomainObject.getDatafields());
                    
                    // A missing arrival time is replaced by the current time, exactly as on
                    // insert.
                    java.util.Date objSystemArrivalTime = newDomainObject.getSystemArrivalTime();
                    java.util.Date newTime = new java.util.Date();
                    
                    if (objSystemArrivalTime != null) {
                        jdbcPreparedStatement
                                .setTimestamp(new Integer(44),
                                        new java.sql.Timestamp(objSystemArrivalTime.getTime()));
                    } else {
                        jdbcPreparedStatement
                            .setTimestamp(new Integer(44),
                                    new java.sql.Timestamp(newTime.getTime()));
                    }
                    
                    // The parent ref id is written as a long, as on insert.
                    jdbcPreparedStatement.setLong(45,
                            newDomainObject.getParentMandateRefId());
                    // The authoriser id is bound as given.
                    jdbcPreparedStatement.setString(46,
                    		newDomainObject.getAuthoriserId());
                    // The batch values are overwritten from the object, so a mandate loaded
                    // through BASIC_SQL and saved back writes whatever batch values it holds.
                    jdbcPreparedStatement.setLong(47,
                            newDomainObject.getBatchFileId());
                    jdbcPreparedStatement.setString(48,
                            newDomainObject.getBatchMessageStatus());
                    jdbcPreparedStatement.setString(49,
                            newDomainObject.getBatchMsgId());
                    // Index 50 fills the WHERE key; a ref id matching no row updates nothing, and
                    // no error is raised.
                    jdbcPreparedStatement.setLong(50,
                            newDomainObject.getMandateRefId());
                    
                    // JdbcTemplate runs this statement and closes it afterward.
                    return jdbcPreparedStatement;
                }
            };
            // The count of affected rows returned by JdbcTemplate is not used.
            jdbcTemplate.update(preparedStatementCreator);
        } else {
            // Generic path: the same values as the Oracle branch, in the same order, with the ref
            // id appended last for the WHERE clause.
            String currency = newDomainObject.getCurrency();
            // This timestamp is used only when the mandate has no arrival time.
            java.util.Date newTime = new java.util.Date();
            // Unlike the generic insert, blank debtor and creditor strings are passed through
            // unchanged here rather than turned into null.
            Object[] args = new Object[] {
                    newDomainObject.getMandateId(),                                                                             
                    newDomainObject.getHostgroupid(),
                    newDomainObject.getHostId(),
                    newDomainObject.getMandateType().getValue(),
                    newDomainObject.getDirectDebitScheme() != null ? newDomainObject
                            .getDirectDebitScheme().getValue() : null,
                            Text.isBlank(newDomainObject.getMandateName()) ? newDomainObject
                                    .getMandateId() : newDomainObject.getMandateName(),
                                    newDomainObject.getMandateStatus().getValue(),
                                    newDomainObject.getReasonForStatus(), newDomainObject.getCurrency(),
                                    newDomainObject.getCollectionAmountIndicator().getValue(),
                                    newDomainObject.getCollectionFrequencyIndicator().getValue(),
                                    newDomainObject.getCollectionFrequency() != null ? newDomainObject
                                            .getCollectionFrequency().getValue() : null,
                                            toMinorUnit(currency, newDomainObject.getCollectionAmount()),
                                            toMinorUnit(currency, newDomainObject.getMaximumAmount()),
                                            newDomainObject.getValidFrom(),
                                            newDomainObject.getValidTo(),
                                            toMinorUnit(currency, newDomainObject.getFirstPaymentAmount()),
                                            toMinorUnit(currency, newDomainObject.getFinalPaymentAmount()),
                                            newDomainObject.getFirstCollectionDate(),
                                            newDomainObject.getFinalCollectionDate() != null ? newDomainObject
                                                    .getFinalCollectionDate() : null,
                                                    newDomainObject.getLastCollectionDate(),
                                                    newDomainObject.getNextCollectionDate(),
                                                    newDomainObject.getDebtorName(),
                                                    newDomainObject.getDebtorAccount(),
                                                    newDomainObject.getDebtorAccountName(),
                                                    newDomainObject.getDebtorBankName(),
                                                    newDomainObject.getDebtorBankIdentifier(),
                                                    newDomainObject.getCreditorName(),
                                                    newDomainObject.getCreditorAccount(),
                                                    newDomainObject.getCreditorAccountName(),
                                                    newDomainObject.getCreditorBankName(),
                                                    newDomainObject.getCreditorBankIdentifier(),
                                                    (newDomainObject.getRelatedDate() == null ? new java.util.Date() : newDomainObject.getRelatedDate()),
                                                    newDomainObject.getMandateGroupId(),
                                                    newDomainObject.getNwdOffSet(),
                                                    newDomainObject.getCollectionLeniency(),
                                                    newDomainObject.getExternalMessageType() != null ? newDomainObject.getExternalMessageType() : "MPMMandateInitiation",
                                                    newDomainObject.getMeridianMessageType() != null ? newDomainObject.getMeridianMessageType() : "ISO20022_MPMMandateInitiation", 
                                                    newDomainObject.getQueue() != null ? newDomainObject.getQueue() : "MandateLive",
                                                    newDomainObject.getLocalInstrumentType(),
                                                    newDomainObject.getRequestType(),        
                                                    newDomainObject.getMigrationStatus() != null ? newDomainObject.getMigrationStatus().getValue() : "Live", 
                                                    newDomainObject.getDatafields() != null ? newDomainObject.getDatafields() : null,
                                                    newDomainObject.getSystemArrivalTime() != null ? newDomainObject.getSystemArrivalTime() : newTime,
                                                    newDomainObject.getParentMandateRefId(),
                                                    newDomainObject.getAuthoriserId() != null ? newDomainObject.getAuthoriserId() : null,
                                                    newDomainObject.getBatchFileId(),
                                                    newDomainObject.getBatchMessageStatus(),
                                                    newDomainObject.getBatchMsgId(),
                                                    newDomainObject.getMandateRefId()
            };
            // The 50 arguments are bound positionally by JdbcTemplate.
            jdbcTemplate.update(UPDATE_SQL, args);
        }
        // Callers always receive 0 from this method, whichever branch ran and however many rows
        // changed.
        return 0;
    }


    @Override
    public boolean delete(DomainObject domainObject) {
        // Deletes by ref id alone; the other fields of the passed mandate are ignored.
        JdbcTemplate jdbcTemplate = this.getJdbcTemplate();
        // A non-Mandate argument fails this cast with ClassCastException.
        Object[] args = new Object[] { ((Mandate) domainObject)
                .getMandateRefId() };
        // Only the MANDATE row is targeted by this statement; history and group rows are left as
        // they are.
        jdbcTemplate.update(DELETE_SQL, args);
        // The method returns true whether or not a row matched.
        return true;
    }

    /**
     * @param mandate
     */
    private void populateMandateCollectionHistory(Mandate mandate) {
        // A null mandate is ignored and nothing is queried.
        if (mandate != null) {
            QBEMandateCollectionHistory qbeMandateCollectionHistory = new QBEMandateCollectionHistory();
            // History rows are matched on the mandate's ref id.
            qbeMandateCollectionHistory
                    .setMandateRefId(mandate.getMandateRefId());
            // The history data-access bean is looked up from the application context on every call
            // rather than held in a field.
            MandateCollectionHistoryDA mandateCollectionHistory = AppContextManager
                    .getBean(MandateCollectionHistoryDA.class);
            @SuppressWarnings("unchecked")
            List<MandateCollectionHistory> mandateCollectionHistoryList = (List<MandateCollectionHistory>) mandateCollectionHistory
                    .find(qbeMandateCollectionHistory);
            // The fetched list replaces any history the mandate already carried.
            mandate.setMandateCollectionHistory(mandateCollectionHistoryList);
        }
    }

    /**
     * @param mandate
     */
    private void populateMandateGroup(Mandate mandate) {
        // A null mandate is ignored. Otherwise the mandate's group id must resolve to a group,
        // because the name is taken straight from the read result.
        if (mandate != null) {
            QBEMandategroup qbe = new QBEMandategroup();
            // The group is looked up by the mandate's group id, which is 0 when the column was
            // NULL.
            qbe.setMandategroupid(mandate.getMandateGroupId());
            // The group data-access bean is fetched from the application context on every call.
            MandategroupDA mandateGroupDA = AppContextManager
                    .getBean(MandategroupDA.class);
            Mandategroup objMandateGroup = (Mandategroup) mandateGroupDA.read(qbe);
            // Only the group's name is copied into the mandate, not the group object itself.
            mandate.setMandateGroupName(objMandateGroup
                    .getMandategroupname());
        }
    }
    
    /**
     * 
     * @param currency
     * @param amount
     * @return Minor Unit
     */
    private BigDecimal toMinorUnit(String currency, BigDecimal amount) {
        // Only a positive amount with a known currency is scaled; null, zero and negative amounts
        // are returned unchanged, so a negative amount is stored as given and read back as given.
        if (currency != null && amount != null
                && amount.compareTo(BigDecimal.ZERO) > 0) {
            // The currency code is resolved through CurrencyEx each time this method is called.
            CurrencyEx currencyEx = CurrencyEx.getInstance(currency);
            // The fraction digits set the power of ten: 2 digits means multiply by 100, and 0
            // digits by 1.
            double fractionUnits = currencyEx.getDefaultFractionDigits();
            // Math.pow returns a double, and for these small exponents new BigDecimal turns it
            // into an exact power of ten. For example, 12.50 times 100 gives 1250.00.
            BigDecimal lowerUnitAmount = amount.multiply(new BigDecimal(
                    Math.pow(10, fractionUnits)));
          // The result keeps the scale of the input amount multiplied in, so it may carry trailing
          // zero decimals.
          return lowerUnitAmount; 
        }
        // Amounts that are not positive, and any amount when the currency is null, pass through
        // untouched.
        return amount;
    }
    
    /**
     * 
     * @param currency
     * @param amount
     * @return Major Unit
     */
    private BigDecimal toMajorUnit(String currency, BigDecimal amount) {
        // The inverse of toMinorUnit, using the same positive-only rule. Dividing by an exact
        // power of ten always ends in a finite decimal, so divide without a rounding mode does not
        // throw here.
        if (currency != null && amount != null
                && amount.compareTo(BigDecimal.ZERO) > 0) {
            CurrencyEx currencyEx = CurrencyEx.getInstance(currency);
            // The fraction digits come from the same CurrencyEx lookup that toMinorUnit uses, so
            // the two methods round-trip each other.
            double fractionUnits = currencyEx.getDefaultFractionDigits();
            // Example: with 2 fraction digits, 1250 becomes 12.5; with 3, 1250 becomes 1.25.
            BigDecimal lowerUnitAmount = amount.divide(new BigDecimal(
                    Math.pow(10, fractionUnits)));
       return lowerUnitAmount;     
        }
        // Null, zero and negative amounts, and any amount with a null currency, are returned
        // unchanged.
        return amount;
    }
    
    /**
     * Writes debug output prefixed with the class name, and only when debug logging is on; callers
     * still build the message string before this check.
     */
    private void debug(String s) {
        if (logger.isDebugEnabled()) {
            logger.debug(getClass().getName() + ": " + s);
        }
    }
}
