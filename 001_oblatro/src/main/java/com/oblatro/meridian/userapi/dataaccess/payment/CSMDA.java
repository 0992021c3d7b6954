/*
 * Reads and writes rows of CLEARINGANDSETTLEMENTMECHANISM, one per clearing system, and keeps its
 * child tables in step. Each find overload turns one query-by-example type into SQL built on
 * BASIC_SQL and passes this object to JdbcTemplate as the RowMapper. read passes it as the
 * ResultSetExtractor to get a single row. Both paths end in mapResultSetToObject, which fills a
 * CSM from the row and then makes one lookup per child collection through the injected DAs. add
 * inserts the parent row before its children, update rewrites the parent and then deletes and
 * re-adds each child set, and delete removes children before the parent.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.userapi.dataaccess.AbstractDataAccess;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMAcNumberRegEx;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMChargeableEvents;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMCountry;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMCurrency;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMExtendedProperties;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMSupportedLocalInstruments;
import com.oblatro.meridian.userapi.domainobjects.payment.CsmSupportedMessageTypes;
import com.oblatro.meridian.userapi.domainobjects.payment.MessageEnrichmentConfig;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.stereotype.Repository;

/**
 * Implements both RowMapper and ResultSetExtractor, so the same instance goes to JdbcTemplate and
 * a cast picks the query overload: mapRow for list results, extractData for single-row reads.
 */
@Repository
public class CSMDA extends AbstractDataAccess implements ResultSetExtractor, RowMapper {

    private static final Logger logger = Logger.getLogger(CSMDA.class);

    /**
     * Column list shared by every find and by read; WHERE and ORDER BY clauses are appended
     * straight onto this string, and mapResultSetToObject reads these columns by name, so a column
     * added here must also be mapped there.
     */
    private static final String BASIC_SQL = "SELECT NAME,DESCRIPTION,MARKETCENTREID,SUPPORTSBATCHING,AC_NUMBER_PATTERN_MATCH_MODE,CUSTOM_JAVA_AC_NO_VALIDATOR, ENABLED, BANK_DIRECTORY_SEARCH_CLASS, ENABLE_BANK_DIR_VALIDATION, SETTLEMENTCHANNEL FROM CLEARINGANDSETTLEMENTMECHANISM";

    /**
     * Nine SET placeholders followed by NAME in the WHERE clause; update builds its argument array
     * in exactly this order, with the network name last.
     */
    private static final String UPDATE_SQL;

    static {
        String sql = "UPDATE CLEARINGANDSETTLEMENTMECHANISM SET ";
        sql += " DESCRIPTION=?,";
        sql += " MARKETCENTREID=?,";
        sql += " SUPPORTSBATCHING=?,";
        sql += " AC_NUMBER_PATTERN_MATCH_MODE=?,";
        sql += " CUSTOM_JAVA_AC_NO_VALIDATOR=?,";
        sql += " ENABLED=?, ";
        sql += " BANK_DIRECTORY_SEARCH_CLASS=?,";
        sql += " ENABLE_BANK_DIR_VALIDATION=?, ";
        sql += " SETTLEMENTCHANNEL=? ";
        sql += " WHERE NAME=?";
        UPDATE_SQL = sql;
    }

    /**
     * Column order matches the argument array built in add, NAME first; unlike UPDATE_SQL and
     * DELETE_SQL this statement goes through SqlSequence.translateSql before use.
     */
    private static final String ADD_SQL = "INSERT INTO CLEARINGANDSETTLEMENTMECHANISM (NAME,DESCRIPTION,MARKETCENTREID,SUPPORTSBATCHING,AC_NUMBER_PATTERN_MATCH_MODE,CUSTOM_JAVA_AC_NO_VALIDATOR,ENABLED, BANK_DIRECTORY_SEARCH_CLASS,ENABLE_BANK_DIR_VALIDATION, SETTLEMENTCHANNEL) VALUES (?,?,?,?,?,?,?,?,?,?)";

    /**
     * Touches only the parent row; delete removes child rows through their DAs before running
     * this.
     */
    private static final String DELETE_SQL = "DELETE FROM CLEARINGANDSETTLEMENTMECHANISM WHERE NAME=?";

