package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query example by CSM name and status.
 */
public class QBEClassByNameAndStatus extends AbstractQueryByExample{
	private String csmName;
	private String csmStatus;
	
	

	/**
	 * @return the csmName, matched case-insensitively to a CSM network name
	 */
	public String getCsmName() {
		// Normalisation happens on each read, not on set, so the stored field keeps the raw value.
		return CSMNetwork.stringValueOfIgnoreCase(csmName);
	}

	/**
	 * @param csmName the csmName to set
	 */
	public void setCsmName(String csmName) {
		this.csmName= csmName;
	}
	
	/**
	 * @return Returns the csmStatus.
	 */
	public String getCsmStatus() {
		return csmStatus;
	}
	/**
	 * @param csmStatus The csmStatus to set.
	 */
	public void setCsmStatus(String csmStatus) {
		this.csmStatus = csmStatus;
	}

}
