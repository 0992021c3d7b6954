/*
 * Carries a single outcome name string as an AbstractQueryByExample criterion. It is null until
 * set.
 */
package com.oblatro.meridian.userapi.dataaccess;

public class QBEOutcomeByName  extends AbstractQueryByExample {
	
	private String outcomeName;

	public String getOutcomeName() {
		return outcomeName;
	}

	public void setOutcomeName(String outcomeName) {
		this.outcomeName = outcomeName;
	}

}
