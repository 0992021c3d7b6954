/*
 * Decides whether a payment from an ordering party to a beneficiary is an allowed third-party
 * exception for a host, using an in-memory map built from the whole THIRDPARTYPAYMENT table. The
 * map and its load time are static, so all instances of this prototype bean share one cache.
 * isAllowableThirdParty rebuilds the cache through loadCache when it is absent or older than
 * cacheTimeout. Each key is host plus ordering party, and each value is a list of beneficiary
 * strings in which "*" stands for any beneficiary.
 */
package com.oblatro.meridian.mpm.framework.dao.impl;

import com.oblatro.meridian.mpm.framework.dao.ThirdPartyPaymentDAO;
import com.oblatro.meridian.mpm.framework.dao.exception.DataAccessException;
import com.oblatro.meridian.mpm.framework.domain.ThirdPartyPayment;
import com.oblatro.meridian.mpm.framework.domain.impl.ThirdPartyPaymentImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * DAO for Adhoc Third Party Payment data.
 */
@Repository
@Scope("prototype")
public class ThirdPartyPaymentDAOImpl extends BaseDaoImpl implements
		ThirdPartyPaymentDAO {

    /** logger. */
	private static final Logger LOGGER = Logger.getLogger(ThirdPartyPaymentDAOImpl.class);

	/** cache of exception list. */
	private static Map<String, List<String>> tppCache;

	/** records the time for the last cache refresh. */
	private static long cacheUpdateTimeStamp;

	/** the initial cache size as a private variable. */
	private int initialCacheCapacity;

	/** sql used to retrieve third party payment data. */
	private static final String SQL_SELECT_ALL = "select HOSTID, ORDERINGPARTY, ORDERINGPARTYLINE2, "
			+ "BENEFICIARYPARTY, BENEFICIARYPARTYLINE2 from THIRDPARTYPAYMENT";

	/**
	 * Sets the initialCacheCapacity.
	 * 
	 * @param newInitialCacheCapacity
	 *            size to initialize the cache
	 */
	public void setInitialCacheCapacity(final int newInitialCacheCapacity) {

		// Sizes only the HashMap created by the next loadCache; if this setter is never called,
		// the int default of 0 is used.
		this.initialCacheCapacity = newInitialCacheCapacity;
	}

	/**
	 * Load the cache with the third party payment exception lists from the RDBMS.
	 * 
	 * @throws DataAccessException
	 *             the data access exception
	 */
	private void loadCache() throws DataAccessException {

		// The shared map is replaced before the query runs, so a failed query leaves the cache
		// empty, and the old timestamp makes the next call try the load again.
		tppCache = new HashMap<String, List<String>>(initialCacheCapacity);

		try {
			Object[] inSQLParameters = {};
			RowMapper rowMapper = new ThirdPartyPaymentDAOImpl.ThirdPartyPaymentRowMapper();
			List<ThirdPartyPayment> thirdPartyPaymentList = jdbcTemplate
					.query(SQL_SELECT_ALL, inSQLParameters, rowMapper);

			for (int i = 0; i < thirdPartyPaymentList.size(); i++) {
				ThirdPartyPayment tpp = (ThirdPartyPayment) thirdPartyPaymentList
						.get(i);
				StringBuilder key = new StringBuilder();
				key.append(tpp.getHostID());
				key.append(tpp.getOrderingParty());
				if (tpp.getOrderingPartyLine2() != null) {
					key.append(tpp.getOrderingPartyLine2());
				}
				StringBuilder value = new StringBuilder();
				value.append(tpp.getBeneficiaryParty());
				if (tpp.getBeneficiaryPartyLine2() != null) {
					value.append(tpp.getBeneficiaryPartyLine2());
				}

				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Caching key=" + key + " and value=" + value
							+ " for TPP processing");
				}

				List<String> allowableExceptionList = tppCache.get(key
						.toString());
				// Rows with the same key collect their beneficiaries into one list, so a repeated
				// row just adds a repeated entry.
				if (allowableExceptionList == null) {
					allowableExceptionList = new ArrayList<String>();
				}

				allowableExceptionList.add(value.toString());
				tppCache.put(key.toString(), allowableExceptionList);
			}

			// Set only after every row is cached; it starts the next expiry period.
			cacheUpdateTimeStamp = System.currentTimeMillis();
		} catch (Exception e) {
			// Any failure, including a runtime one from the query, is wrapped in the checked
			// DataAccessException and passed to the caller.
			throw new DataAccessException(e);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isAllowableThirdParty(final String hostID,
			final String orderingParty, final String beneficiary)
			throws DataAccessException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("isAllowableThirdParty() for hostID=" + hostID);
			LOGGER.debug("isAllowableThirdParty() for orderingParty="
					+ orderingParty);
			LOGGER.debug("isAllowableThirdParty() for beneficiary="
					+ beneficiary);
		}

		// The timestamp comes from currentTimeMillis, so cacheTimeout is added as milliseconds;
		// the first call finds tppCache null and loads it.
		if ((tppCache == null)
				|| ((cacheUpdateTimeStamp + cacheTimeout) < System
						.currentTimeMillis())) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Cache expired, reloading...");
			}
			loadCache();
		}

		// The lookup key is hostID followed directly by orderingParty, so H1 and ABC look up
		// H1ABC.
		List<String> allowableExceptionList = tppCache.get(hostID
				+ orderingParty);
		if ((allowableExceptionList != null)
				&& (allowableExceptionList.contains(beneficiary))) {
			return true;
		}

		// a "*" entry allows any beneficiary for this ordering party
		if ((allowableExceptionList != null)
				&& (allowableExceptionList.contains("*"))) {
			return true;
		}
		// No list for the key, or a list holding neither the beneficiary nor "*", means the
		// payment is not allowed.
		return false;

	}

	/**
	 * The Class ThirdPartyPaymentRowMapper
	 */
	private static final class ThirdPartyPaymentRowMapper implements RowMapper {

		/**
		 * The Constructor.
		 */
		private ThirdPartyPaymentRowMapper() {
			// do nothing...this class will be use ony in this file in
			// thirdPartyPaymentDAOImpl
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object mapRow(final ResultSet rs, final int rowNum)
				throws SQLException {
			final ThirdPartyPayment tpp = new ThirdPartyPaymentImpl();
			tpp.setHostID(rs.getString("HOSTID"));
			tpp.setOrderingParty(rs.getString("ORDERINGPARTY"));
			tpp.setOrderingPartyLine2(rs.getString("ORDERINGPARTYLINE2"));
			tpp.setBeneficiaryParty(rs.getString("BENEFICIARYPARTY"));
			tpp.setBeneficiaryPartyLine2(rs.getString("BENEFICIARYPARTYLINE2"));
			return tpp;
		}
	}

}
