/*
 * Pairs an int type id with an int criteria id as an AbstractQueryByExample criterion. Either one
 * reads as 0 when its setter is not called.
 */
package com.oblatro.meridian.userapi.dataaccess;

public class QBERulesByTypeIdAndCriteriaId extends AbstractQueryByExample {
	
	private int typeId;
	private int criteriaId;
	
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public int getCriteriaId() {
		return criteriaId;
	}
	public void setCriteriaId(int criteriaId) {
		this.criteriaId = criteriaId;
	}
	

}