    /**
     * Child-table DAs injected by Spring; mapResultSetToObject reads through them, and add, update
     * and delete write through them keyed on the CSM network name.
     */
    @Autowired
    private CSMCountryDA csmCountryDA;

    @Autowired
    private CSMCurrencyDA csmCurrencyDA;

    @Autowired
    private CSMAcNumberRegExDA csmAcNumberRegExDA;

    @Autowired
    private MessageEnrichmentConfigDA messageEnrichmentConfigDA;

    @Autowired
    private CSMExtendedPropertiesDA csmExtendedPropertiesDA;

    @Autowired
    private CsmSupportedMessageTypesDA csmSupportedMessageTypesDA;

    @Autowired
    private CSMChargeableEventsDA csmChargeableEventsDA;

    @Autowired
    private CSMSupportedLocalInstrumentsDA csmSupportedLocalInstrumentsDA;

    /**
     * @param qbe
     * @return the list of Clearing System Mechanisms
     */

    public Collection<CSM> find(QBECSMByCountry qbe) {

        // The subquery collects CSM names linked to the ISO code in CSM_COUNTRY; because IN tests
        // membership instead of joining, a CSM linked through several rows still appears once.
        String sql = BASIC_SQL + " WHERE NAME IN (SELECT CSM_NAME FROM CSM_COUNTRY WHERE "
                + "COUNTRY_ISOCODE" + "=?)";
        Object[] args = new Object[] { qbe.getIsoCountryCode() };
        // The cast selects the RowMapper overload, so each returned row goes through mapRow and
        // pulls in all of its child collections.
        List<CSM> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        logger.debug("QBECSMByCountry find method returned " + oList);
        return oList;
    }

    public Collection<CSM> find(QBECSMCurrency qbe) {
        // Same membership pattern as the country search, over CSM_CURRENCY by currency ISO code.
        String sql = BASIC_SQL + " WHERE NAME IN (SELECT CSM_NAME FROM CSM_CURRENCY WHERE "
                + "CURRENCY_ISOCODE" + "=?)";
        Object[] args = new Object[] { qbe.getCurrencyIsocode() };
        List<CSM> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        logger.debug("QBECSMCurrency find method returned " + oList);
        return oList;
    }

    public Collection<CSM> find(QBECSMExtendedProperties qbe) {
        // All four values must match on the same CSM_EXTENDED_PROPERTIES row; a null in any of
        // them binds as NULL, and in SQL "= NULL" is never true, so such a search returns an empty
        // list.
        String sql = BASIC_SQL + " WHERE NAME IN (SELECT CLEARING_SYSTEM FROM CSM_EXTENDED_PROPERTIES WHERE "
                + "PROPERTY_NAME" + "=? AND " + "PROPERTY_VALUE"
                + "=? AND " + "ASSIGN_PROPERTY_NAME" + "=? AND "
                + "ASSIGN_PROPERTY_VALUE" + "=?)";
        Object[] args = new Object[] { qbe.getPropertyName(), qbe.getPropertyValue(),
                qbe.getAssignPropertyName(), qbe.getAssignPropertyValue() };
        List<CSM> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        logger.debug("QBECSMExtendedProperty find method returned " + oList);
        return oList;
    }

    public Collection<CSM> find(QBECsmSupportedMessageTypes qbe) {
        String sql = BASIC_SQL + " WHERE NAME IN (SELECT MESSAGETYPE FROM CSM_SUPPORTED_MESSAGE_TYPES WHERE "
                + "CSM_NAME" + "=? AND " + "MESSAGETYPE" + "=?)";
        Object[] args = new Object[] { qbe.getCSMName(), qbe.getMessagetype() };
        List<CSM> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        logger.debug("QBECsmSupportedMessageTypes find method returned " + oList);
        return oList;
    }

