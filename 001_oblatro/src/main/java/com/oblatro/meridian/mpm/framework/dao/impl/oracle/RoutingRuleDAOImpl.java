/*
 * Finds the active routing rules whose stored criteria match a message, then attaches each rule's
 * outcome from a separate outcome DAO. getRoutingRules binds 28 parameters into one Oracle query;
 * a null criteria column there acts as a wildcard, and many columns hold regular expressions that
 * REGEXP_LIKE tests against the message values. The message text is written into a temporary
 * Oracle CLOB on a second connection, unwrapped to its native form by the NativeJdbcExtractor, and
 * bound as the last parameter. setDataSource, setNativeJdbcExtractor and setRoutingRuleOutcomeDAO
 * must all be called before a lookup, because the query path dereferences each of them.
 */
package com.oblatro.meridian.mpm.framework.dao.impl.oracle;

import com.oblatro.meridian.mpm.framework.constant.impl.RoutingRuleStatus;
import com.oblatro.meridian.mpm.framework.dao.RoutingRuleDAO;
import com.oblatro.meridian.mpm.framework.dao.RoutingRuleOutcomeDAO;
import com.oblatro.meridian.mpm.framework.domain.RoutingRule;
import com.oblatro.meridian.mpm.framework.domain.RoutingRuleCriteria;
import com.oblatro.meridian.mpm.framework.domain.RoutingRuleOutcome;
import com.oblatro.meridian.mpm.framework.domain.impl.RoutingRuleImpl;

import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import oracle.sql.CLOB;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.lob.OracleLobHandler;
import org.springframework.jdbc.support.nativejdbc.NativeJdbcExtractor;

/**
 * To Manage Routing Rules in the System
 */
public class RoutingRuleDAOImpl implements RoutingRuleDAO {

    /**
     * Built in setDataSource; it runs the rule query and also supplies the DataSource from which
     * the CLOB connection is taken.
     */
    private JdbcTemplate jdbcTemplate;
    /**
     * Turns a pooled connection into the native Oracle connection that CLOB.createTemporary takes.
     */
    private NativeJdbcExtractor jdbcExtractor;
    private OracleLobHandler oracleLobHandler;
    /**
     * Called once for each matched rule row to fetch that rule's outcome.
     */
    private RoutingRuleOutcomeDAO outcomeDAO;
	
	 /**
     * @return the oracleLobHandler
     */
    public OracleLobHandler getOracleLobHandler() {
        return oracleLobHandler;
    }

    /**
     * @param oracleLobHandler the oracleLobHandler to set
     */
    public void setOracleLobHandler(final OracleLobHandler oracleLobHandler) {
        this.oracleLobHandler = oracleLobHandler;
    }

    /**
     * @param jdbcExtractor the jdbcExtractor to set
     */
    public void setNativeJdbcExtractor(final NativeJdbcExtractor jdbcExtractor) {
        this.jdbcExtractor = jdbcExtractor;
    }
	
    /** the routing rule model logger. */
	private static final Logger LOGGER = Logger.getLogger(RoutingRuleDAOImpl.class);

	/** sql used to retrieve the routing rule. */
    private static final String SQL_SELECT_RULE = "select * from ROUTINGRULE "
			+ "where RULESTATUS=? and (DIRECTION = ? OR DIRECTION IS NULL) and "
			+ "RULECRITERIAID in (select RULECRITERIAID from ROUTINGRULECRITERIA where (MESSAGETYPE = ? or REGEXP_LIKE(?, MESSAGETYPE)) "
			+ "and (HOSTID = ? or HOSTID is null) "
			+ "and (BUSINESSENTITY = ? or BUSINESSENTITY is null) "
			+ "and (LINEOFBUSINESS = ? or LINEOFBUSINESS is null) "
			+ "and QUEUE = ? "
			+ "and (NETWORK = ? or NETWORK is null) "
			+ "and (TRN = ? or TRN is null or REGEXP_LIKE(?, TRN)) "
			+ "and (SENDERADDRESS = ? or SENDERADDRESS is null or REGEXP_LIKE(?, SENDERADDRESS)) "
			+ "and (DESTINATIONADDRESS = ? or DESTINATIONADDRESS is null or REGEXP_LIKE(?, DESTINATIONADDRESS)) "
			+ "and (PRIORITY = ? or PRIORITY is null) "
			+ "and (CURRENCYCODE = ? or CURRENCYCODE is null) "
			+ "and (AMOUNT = ? or AMOUNT > ? or AMOUNT is null) "
			+ "and (ORDERINGPARTY = ? or ORDERINGPARTY is null or REGEXP_LIKE(?, ORDERINGPARTY)) "
			+ "and (BENEFICIARYPARTY = ? or BENEFICIARYPARTY is null or REGEXP_LIKE(?, BENEFICIARYPARTY)) "
			+ "and (VALIDATIONSTATUS = ? or VALIDATIONSTATUS is null) "
			+ "and (ERRORDETAILS = ? or ERRORDETAILS is null or REGEXP_LIKE(?, ERRORDETAILS)) "
			+ "and (COVERSTATUS = ? or COVERSTATUS is null) "
			+ "and (MESSAGETEXT is NULL or REGEXP_LIKE(?, MESSAGETEXT)))";

