/*
 * Carries a single int criteria id as an AbstractQueryByExample criterion. It reads as 0 until
 * set.
 */
package com.oblatro.meridian.userapi.dataaccess;

public class QBERulesByCriteriaId extends AbstractQueryByExample {
	
	private int criteriaId;
	
	public int getCriteriaId() {
		return criteriaId;
	}
	
	public void setCriteriaId(int criteriaId) {
		this.criteriaId = criteriaId;
	}

}
