/*
 * Holds the party details of one payment record behind ThirdPartyPayment as mutable fields, each
 * read and written by a matching accessor pair with no validation. The ordering and beneficiary
 * parties each span two text lines stored separately, so a caller that needs a full party text
 * must join the base value and its Line2 counterpart itself.
 */
package com.oblatro.meridian.mpm.framework.domain.impl;

import com.oblatro.meridian.mpm.framework.domain.ThirdPartyPayment;

public class ThirdPartyPaymentImpl implements ThirdPartyPayment {

	/**
	 * Numeric key read through getID; it reads 0 until setID is called, so 0 cannot be told apart
	 * from an unset record.
	 */
	private int id;
	private String hostID;
	private String businessEntity;
	private String beneficiaryParty;
	private String beneficiaryPartyLine2;
	private String orderingParty;
	private String orderingPartyLine2;
	
	public String getBeneficiaryParty() {
		return beneficiaryParty;
	}

	public String getBeneficiaryPartyLine2() {
		return beneficiaryPartyLine2;
	}

	public String getBusinessEntity() {
		return businessEntity;
	}

	public String getHostID() {
		return hostID;
	}

	public int getID() {
		return id;
	}

	public String getOrderingParty() {
		return orderingParty;
	}

	public String getOrderingPartyLine2() {
		return orderingPartyLine2;
	}
	
	public void setBeneficiaryParty(String beneficiaryParty) {
		this.beneficiaryParty = beneficiaryParty;
	}

	public void setBeneficiaryPartyLine2(String beneficiaryPartyLine2) {
		this.beneficiaryPartyLine2 = beneficiaryPartyLine2;
	}

	public void setBusinessEntity(String businessEntity) {
		this.businessEntity = businessEntity;
	}

	public void setHostID(String hostID) {
		this.hostID = hostID;
	}

	public void setID(int id) {
		this.id =  id;
	}

	public void setOrderingParty(String orderingParty) {
		this.orderingParty = orderingParty;
	}

	public void setOrderingPartyLine2(String orderingPartyLine2) {
		this.orderingPartyLine2 = orderingPartyLine2;
	}	
}
