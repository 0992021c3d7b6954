package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query bits used to look up a validate mandate configuration by its CSM name.
 */
public class QBEValidateMandateConfigByCSMName extends AbstractQueryByExample {

	/**
	 * Null until set. Read passes it straight as the bind value, and in SQL "CSM_NAME = NULL"
	 * matches no row.
	 */
	private String csmName;

	/**
	 * @return the csm name
	 */
	public String getCsmName() {
		return csmName;
	}

	/**
	 * @param csmName the csm name to set
	 */
	public void setCsmName(String csmName) {
		this.csmName = csmName;
	}
}