    public Collection<CSM> find(QBECSMChargeableEvents qbe) {
        String sql = BASIC_SQL + " WHERE NAME IN (SELECT EVENT_ID FROM CSM_CHARGEABLE_EVENTS WHERE "
                + "CSM_NAME" + "=? AND " + "EVENT_CODE" + "=?)";
        Object[] args = new Object[] { qbe.getCsmName(), qbe.getEventCode() };
        List<CSM> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        logger.debug("QBECSMChargeableEvents find method returned " + oList);
        return oList;
    }

    public Collection<CSM> find(QBECSMSettlementChannel qbe) {
        String sql = BASIC_SQL;
        // A null example leaves args null, so BASIC_SQL runs with nothing to bind and every CSM is
        // returned.
        Object[] args = null;
        if (qbe != null) {
            StringBuilder whereClauseBuilder = new StringBuilder();
            List<Object> argList = new LinkedList<Object>();
            boolean addAnd = false;
            boolean appendWhereClause = false;
            // Each non-blank field adds one condition and one argument in the same order; with
            // network name "N" and channel "C" set the SQL ends WHERE NAME = ? AND
            // SETTLEMENTCHANNEL = ? with args [N, C].
            if (!Text.isBlank(qbe.getNetworkName())) {
                whereClauseBuilder.append(" NAME = ? ");
                addAnd = true;
                appendWhereClause = true;
                argList.add(qbe.getNetworkName());
            }
            if (!Text.isBlank(qbe.getSettlementChannel())) {
                // Only the name branch sets addAnd, since the channel condition is the last one
                // and nothing follows it.
                if (addAnd) {
                    whereClauseBuilder.append(" AND ");
                }
                whereClauseBuilder.append(" SETTLEMENTCHANNEL = ? ");
                appendWhereClause = true;
                argList.add(qbe.getSettlementChannel());
            }
            // With both fields blank no WHERE is added and args is an empty array, so all rows
            // come back, the same as for a null example.
            if (appendWhereClause) {
                sql += " WHERE " + whereClauseBuilder.toString();
            }
            args = argList.toArray();
            logger.debug("The argument passed to obtain the Static Data Audit is " + argList);
        }
        List<CSM> result = getJdbcTemplate().query(sql, args, (RowMapper) this);
        logger.debug("QBECSMSettlementChannel find method returned " + result);
        return result;
    }

    @SuppressWarnings("unchecked")
    public Collection<CSM> find(QBECSM qbe) {
        String sql = BASIC_SQL;
        Object[] args = null;
        if (qbe != null) {
            QBECSM qbeCSM = qbe;
            StringBuilder whereClauseBuilder = new StringBuilder();
            List<Object> argList = new LinkedList<Object>();
            boolean appendWhereClause = false;
            boolean addAnd = false;
            // Description is a substring match: "pay" becomes the LIKE argument "%pay%".
            // Whitespace-only text is ignored, but non-blank text is passed untrimmed, so
            // surrounding spaces stay inside the pattern.
            if (qbeCSM.getDescription() != null && qbeCSM.getDescription().trim().length() > 0) {
                whereClauseBuilder.append(" DESCRIPTION LIKE ?");
                argList.add("%" + qbeCSM.getDescription() + "%");
                appendWhereClause = true;
                addAnd = true;
            }
            // The boolean flags filter only when true; a false flag adds no condition, so the
            // search then returns rows with either value. With description "x" and only enabled
            // set, the SQL ends WHERE DESCRIPTION LIKE ? AND ENABLED=? with args ["%x%", true].
            if (qbeCSM.isEnableBatching()) {
                if (addAnd) {
                    whereClauseBuilder.append(" AND ");
                }
                whereClauseBuilder.append(" SUPPORTSBATCHING=? ");
                argList.add(qbeCSM.isEnableBatching());
                appendWhereClause = true;
                addAnd = true;
            }
            if (qbeCSM.isEnabled()) {
                if (addAnd) {
                    whereClauseBuilder.append(" AND ");
                }
                whereClauseBuilder.append(" ENABLED=? ");
                argList.add(qbeCSM.isEnabled());
                appendWhereClause = true;
                addAnd = true;
            }
            if (appendWhereClause) {
                sql += " WHERE " + whereClauseBuilder.toString();
            }
            args = argList.toArray();
            logger.debug("The argument passed to obtain the Static Data Audit is " + argList);
        }
        // Appended after the optional WHERE so ORDER BY stays the final clause.
        sql += " ORDER BY DESCRIPTION ";
        List<CSM> oList = getJdbcTemplate().query(sql, args, (RowMapper) this);
        logger.debug("find method returned " + oList);
        return oList;
    }

