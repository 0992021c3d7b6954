package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query example that looks up by CSM name. The name is stored and returned exactly as given.
 */
public class QBEClassByName extends AbstractQueryByExample{
	private String csmName;
	

	/**
	 * @return the csmName
	 */
	public String getCsmName() {
		return csmName;
	}

	/**
	 * @param csmName the csmName to set
	 */
	public void setCsmName(String csmName) {
		this.csmName= csmName;
	}

}
