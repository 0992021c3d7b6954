/*
 * Lets an OriginalTransactionDetailCriteria travel as XML under a root element of the same name.
 * The no-argument constructor creates the wrapped object, and each bound getter and setter reads
 * or writes the matching field on it, so JAXB unmarshalling fills that object directly. Callers
 * then take the object out through getOriginalTransactionDetailCriteria, which returns the live
 * instance rather than a copy.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.userapi.csm.OriginalTransactionDetailCriteria;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder must name every bound property. hostReferenceId and originalTransactionEndToEndId come
 * first in the output even though their accessors sit at opposite ends of the class.
 */
@XmlRootElement(name="OriginalTransactionDetailCriteria")
@XmlAccessorType(XmlAccessType.PUBLIC_MEMBER)
@XmlType(propOrder = { "hostReferenceId","originalTransactionEndToEndId",
		"errorCode", "errorDescription", "customerInitiated", "hostId",
		"chargeAmount", "chargeParty", "chargeCcy" })
public class OriginalTransactionDetailCriteriaX implements Criteria {

	private OriginalTransactionDetailCriteria originalTransactionDetailCriteria;

	public OriginalTransactionDetailCriteriaX() {
		this.originalTransactionDetailCriteria = new OriginalTransactionDetailCriteria();
	}

	public String getHostReferenceId() {
		return originalTransactionDetailCriteria.getHostReferenceId();
	}
	
	public void setHostReferenceId(String hostReferenceId) {
		this.originalTransactionDetailCriteria.setHostReferenceId(hostReferenceId);
	}
	
	// A String array property marshals as one repeated errorCode element per entry, in array
	// order; errorDescription is handled the same way.
	public String[] getErrorCode() {
		return this.originalTransactionDetailCriteria.getErrorCode();
	}

	public void setErrorCode(String[] errorCode) {
		this.originalTransactionDetailCriteria.setErrorCode(errorCode);
	}

	public String[] getErrorDescription() {
		return this.originalTransactionDetailCriteria.getErrorDescription();
	}

	public void setErrorDescription(String[] errorDescription) {
		this.originalTransactionDetailCriteria.setErrorDescription(errorDescription);
	}

	// A primitive boolean is always marshalled. When the element is absent, customerInitiated
	// keeps whatever value the delegate started with.
	public boolean isCustomerInitiated() {
		return this.originalTransactionDetailCriteria.isCustomerInitiated();
	}
	
	public void setCustomerInitiated(boolean customerInitiated) {
		this.originalTransactionDetailCriteria.setCustomerInitiated(customerInitiated);
	}

	public String getHostId() {
		return this.originalTransactionDetailCriteria.getHostId();
	}
	
	public void setHostId(String hostId) {
		this.originalTransactionDetailCriteria.setHostId(hostId);
	}

	public BigDecimal getChargeAmount() {
		return this.originalTransactionDetailCriteria.getChargeAmount();
	}
	
	public void setChargeAmount(BigDecimal chargeAmount) {
		this.originalTransactionDetailCriteria.setChargeAmount(chargeAmount);
	}
	
	public String getChargeParty() {
		return this.originalTransactionDetailCriteria.getChargeParty();
	}
	
	public void setChargeParty(String chargeParty) {
		this.originalTransactionDetailCriteria.setChargeParty(chargeParty);
	}

	public String getChargeCcy() {
		return this.originalTransactionDetailCriteria.getChargeCcy();
	}

	public void setChargeCcy(String ccy) {
		this.originalTransactionDetailCriteria.setChargeCcy(ccy);
	}

	// This getter has no setter, so under PUBLIC_MEMBER access it forms no getter and setter pair,
	// and it stays out of the XML without needing @XmlTransient.
	public OriginalTransactionDetailCriteria getOriginalTransactionDetailCriteria() {
		return originalTransactionDetailCriteria;
	}
	
	public String getOriginalTransactionEndToEndId() {
		return this.originalTransactionDetailCriteria.getOriginalTransactionEndToEndId();
	}

	public void setOriginalTransactionEndToEndId(String originalTransactionEndToEndId) {
		this.originalTransactionDetailCriteria.setOriginalTransactionEndToEndId(originalTransactionEndToEndId);
	}
}