    /**
     * @param qbe
     * @return the list of Clearing System Mechanisms
     */

    public Collection<CSM> find(QBECSMEnabled qbe) {

        // A fixed filter with no bound arguments; the qbe parameter is not read, so any value,
        // null included, gives the same result.
        String sql = BASIC_SQL + " WHERE ENABLED=1" + " AND SUPPORTSBATCHING=1";
        List<CSM> oList = getJdbcTemplate().query(sql, (RowMapper) this);
        logger.debug("QBECSMEnabled find method returned " + oList);
        return oList;
    }

    /**
     * @param qbe
     * @return the CSM
     */
    public DomainObject read(QBECSM qbe) {
        // Returns the CSM for the given network name, or null when no row matches, via
        // extractData.
        String sql = BASIC_SQL + " WHERE NAME = ?";

        // On DB2 and Oracle both sides are upper-cased, so "sepa" finds a row named "SEPA"; for
        // other vendors the plain equality above is used.
        if (getDatabaseVendor().equalsIgnoreCase("DB2") || getDatabaseVendor().equalsIgnoreCase("Oracle")) {
            sql = BASIC_SQL + " WHERE UPPER(NAME) = UPPER(?)";
        }
        logger.debug("SQL is: " + sql);
        Object[] args = new Object[] { qbe.getNetworkName() };
        // The cast selects the ResultSetExtractor overload, so JdbcTemplate returns whatever
        // extractData returns.
        return (DomainObject) getJdbcTemplate().query(sql, args, (ResultSetExtractor) this);
    }

    /**
     * Advances the cursor once and maps only that row; any further rows are ignored, and an empty
     * result gives null.
     */
    public Object extractData(ResultSet jdbcResultSet) throws SQLException, DataAccessException {
        boolean dataPresent = jdbcResultSet.next();
        CSM domainObject = null;
        if (dataPresent) {
            domainObject = (CSM) mapResultSetToObject(jdbcResultSet);
        }
        return domainObject;
    }

    /**
     * JdbcTemplate calls this once per row with the cursor already positioned, so it must not call
     * next itself; the row index is not used.
     */
    public Object mapRow(ResultSet jdbcResultSet, int index) throws SQLException {
        if (jdbcResultSet != null) {
            return mapResultSetToObject(jdbcResultSet);
        }
        return null;
    }

