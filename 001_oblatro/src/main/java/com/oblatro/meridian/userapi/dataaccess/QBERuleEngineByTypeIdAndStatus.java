/*
 * Combines an int type id with a rule status string as an AbstractQueryByExample criterion. An
 * unset type id reads as 0, and an unset status reads as null.
 */
package com.oblatro.meridian.userapi.dataaccess;

public class QBERuleEngineByTypeIdAndStatus extends AbstractQueryByExample {
	
	private int typeId;
	private String ruleStatus;
	
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public String getRuleStatus() {
		return ruleStatus;
	}
	public void setRuleStatus(String ruleStatus) {
		this.ruleStatus = ruleStatus;
	}
	

}
