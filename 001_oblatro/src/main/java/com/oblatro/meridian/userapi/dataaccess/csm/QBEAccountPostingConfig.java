/*
 * Holds one CSM name as a query-by-example criterion, normalised through
 * CSMNetwork.stringValueOfIgnoreCase when it is set.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBEAccountPostingConfig extends AbstractQueryByExample {

	private String csmName;

	public void setCsmName(String csmName) {
		// The conversion happens at set time, so getCsmName returns the converted value, not the
		// raw input.
		this.csmName = CSMNetwork.stringValueOfIgnoreCase(csmName);
	}

	public String getCsmName() {
		return csmName;
	}

}
