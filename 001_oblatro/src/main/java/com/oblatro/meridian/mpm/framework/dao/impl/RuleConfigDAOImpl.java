/*
 * Loads the enabled rule configuration rows for one host and network, in RULEORDER order, and
 * turns each row into a RuleConfig through a private row mapper. getRulesByHostAndNetwork gives
 * the SQL, its two bound arguments and the mapper to the inherited jdbcTemplate, then copies the
 * untyped result into a typed list.
 */
package com.oblatro.meridian.mpm.framework.dao.impl;

import com.oblatro.meridian.mpm.framework.dao.RuleConfigDAO;
import com.oblatro.meridian.mpm.framework.domain.RuleConfig;
import com.oblatro.meridian.mpm.framework.domain.impl.RuleConfigImpl;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * The Class RuleConfigDAOImpl.
 */
@Repository
@Scope("prototype")
public class RuleConfigDAOImpl extends BaseDaoImpl implements RuleConfigDAO {

    /** rule config dao logger. */
	private static final Logger LOGGER = Logger.getLogger(RuleConfigDAOImpl.class);

	/** sql used to retrieve STP RuleConfig. */
	private static final String SQL_SELECT_BY_HOSTID_AND_NETWORK = "select * from STPRULECONFIG "
			+ "where HOSTID=? and NETWORK=? and RULEENABLED='Y' order by RULEORDER";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<RuleConfig> getRulesByHostAndNetwork(final String host,
			final String network) {
		// Stays null only on the failure path: no matching rows give an empty list, but any
		// exception gives null, so callers must handle both results.
		List<RuleConfig> ruleConfigs = null;
		try {
			Object[] args = { host, network };
			RowMapper rowMapper = new STPRuleConfigRowMapper();

			List retList = jdbcTemplate.query(SQL_SELECT_BY_HOSTID_AND_NETWORK,
					args, rowMapper);
			ruleConfigs = new ArrayList<RuleConfig>();
			for (int i = 0; i < retList.size(); i++) {
				ruleConfigs.add((RuleConfig) retList.get(i));
			}
		} catch (final Exception e) {
			// Only the exception message is logged, at info level, without the stack trace.
			LOGGER.info(MPMLogger.logDataAccessFailure(e.getMessage()));
			return null;
		}

		return ruleConfigs;
	}

	/**
	 * The Class STPRuleConfigRowMapper
	 * 
	 */
	private static final class STPRuleConfigRowMapper implements RowMapper {

		/**
		 * The constructor.
		 */
		private STPRuleConfigRowMapper() {
			// do nothing...this class is only used within RuleConfigDAOImpl
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object mapRow(final ResultSet rs, final int rowNum)
				throws SQLException {
			final RuleConfig ruleConfig = new RuleConfigImpl();

			ruleConfig.setRuleName(rs.getString("RULENAME"));
			ruleConfig.setRuleOrder(rs.getInt("RULEORDER"));
			// Any value other than exactly "Y", including null, maps to false; with this query
			// every returned row has 'Y'.
			if ("Y".equals(rs.getString("RULEENABLED"))) {
				ruleConfig.setRuleEnabled(true);
			} else {
				ruleConfig.setRuleEnabled(false);
			}
			ruleConfig.setHostID(rs.getString("HOSTID"));
			ruleConfig.setNetwork(rs.getString("NETWORK"));
			// ALERTTYPEREQUIRED is read only when ALERTREQUIRED is "Y"; otherwise the alert type
			// setter is never called and keeps whatever default RuleConfigImpl gives it.
			if ("Y".equals(rs.getString("ALERTREQUIRED"))) {
				ruleConfig.setAlertRequired(true);
				ruleConfig.setAlertTypeRequired(rs.getString("ALERTTYPEREQUIRED"));
			} else {
				ruleConfig.setAlertRequired(false);
			}

			return ruleConfig;
		}

	}

}
