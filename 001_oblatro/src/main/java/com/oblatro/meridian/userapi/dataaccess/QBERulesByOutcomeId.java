/*
 * Carries a single int outcome id as an AbstractQueryByExample criterion. It reads as 0 until set.
 */
package com.oblatro.meridian.userapi.dataaccess;

public class QBERulesByOutcomeId extends AbstractQueryByExample {
	
	private int outcomeId;

	public int getOutcomeId() {
		return outcomeId;
	}

	public void setOutcomeId(int outcomeId) {
		this.outcomeId = outcomeId;
	}
	

}
