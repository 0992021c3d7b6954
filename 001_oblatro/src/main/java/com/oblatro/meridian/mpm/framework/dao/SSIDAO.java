package com.oblatro.meridian.mpm.framework.dao;

import com.oblatro.meridian.mpm.framework.domain.SSI;

/**
 * Interface for DAO class to retrieve SSI information.
 * 
 * 
 */
public interface SSIDAO extends DAO {

	/**
	 * Get a SSI for a given party and currency.
	 * 
	 * @param partyId
	 * @param currencyCode
	 * @return SSI
	 */
	SSI getSSI(long partyId, String currencyCode);

}