    /**
     * Scalar columns are copied first because every child lookup below is keyed on the NAME value
     * just read. Each lookup is a separate DA call made while the outer result set is still open,
     * so mapping n rows costs 8n further DA calls.
     */
    private Object mapResultSetToObject(ResultSet jdbcResultSet) throws SQLException {
        CSM domainObject = new CSM();
        getJdbcTemplate();
        domainObject.setNetworkName(jdbcResultSet.getString("NAME"));
        domainObject.setDescription(jdbcResultSet.getString("DESCRIPTION"));
        // MARKETCENTREID is read as a long and narrowed to int, so values outside int range wrap
        // around.
        domainObject.setMarketCentreId((int) jdbcResultSet.getLong("MARKETCENTREID"));
        // JDBC getBoolean returns false and getLong returns 0 for SQL NULL, so NULL in these
        // columns cannot be told apart from false or zero.
        domainObject.setSupportsBatching(jdbcResultSet.getBoolean("SUPPORTSBATCHING"));
        domainObject.setAccountNumberPatternMatchMode(jdbcResultSet.getString("AC_NUMBER_PATTERN_MATCH_MODE"));
        domainObject.setCustomJavaAccountNumberValidator(jdbcResultSet.getString("CUSTOM_JAVA_AC_NO_VALIDATOR"));
        domainObject.setEnabled(jdbcResultSet.getBoolean("ENABLED"));
        domainObject.setBankDirectorySearchClass(jdbcResultSet.getString("BANK_DIRECTORY_SEARCH_CLASS"));
        domainObject.setBankDirectoryValidationEnabled(jdbcResultSet.getBoolean("ENABLE_BANK_DIR_VALIDATION"));
        domainObject.setSettlementChannel(jdbcResultSet.getString("SETTLEMENTCHANNEL"));

        QBECSMCountry qbeCountry = new QBECSMCountry();
        qbeCountry.setCSMName(domainObject.getNetworkName());
        @SuppressWarnings("unchecked")
        List<CSMCountry> csmCountryList = (List<CSMCountry>) csmCountryDA.find(qbeCountry);
        domainObject.setCountryList(csmCountryList);

        QBECSMCurrency qbeCurrency = new QBECSMCurrency();
        qbeCurrency.setCsmName(domainObject.getNetworkName());
        List<CSMCurrency> csmCurrencyList = (List<CSMCurrency>) csmCurrencyDA.find(qbeCurrency);
        domainObject.setCurrencyList(csmCurrencyList);

        QBECSMAcNumberRegEx qbeAcNumberRegEx = new QBECSMAcNumberRegEx();
        qbeAcNumberRegEx.setCSMName(domainObject.getNetworkName());
        @SuppressWarnings("unchecked")
        List<CSMAcNumberRegEx> csmAcNumberRegExList = (List<CSMAcNumberRegEx>)csmAcNumberRegExDA.find(qbeAcNumberRegEx);
        domainObject.setAccountNumberRegEx(csmAcNumberRegExList);

        QBEMessageEnrichmentConfig qbeMessageEnrichmentConfig = new QBEMessageEnrichmentConfig();
        qbeMessageEnrichmentConfig.setCsmName(domainObject.getNetworkName());
        // Message enrichment is a single object fetched through read rather than a list; whatever
        // read returns when nothing matches is stored as-is.
        MessageEnrichmentConfig objMessageEnrichmentConfig = (MessageEnrichmentConfig)messageEnrichmentConfigDA.read(qbeMessageEnrichmentConfig);
        domainObject.setMessageEnrichmentConfig(objMessageEnrichmentConfig);

        QBECSMExtendedPropertiesByCSMName qbeCSMExtendedPropertiesByCSMName = new QBECSMExtendedPropertiesByCSMName();
        qbeCSMExtendedPropertiesByCSMName.setCsmName(domainObject.getNetworkName());
        @SuppressWarnings("unchecked")
        List<CSMExtendedProperties> csmExtendedPropertiesList = (List<CSMExtendedProperties>)csmExtendedPropertiesDA .find(qbeCSMExtendedPropertiesByCSMName);
        domainObject.setCSMExtendedProperties(csmExtendedPropertiesList);

        QBECsmSupportedMessageTypesByCSMName qbeCsmSupportedMessageTypesByCSMName = new QBECsmSupportedMessageTypesByCSMName();
        qbeCsmSupportedMessageTypesByCSMName.setCSMName(domainObject.getNetworkName());
        @SuppressWarnings("unchecked")
        List<CsmSupportedMessageTypes> csmSupportedMessageTypesList = (List<CsmSupportedMessageTypes>)csmSupportedMessageTypesDA.find(qbeCsmSupportedMessageTypesByCSMName);
        domainObject.setCsmSupportedMessageTypesList(csmSupportedMessageTypesList);

        QBECSMChargeableEventsByCSMName qbeCSMChargeableEventsByCSMName = new QBECSMChargeableEventsByCSMName();
        qbeCSMChargeableEventsByCSMName.setCsmName(domainObject.getNetworkName());
        @SuppressWarnings("unchecked")
        List<CSMChargeableEvents> csmChargeableEventsList = (List<CSMChargeableEvents>)csmChargeableEventsDA.find(qbeCSMChargeableEventsByCSMName);
        domainObject.setCSMChargeableEventsList(csmChargeableEventsList);

        QBECSMSupportedLocalInstrumentsByCSMName qbeCSMSupportedLocalInstrumentsByCSMName = new QBECSMSupportedLocalInstrumentsByCSMName();
        qbeCSMSupportedLocalInstrumentsByCSMName.setCsmName(domainObject.getNetworkName());
        @SuppressWarnings("unchecked")
        List<CSMSupportedLocalInstruments> csmSupportedLocalInstrumentsList = (List<CSMSupportedLocalInstruments>)csmSupportedLocalInstrumentsDA.find(qbeCSMSupportedLocalInstrumentsByCSMName);
        domainObject.setCSMSupportedLocalInstrumentsList(csmSupportedLocalInstrumentsList);

        return domainObject;
    }

