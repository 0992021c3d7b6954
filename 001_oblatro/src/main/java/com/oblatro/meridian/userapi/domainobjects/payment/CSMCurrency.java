/*
 * Maps a CSM name to a currency ISO code under a numeric csmCurrencyId. It offers static read and
 * find lookups by example through the CSMCurrencyDA bean obtained from AppContextManager.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.CSMCurrencyDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

public class CSMCurrency extends AbstractDomainObject implements
		Cloneable {
	/**
	 * Defaults to 0 until setCsmCurrencyId is called. The two String fields start as null.
	 */
	private long csmCurrencyId;
	private String csmName;
	private String currencyIsocode;

	/**
	 * Returns the class name's hash as a long, which is the same for every instance.
	 */
	public long getDomainObjectIdentifier() {
		return CSMCurrency.class.getName().hashCode();
	}

	public long getCsmCurrencyId() {
		return csmCurrencyId;
	}

	public void setCsmCurrencyId(long csmCurrencyId) {
		this.csmCurrencyId = csmCurrencyId;
	}

	public String getCsmName() {
		return csmName;
	}

	public void setCsmName(String csmName) {
		this.csmName = csmName;
	}

	public String getCurrencyIsocode() {
		return currencyIsocode;
	}

	public void setCurrencyIsocode(String currencyIsocode) {
		this.currencyIsocode = currencyIsocode;
	}

	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		return AppContextManager.getBean(CSMCurrencyDA.class).find(
				qbe);
	}

	public static CSMCurrency read(QueryByExample qbe) {
		// A null from the bean is returned as null, while a result of another type fails the cast
		// with ClassCastException.
		return (CSMCurrency) AppContextManager
				.getBean(CSMCurrencyDA.class).read(qbe);
	}

}
