/*
 * Query-by-example holder with only a CSM name, which the setter normalises before storing.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBECsmSupportedMessageTypesByCSMName extends AbstractQueryByExample {

    private String csmName;

	/**
	 * @return the csmName
	 */
	public String getCSMName() {
		return csmName;
	}

	/**
	 * @param csmName
	 *            the csmName to set
	 */
	public void setCSMName(String csmName) {
		// The stored value comes from CSMNetwork.stringValueOfIgnoreCase, not the raw argument.
		this.csmName = CSMNetwork.stringValueOfIgnoreCase(csmName);
	}

}