    public long add(DomainObject domainObject) {
        // Inserts the parent row first, then writes each child collection through its DA; the
        // return value is always 0.
        CSM newDomainObject = (CSM) domainObject;
        JdbcTemplate jdbcTemplate = getJdbcTemplate();
        Object[] args = new Object[] { newDomainObject.getNetworkName(), newDomainObject.getDescription(),
                newDomainObject.getMarketCentreId(), newDomainObject.isSupportsBatching(),
                newDomainObject.getAccountNumberPatternMatchMode() != null ? newDomainObject
                        .getAccountNumberPatternMatchMode().name() : null,
                newDomainObject.getCustomJavaAccountNumberValidator(), newDomainObject.isEnabled(),
                newDomainObject.getBankDirectorySearchClass(), newDomainObject.isBankDirectoryValidationEnabled(),newDomainObject.getSettlementChannel() };
        int type[] = new int[args.length];
        // Every parameter type is left as TYPE_UNKNOWN, so Spring derives each SQL type from the
        // Java value when binding.
        Arrays.fill(type, SqlTypeValue.TYPE_UNKNOWN);
        // translateSql adapts the insert to the current database vendor before it is prepared.
        String sql = SqlSequence.translateSql(ADD_SQL, getDatabaseVendor());
        PreparedStatementCreatorFactory preparedStatementCreatorFactory = new PreparedStatementCreatorFactory(sql,type);
        jdbcTemplate.update(preparedStatementCreatorFactory.newPreparedStatementCreator(args));
        // Child writes run only after the parent insert; each helper stamps the parent's network
        // name onto its items before adding them.
        addCSMCountry(newDomainObject);
        addCSMCurrency(newDomainObject);
        addCSMAcNumberRegEx(newDomainObject);
        addCSMExtendedProperty(newDomainObject);
        addCSMChargeableEvents(newDomainObject);
        addCSMSupportedMsgType(newDomainObject);
        addCSMSupportedLocalInstruments(newDomainObject);

        return 0;
    }

    public int update(DomainObject domainObject) {
        // Rewrites the parent row, then replaces each child set wholesale: existing children for
        // the name are deleted and the current lists re-added, so an item dropped from a list is
        // removed. A null or empty list still triggers the delete and re-adds nothing, leaving
        // that child set empty for this CSM.
        CSM newDomainObject = (CSM) domainObject;
        JdbcTemplate jdbcTemplate = getJdbcTemplate();
        Object[] args = new Object[] { newDomainObject.getDescription(), newDomainObject.getMarketCentreId(),
                newDomainObject.isSupportsBatching(),
                newDomainObject.getAccountNumberPatternMatchMode() != null ? newDomainObject
                        .getAccountNumberPatternMatchMode().name() : null,
                newDomainObject.getCustomJavaAccountNumberValidator(), newDomainObject.isEnabled(),
                newDomainObject.getBankDirectorySearchClass(), newDomainObject.isBankDirectoryValidationEnabled(),
                newDomainObject.getSettlementChannel(), newDomainObject.getNetworkName() };
        // Arguments follow UPDATE_SQL's SET order with the network name last for the WHERE clause;
        // NAME is the key and is never changed here.
        jdbcTemplate.update(UPDATE_SQL, args);
        // Every delete runs before any add, so afterwards the rows re-added from the current lists
        // are the only children left.
        deleteCSMCountry(newDomainObject);
        deleteCSMCurrency(newDomainObject);
        deleteCSMAcNumberRegEx(newDomainObject);
        deleteCSMExtendedProperty(newDomainObject);
        deleteCSMChargeableEvents(newDomainObject);
        deleteCSMSupportedMessageTypes(newDomainObject);
        deleteCSMSupportedLocalInstruments(newDomainObject);

        addCSMCountry(newDomainObject);
        addCSMCurrency(newDomainObject);
        addCSMAcNumberRegEx(newDomainObject);
        addCSMExtendedProperty(newDomainObject);
        addCSMChargeableEvents(newDomainObject);
        addCSMSupportedMsgType(newDomainObject);
        addCSMSupportedLocalInstruments(newDomainObject);
        return 0;
    }