    public void setRoutingRuleOutcomeDAO(RoutingRuleOutcomeDAO outcomeDAO) {
		this.outcomeDAO = outcomeDAO;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCacheTimeout(int cacheTimeoutInMinutes) {
		// routing rules are not cached
	}
	
	/**
	 * @param ds the ds to set
	 */
	@Override
    public void setDataSource(final DataSource ds) {
        // Each call wraps the DataSource in a new JdbcTemplate, replacing any earlier one.
        this.jdbcTemplate = new JdbcTemplate(ds);
    }

    /**
     * This will return all the active routing rules (Criteria + Outcome) which matches the given value in the Route Criteria
     * object
     * 
     * @param criteria
     *            criteria on which the rules will be looked up
     * @return List of rules which match the given criteria
     */
    @Override
    public List<RoutingRule> getRoutingRules(final RoutingRuleCriteria criteria) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getRoutingRules()...messageType="
                    + criteria.getMessageType());
            LOGGER.debug("getRoutingRules()...hostID=" + criteria.getHostID());
            LOGGER.debug("getRoutingRules()...businessEntity="
                    + criteria.getBusinessEntity());
            LOGGER.debug("getRoutingRules()...lineOfBusiness="
                    + criteria.getLineOfBusiness());
            LOGGER.debug("getRoutingRules()...queue=" + criteria.getQueue());
            LOGGER.debug("getRoutingRules()...network="
                    + criteria.getNetwork());
            LOGGER.debug("getRoutingRules()...trn=" + criteria.getTRN());
            LOGGER.debug("getRoutingRules()...sender="
                    + criteria.getSenderAddress());
            LOGGER.debug("getRoutingRules()...destination="
                    + criteria.getDestinationAddress());
            LOGGER.debug("getRoutingRules()...priority="
                    + criteria.getPriority());
            LOGGER.debug("getRoutingRules()...currencyCode="
                    + criteria.getCurrencyCode());
            LOGGER.debug("getRoutingRules()...amount="
                    + criteria.getAmount());
            LOGGER.debug("getRoutingRules()...orderingParty="
                    + criteria.getOrderingParty());
            LOGGER.debug("getRoutingRules()...beneficiaryParty="
                    + criteria.getBeneficiaryParty());
            LOGGER.debug("getRoutingRules()...validationStatus="
                    + criteria.getValidationStatus());
            LOGGER.debug("getRoutingRules()...errorDetails="
                    + criteria.getErrorDetails());
            LOGGER.debug("getRoutingRules()...coverStatus="
                    + criteria.getCoverStatus());
            LOGGER.debug("getRoutingRules()...msgText="
                    + criteria.getMessageText());
        }
        
        // msgTxt is dereferenced here, outside the debug guard, so a null message text throws
        // NullPointerException before any query runs; getBytes counts bytes in the platform
        // default charset, not characters.
        String msgTxt = criteria.getMessageText();
        LOGGER.debug("getRoutingRules()...msgText Length ="
                + msgTxt.getBytes().length);
        
        // Spring calls this creator with a connection it manages, and the JdbcTemplate then
        // executes and closes the statement it returns.
        PreparedStatementCreator jdbcPreparedStatementCreator = new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection jdbcConnection)
                    throws SQLException {
                
                PreparedStatement preparedStatement = jdbcConnection.prepareStatement(RoutingRuleDAOImpl.SQL_SELECT_RULE);
                
                        // Only rules with the ACTIVE status string are returned; the DIRECTION
                        // condition in the SQL also accepts rules with no direction.
                        preparedStatement.setString(1, RoutingRuleStatus.ACTIVE.getStatus());
                        preparedStatement.setString(2, criteria.getDirection());
                        // Positions 3 and 4 both take the message type, the first for an exact
                        // match and the second as the text for REGEXP_LIKE, so the MESSAGETYPE
                        // column may hold either a literal type or a regular expression.
                        preparedStatement.setString(3, criteria.getMessageType());   
                        preparedStatement.setString(4, criteria.getMessageType());
                        preparedStatement.setString(5, criteria.getHostID());
                        preparedStatement.setString(6, criteria.getBusinessEntity());
                        preparedStatement.setString(7, criteria.getLineOfBusiness());   
                        // QUEUE has no IS NULL branch in the SQL, so the queue must match exactly,
                        // and a null queue matches no rule.
                        preparedStatement.setString(8, criteria.getQueue());
                        preparedStatement.setString(9, criteria.getNetwork());
                        // TRN, sender, destination, ordering party, beneficiary and error details
                        // are each bound twice in the same way: once for equality and once as the
                        // text tested against the pattern stored in the column.
                        preparedStatement.setString(10, criteria.getTRN());
                        preparedStatement.setString(11, criteria.getTRN());
                        preparedStatement.setString(12, criteria.getSenderAddress());
                        preparedStatement.setString(13, criteria.getSenderAddress());
                        preparedStatement.setString(14, criteria.getDestinationAddress());
                        preparedStatement.setString(15, criteria.getDestinationAddress());
                        preparedStatement.setString(16, criteria.getPriority());
                        preparedStatement.setString(17, criteria.getCurrencyCode());
                        // Bound twice for AMOUNT = ? or AMOUNT > ?, so a rule matches when its
                        // stored amount is at least the message amount: a rule amount of 1000
                        // matches a message of 1000 or 500, but not 1500.
                        preparedStatement.setDouble(18, new Double(criteria.getAmount()));
                        preparedStatement.setDouble(19, new Double(criteria.getAmount()));
                        preparedStatement.setString(20, criteria.getOrderingParty());
                        preparedStatement.setString(21, criteria.getOrderingParty());
                        preparedStatement.setString(22, criteria.getBeneficiaryParty());
                        preparedStatement.setString(23, criteria.getBeneficiaryParty());
                        preparedStatement.setString(24, criteria.getValidationStatus());
                        preparedStatement.setString(25, criteria.getErrorDetails());
                        preparedStatement.setString(26, criteria.getErrorDetails());
                        preparedStatement.setString(27, criteria.getCoverStatus());
                        
                        
                        // the message text is bound as a temporary Oracle CLOB
                        CLOB oracleClob = null;
                        Connection clobConnection = null;
                        Writer clobWriter = null;
                        try {
                            clobConnection = jdbcTemplate.getDataSource().getConnection();
                            // createTemporary needs the vendor connection, hence the extractor;
                            // the false argument asks for no LOB buffer cache.
                            oracleClob = CLOB.createTemporary(jdbcExtractor.getNativeConnection(clobConnection),
                                    false, CLOB.DURATION_SESSION);
                            oracleClob.open(CLOB.MODE_READWRITE);
                            // LOB positions start at 1, so the writer begins at the first
                            // character.
                            clobWriter = oracleClob.setCharacterStream(1L);
                            clobWriter.write(msgTxt.toCharArray());
                        } catch (Exception e) {
                            LOGGER.error(
                                    "Exception occured while trying to create a Oracle Clob object for the Message ", e);
                        } finally {
                            if (clobWriter != null) {
                                try {
                                    // Flushing and closing the writer push the buffered text into
                                    // the LOB before it is bound below.
                                    clobWriter.flush();
                                    clobWriter.close();
                                } catch (Exception e) {
                                    LOGGER.error("Exception occured while trying to flush and close the clob writer used for RoutingRule Lookup ", e);
                                }
                            }
    
                            if (clobConnection != null) {
                                // Only the connection used to create the CLOB is closed here; the
                                // statement's own connection stays under Spring's control.
                                clobConnection.close();
                            }
                        }

                // This single binding feeds MESSAGETEXT is NULL or REGEXP_LIKE(?, MESSAGETEXT), so
                // rules with no text pattern match any message.
                preparedStatement.setClob(28, oracleClob);

                return preparedStatement;
            }        
        };        

        // The query has no ORDER BY, so the returned rules come in whatever order the database
        // produces.
        List<RoutingRule> retList = this.jdbcTemplate.query(
                jdbcPreparedStatementCreator, 
                new RowMapper() {
                    @Override
                    public Object mapRow(ResultSet rs, int rowNum)
                            throws SQLException {
                        final RoutingRule rule = new RoutingRuleImpl();
                        rule.setID(rs.getLong("RULEID"));
                        rule.setName(rs.getString("RULENAME"));
                        rule.setDescription(rs.getString("RULEDESCRIPTION"));
                        rule.setDirection(rs.getString("DIRECTION"));
                        // An outcome lookup runs for every matched row inside the row mapping, so
                        // n matching rules cost n further outcome queries.
                        RoutingRuleOutcome outcome = outcomeDAO.getRoutingRuleOutcome(rs.getLong("RULEOUTCOMEID"));
                        if(outcome==null) {
                        	LOGGER.debug("Outcome is null in RoutingRuleDAO");
                        } else {
                        	LOGGER.debug("Outcome ID in RoutingRuleDAO is "+ outcome.getID());
                        }
                        // A null outcome is only logged and is still set on the rule, so callers
                        // can receive rules that have no outcome.
                        rule.setOutcome(outcome);
                        
                        return rule;
                    }
                });
        	
        // The untyped query result is copied into a new typed list; when nothing matches, the list
        // is empty.
        List<RoutingRule> routingRules = new ArrayList<RoutingRule>();
        for (int i = 0; i < retList.size(); i++) {
            routingRules.add((RoutingRule) retList.get(i));
        }
        return routingRules;
    }
}
