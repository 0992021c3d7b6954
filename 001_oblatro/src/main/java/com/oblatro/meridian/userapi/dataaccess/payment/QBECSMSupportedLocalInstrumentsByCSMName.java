/*
 * Query-by-example holder with only a CSM name, normalised through
 * CSMNetwork.stringValueOfIgnoreCase in the setter.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBECSMSupportedLocalInstrumentsByCSMName extends AbstractQueryByExample {

    private String csmName;

	/**
	 * @return the csmName
	 */
	public String getCsmName() {
		// Returns null until setCsmName is called.
		return csmName;
	}

	/**
	 * @param csmName
	 *            the csmName to set
	 */
	public void setCsmName(String csmName) {
		this.csmName = CSMNetwork.stringValueOfIgnoreCase(csmName);
	}

}