    /**
     * Overwrites each item's CSM name with the parent's before adding, which changes the caller's
     * list items; a null or empty list does nothing. The other add helpers follow the same
     * pattern.
     */
    public void addCSMCountry(CSM newDomainObject) {
        List<CSMCountry> countryList = newDomainObject.getCountryList();
        if (countryList != null && !countryList.isEmpty()) {
            for (CSMCountry o : countryList) {
                o.setCsmName(newDomainObject.getNetworkName());
                csmCountryDA.add(o);
            }
        }
    }

    public void addCSMCurrency(CSM newDomainObject) {
        List<CSMCurrency> currencyList = newDomainObject.getCurrencyList();
        if (currencyList != null && !currencyList.isEmpty()) {
            for (CSMCurrency o : currencyList) {
                o.setCsmName(newDomainObject.getNetworkName());
                csmCurrencyDA.add(o);
            }
        }
    }

    public void addCSMAcNumberRegEx(CSM newDomainObject) {
        List<CSMAcNumberRegEx> csmAcNumberRegExList = newDomainObject.getAccountNumberRegEx();
        if (csmAcNumberRegExList != null && !csmAcNumberRegExList.isEmpty()) {
            for (CSMAcNumberRegEx o : csmAcNumberRegExList) {
                o.setCsmName(newDomainObject.getNetworkName());
                csmAcNumberRegExDA.add(o);
            }
        }
    }

    /**
     * Extended properties are keyed through setClearingSystem, matching the CLEARING_SYSTEM column
     * used by the extended-properties search above.
     */
    public void addCSMExtendedProperty(CSM newDomainObject) {
        List<CSMExtendedProperties> extendedPropertyList = newDomainObject.getCSMExtendedPropertiesList();

        if (extendedPropertyList != null && !extendedPropertyList.isEmpty()) {
            for (CSMExtendedProperties o : extendedPropertyList) {
                o.setClearingSystem(newDomainObject.getNetworkName());
                csmExtendedPropertiesDA.add(o);
            }
        }
    }

    public void addCSMSupportedMessageTypes(CSM newDomainObject) {
        List<CsmSupportedMessageTypes> csmSupportedMessageTypesList = newDomainObject.getCsmSupportedMessageTypesList();
        if (csmSupportedMessageTypesList != null && !csmSupportedMessageTypesList.isEmpty()) {
            for (CsmSupportedMessageTypes o : csmSupportedMessageTypesList) {
                o.setCsmName(newDomainObject.getNetworkName());
                csmSupportedMessageTypesDA.add(o);
            }
        }
    }

    public void addCSMChargeableEvents(CSM newDomainObject) {
        List<CSMChargeableEvents> csmChargeableEventsList = newDomainObject.getCSMChargeableEventsList();
        if (csmChargeableEventsList != null && !csmChargeableEventsList.isEmpty()) {
            for (CSMChargeableEvents o : csmChargeableEventsList) {
                o.setCsmName(newDomainObject.getNetworkName());
                csmChargeableEventsDA.add(o);
            }
        }
    }

    /**
     * This is the message-type helper that add and update call; it logs each message type before
     * stamping the name and adding it.
     */
    public void addCSMSupportedMsgType(CSM newDomainObject) {
        List<CsmSupportedMessageTypes> csmSupportedMessageTypeList = newDomainObject.getCsmSupportedMessageTypesList();
        getJdbcTemplate();
        if (csmSupportedMessageTypeList != null && !csmSupportedMessageTypeList.isEmpty()) {
            for (CsmSupportedMessageTypes o : csmSupportedMessageTypeList) {
                logger.debug("CSMDA :: adding messageType "+o.getMessagetype());
                o.setCsmName(newDomainObject.getNetworkName());
                csmSupportedMessageTypesDA.add(o);
            }
        }
    }

