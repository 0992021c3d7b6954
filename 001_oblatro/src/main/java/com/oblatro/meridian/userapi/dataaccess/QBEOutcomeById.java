/*
 * Carries a single int outcome id as an AbstractQueryByExample criterion. It defaults to 0 when
 * not set.
 */
package com.oblatro.meridian.userapi.dataaccess;

public class QBEOutcomeById extends AbstractQueryByExample {
	
	private int outcomeId;

	public int getOutcomeId() {
		return outcomeId;
	}

	public void setOutcomeId(int outcomeId) {
		this.outcomeId = outcomeId;
	}

}
