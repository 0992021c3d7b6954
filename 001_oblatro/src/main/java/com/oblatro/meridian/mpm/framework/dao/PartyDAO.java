package com.oblatro.meridian.mpm.framework.dao;

import com.oblatro.meridian.mpm.framework.domain.Party;

/**
 * Interface for DAO class to retrieve party information.
 * 
 * 
 */
public interface PartyDAO extends DAO {

	/**
	 * Get a party given a BIC.
	 * 
	 * @param bic
	 * @return a party or null if not found
	 */
	Party getPartyByExternalRef(String bic);

	/**
	 * Get a party given a party ID.
	 * 
	 * @param id
	 * @return party or null if not found
	 */
	Party getPartyByID(long id);

}