    public void addCSMSupportedLocalInstruments(CSM newDomainObject) {
        List<CSMSupportedLocalInstruments> csmSupportedLocalInstrumentsList = newDomainObject.getCSMSupportedLocalInstrumentsList();
        if (csmSupportedLocalInstrumentsList != null && !csmSupportedLocalInstrumentsList.isEmpty()) {
            for (CSMSupportedLocalInstruments o : csmSupportedLocalInstrumentsList) {
                o.setCsmName(newDomainObject.getNetworkName());
                csmSupportedLocalInstrumentsDA.add(o);
            }
        }
    }

    /**
     * Builds a probe carrying only the CSM name and passes it to the child DA's delete; which rows
     * that removes is decided by that DA.
     */
    public void deleteCSMCountry(CSM newDomainObject) {
        CSMCountry csmCountry = new CSMCountry();
        csmCountry.setCsmName(newDomainObject.getNetworkName());
        csmCountryDA.delete(csmCountry);
    }

    public void deleteCSMCurrency(CSM newDomainObject) {
        CSMCurrency csmCurrency = new CSMCurrency();
        csmCurrency.setCsmName(newDomainObject.getNetworkName());
        csmCurrencyDA.delete(csmCurrency);
    }

    public void deleteCSMAcNumberRegEx(CSM newDomainObject) {
        CSMAcNumberRegEx csmAcNumberRegEx = new CSMAcNumberRegEx();
        csmAcNumberRegEx.setCsmName(newDomainObject.getNetworkName());
        csmAcNumberRegExDA.delete(csmAcNumberRegEx);
    }

    /**
     * Uses the clearing-system field as the key, matching addCSMExtendedProperty.
     */
    public void deleteCSMExtendedProperty(CSM newDomainObject) {
        CSMExtendedProperties csmExtendedProperty = new CSMExtendedProperties();
        csmExtendedProperty.setClearingSystem(newDomainObject.getNetworkName());
        csmExtendedPropertiesDA.delete(csmExtendedProperty);
    }
    public void deleteCSMSupportedMessageTypes(CSM newDomainObject) {
        CsmSupportedMessageTypes csmSupportedMessageTypes = new CsmSupportedMessageTypes();
        csmSupportedMessageTypes.setCsmName(newDomainObject.getNetworkName());
        csmSupportedMessageTypesDA.delete(csmSupportedMessageTypes);
    }

    public void deleteCSMChargeableEvents(CSM newDomainObject) {
        CSMChargeableEvents csmChargeableEvents = new CSMChargeableEvents();
        csmChargeableEvents.setCsmName(newDomainObject.getNetworkName());
        csmChargeableEventsDA.delete(csmChargeableEvents);
    }

    public void deleteCSMSupportedLocalInstruments(CSM newDomainObject) {
        CSMSupportedLocalInstruments csmSupportedLocalInstruments = new CSMSupportedLocalInstruments();
        csmSupportedLocalInstruments.setCsmName(newDomainObject.getNetworkName());
        csmSupportedLocalInstrumentsDA.delete(csmSupportedLocalInstruments);
    }

    /**
     * Removes child rows through their DAs, then deletes the parent by name; returns true whatever
     * the affected row count, including when no row had that name.
     */
    public boolean delete(DomainObject domainObject) {

        CSM newDomainObject = (CSM) domainObject;
        deleteCSMCountry(newDomainObject);
        deleteCSMCurrency(newDomainObject);
        deleteCSMAcNumberRegEx(newDomainObject);
        deleteCSMExtendedProperty(newDomainObject);
        deleteCSMChargeableEvents(newDomainObject);

        deleteCSMSupportedLocalInstruments(newDomainObject);

        JdbcTemplate jdbcTemplate = getJdbcTemplate();
        Object[] args = new Object[] { newDomainObject.getNetworkName() };
        jdbcTemplate.update(DELETE_SQL, args);
        return true;
    }

}
