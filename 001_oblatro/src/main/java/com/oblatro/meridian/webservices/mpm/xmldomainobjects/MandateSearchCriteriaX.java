/*
 * Binds mandate search criteria from XML onto a MandateSearchCriteria held inside. PUBLIC_MEMBER
 * access maps each public getter and setter pair, and propOrder lists all sixteen properties in
 * the order elements are written. Each setter writes through to the inner criteria and each getter
 * reads from it, so the wrapper keeps no state of its own. getMandateSearchCriteria returns the
 * filled inner object, and implementing Criteria lets the wrapper be passed where that type is
 * expected.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.userapi.csm.MandateSearchCriteria;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="MandateSearchCriteria")
@XmlAccessorType(XmlAccessType.PUBLIC_MEMBER)
@XmlType(propOrder={"hostGroupName","hostId","creditorMandate","network","mandateId","currency","amount","creditorName","creditorAccount","creditorBankIdentifier","creditorBankName","debtorName","debtorAccount","debtorBankIdentifier","debtorBankName","mandateType"})
public class MandateSearchCriteriaX implements Criteria{
	
	// Created at construction, so setters called during unmarshalling always have a target; every
	// property value lives here.
	private MandateSearchCriteria criteria = new MandateSearchCriteria();
	
	// required=true marks hostId, network and creditorMandate as mandatory in a generated schema;
	// without schema validation, unmarshalling does not reject a request that omits them.
	@XmlElement(required=true)
	public String getHostId() {
		return criteria.getHostId();
	}
	public void setHostId(String hostId) {
		this.criteria.setHostId(hostId);
	}
	public String getMandateId() {
		return criteria.getMandateId();
	}
	public void setMandateId(String mandateId) {
		this.criteria.setMandateId(mandateId);
	}
	public String getCurrency() {
		return criteria.getCurrency();
	}
	public void setCurrency(String currency) {
		this.criteria.setCurrency(currency);
	}
	// Carried as BigDecimal, so the XML value is parsed as an exact decimal rather than a binary
	// double.
	public BigDecimal getAmount() {
		return criteria.getAmount();
	}
	public void setAmount(BigDecimal amount) {
		this.criteria.setAmount(amount);
	}
	public String getCreditorName() {
		return criteria.getCreditorName();
	}
	public void setCreditorName(String creditorName) {
		this.criteria.setCreditorName(creditorName);
	}
	public String getCreditorAccount() {
		return criteria.getCreditorAccount();
	}
	public void setCreditorAccount(String creditorAccount) {
		this.criteria.setCreditorAccount(creditorAccount);
	}
	public String getCreditorBankIdentifier() {
		return criteria.getCreditorBankIdentifier();
	}
	public void setCreditorBankIdentifier(String creditorBankIdentifier) {
		this.criteria.setCreditorBankIdentifier(creditorBankIdentifier);
	}
	public String getCreditorBankName() {
		return criteria.getCreditorBankName();
	}
	public void setCreditorBankName(String creditorBankName) {
		this.criteria.setCreditorBankName(creditorBankName);
	}
	public String getDebtorName() {
		return criteria.getDebtorName();
	}
	public void setDebtorName(String debtorName) {
		this.criteria.setDebtorName(debtorName);
	}
	public String getDebtorAccount() {
		return criteria.getDebtorAccount();
	}
	public void setDebtorAccount(String debtorAccount) {
		this.criteria.setDebtorAccount(debtorAccount);
	}
	public String getDebtorBankIdentifier() {
		return criteria.getDebtorBankIdentifier();
	}
	public void setDebtorBankIdentifier(String debtorBankIdentifier) {
		this.criteria.setDebtorBankIdentifier(debtorBankIdentifier);
	}
	public String getDebtorBankName() {
		return criteria.getDebtorBankName();
	}
	public void setDebtorBankName(String debtorBankName) {
		this.criteria.setDebtorBankName(debtorBankName);
	}
	public String getMandateType() {
		return criteria.getMandateType();
	}
	public void setMandateType(String mandateType) {
		this.criteria.setMandateType(mandateType);
	}
	@XmlElement(required=true)
	public String getNetwork() {
		return criteria.getNetwork();
	}
	public void setNetwork(String network) {
		this.criteria.setNetwork(network);
	}
	// Declared last but first in propOrder; propOrder, not source order, sets the element order.
	public String getHostGroupName() {
		return criteria.getHostGroupName();
	}
	public void setHostGroupName(String hostGroupName) {
		this.criteria.setHostGroupName(hostGroupName);
	}
	// Primitive, so it is always written when marshalling; if the element is missing on input, the
	// setter is not called and the inner criteria keeps its own default.
	@XmlElement(required=true)
	public boolean isCreditorMandate() {
		return criteria.isCreditorMandate();
	}
	public void setCreditorMandate(boolean creditorMandate) {
		this.criteria.setCreditorMandate(creditorMandate);
	}
	
	// Returns the inner object itself, not a copy, so later changes through either reference are
	// seen by both.
	public MandateSearchCriteria getMandateSearchCriteria(){
		return this.criteria;
	}

		
	

	
}
