package com.oblatro.meridian.mpm.framework.dao.impl;

import com.oblatro.meridian.mpm.framework.dao.RoutingRuleOutcomeDAO;
import com.oblatro.meridian.mpm.framework.domain.RoutingRuleOutcome;
import com.oblatro.meridian.mpm.framework.domain.impl.RoutingRuleOutcomeImpl;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Performs the database activities related to the routing rule outcome. SQL
 * Statements contained within here are specific to the routing rule outcome
 * entity.
 */

@Repository
@Scope("prototype")
public class RoutingRuleOutcomeDAOImpl extends BaseDaoImpl implements
		RoutingRuleOutcomeDAO {

	/**
	 * SQL statement selects the RoutingRuleOutcome by its id.
	 */
	private static final String SQL_SELECT_BY_ID = "select * from ROUTINGRULEOUTCOME where RULEOUTCOMEID=?";

	/**
	 * SQL statement selects the RoutingRuleOutcome by its endpoint action.
	 */
	private static final String SQL_SELECT_BY_ENDPOINT_ACTION = "select * from ROUTINGRULEOUTCOME where ENDPOINTACTION=?";
	
	/** Logger instance. Log4j is used. */
	private static final Logger LOGGER = Logger
			.getLogger(RoutingRuleOutcomeDAOImpl.class);

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public RoutingRuleOutcome getRoutingRuleOutcome(final long id) {
		
		
		LOGGER.debug("getRoutingRuleOutcome() for ID = " + id);

		Object[] sqlArgs = { id };

		RowMapper rowMapper = new RoutingRuleOutcomeRowMapper();

		// There is no try/catch: zero or several rows throw Spring's
		// IncorrectResultSizeDataAccessException straight to the caller, unlike the null-returning
		// DAOs here.
		return (RoutingRuleOutcome) jdbcTemplate.queryForObject(
				SQL_SELECT_BY_ID, sqlArgs, rowMapper);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RoutingRuleOutcome getRoutingRuleOutcome(final String endpointAction) {
		
		
		LOGGER.debug("getRoutingRuleOutcome() for endpointAction = " + endpointAction);

		Object[] sqlArgs = { endpointAction };

		RowMapper rowMapper = new RoutingRuleOutcomeRowMapper();

		// ENDPOINTACTION must be unique in the table for this lookup; a duplicate throws rather
		// than picking one row.
		return (RoutingRuleOutcome) jdbcTemplate.queryForObject(
				SQL_SELECT_BY_ENDPOINT_ACTION, sqlArgs, rowMapper);
	}

	/** Row mapper for RoutingRuleOutcome object. */
	private static final class RoutingRuleOutcomeRowMapper implements RowMapper {

		@Override
		public Object mapRow(final ResultSet rs, final int rowNum)
				throws SQLException {
			RoutingRuleOutcome outcome = new RoutingRuleOutcomeImpl();
			// A null RULEOUTCOMEID would be read as 0.
			outcome.setID(rs.getLong("RULEOUTCOMEID"));
			outcome.setEndpoint(rs.getString("ENDPOINT"));
			outcome.setEndpointAction(rs.getString("ENDPOINTACTION"));
			outcome.setAssignField(rs.getString("ASSIGNFIELD"));
			outcome.setAssignFieldValue(rs.getString("ASSIGNFIELDVALUE"));
			return outcome;
		}
	}
}
