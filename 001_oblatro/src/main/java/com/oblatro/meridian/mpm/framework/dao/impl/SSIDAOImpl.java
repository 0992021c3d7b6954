/*
 * Looks up the standard settlement instruction for one counterparty and ISO currency code and maps
 * the single matching row to an SSI. getSSI binds the party ID and currency, runs the query
 * through the inherited jdbcTemplate with the private row mapper, and turns any failure into a
 * null result.
 */
package com.oblatro.meridian.mpm.framework.dao.impl;

import com.oblatro.meridian.mpm.framework.dao.SSIDAO;
import com.oblatro.meridian.mpm.framework.domain.SSI;
import com.oblatro.meridian.mpm.framework.domain.impl.SSIImpl;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * The Class SSIDAOImpl.
 */
@Repository
@Scope("prototype")
public class SSIDAOImpl extends BaseDaoImpl implements SSIDAO {

    /** SSI dao logger. */
	private static final Logger LOGGER = Logger.getLogger(SSIDAOImpl.class);

	/** sql used to retrieve standard settlement instruction. */
	private static final String SQL_SELECT_BY_PARTYID_CURRENCY = "select * from COUNTERPARTYSSI where COUNTERPARTYID = ? and ISOCURRENCYCODE = ?";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SSI getSSI(final long partyID, final String currency) {
		SSI ssi;
		try {
			Object[] inSQLParameters = {partyID, currency };
			RowMapper rowMapper = new SSIRowMapper();

			// Spring's queryForObject expects exactly one row, so zero rows or more than one make
			// it throw; the catch below then returns null, just as it does for a database error.
			ssi = (SSI) jdbcTemplate.queryForObject(SQL_SELECT_BY_PARTYID_CURRENCY, inSQLParameters,
					rowMapper);
		} catch (final Exception e) {
			LOGGER.error("Unable to query for SSI: ", e);
			return null;
		}

		return ssi;
	}

	/**
	 * The Class SSIRowMapper
	 * 
	 */
	private static final class SSIRowMapper implements RowMapper {

		/**
		 * The constructor.
		 */
		private SSIRowMapper() {
			// do nothing...this class will be use only in this file in
			// SSIDAOImpl
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object mapRow(final ResultSet rs, final int rowNum)
				throws SQLException {
			final SSI ssi = new SSIImpl();

			ssi.setSSIType(rs.getString("SSITYPE"));
			ssi.setCurrencyCode(rs.getString("ISOCURRENCYCODE"));
			// getLong returns 0 when the column is SQL NULL, so a missing beneficiary or
			// account-with-institution reads as 0, not null.
			ssi.setBeneficiary(rs.getLong("BENEFICIARY"));
			ssi.setBeneficiaryAccount(rs.getString("BENEFICIARYACCOUNT"));
			ssi.setAccountWithInstitution(rs.getLong("ACCOUNTWITHINSTITUTION"));

			return ssi;
		}
	}
}
