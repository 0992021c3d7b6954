package com.oblatro.meridian.mpm.framework.dao;

import com.oblatro.meridian.mpm.framework.domain.Nostro;
import com.oblatro.meridian.mpm.framework.domain.exception.NoSuchNostroException;

/**
 * Interface for DAO class to retrieve Nostro information.
 */
public interface NostroDAO extends DAO {

	/**
	 * Get Nostro for the host, network, currency.
	 * 
	 * @param host
	 *            host system the nostro is for
	 * 
	 * @param network
	 *            the network the nostro should apply for (SWIFT, SEPA or
	 *            BOTH).
	 * @param currencyCode
	 *            currency of the nostro
	 * 
	 * @param nostroAccountNumber
	 *            the nostro account number
	 * @return Nostro the nostro for the host,network,currency, null if not
	 *         found
	 * 
	 */
	Nostro getNostro(String host, String network, String currencyCode, String nostroAccountNumber)
		throws NoSuchNostroException;

	/**
	 * This gets the nostro given the host and currency with network (SWIFT or BOTH).
	 * 
	 * @param host
	 *            host system (host.host)
	 * @param currencyCode
	 *            the ISO4217 currency code
	 * @return Nostro the nostro for the host,currency,network this is left
	 *         empty.
	 */
	Nostro getNostro(String host, String currencyCode) throws NoSuchNostroException;

	/**
	 * This gets the nostro given the host, network and currency
	 * 
	 * @param host
	 *            host system (host.host)
	 * @param network
	 *            the network must be valid NetworkEnum.otherwise exception
	 *            is thrown
	 * @param currencyCode
	 *            the ISO4217 currency code
	 * @return Nostro the nostro for the host and currency and network
	 */
	Nostro getNostroForNetwork(String host, String network, String currencyCode)
		throws NoSuchNostroException;

}
