/*
 * Lets a ReleaseWindowCriteria be read from and written to XML as a ReleaseWindowCriteria element
 * while also serving as a Criteria. Every accessor delegates to one wrapped instance, so this
 * class keeps no state of its own. With PUBLIC_MEMBER access each public getter/setter pair
 * becomes an XML property, ordered by propOrder. After unmarshalling, callers take the filled
 * object through getReleaseWindowCriteria.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowCriteria;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ReleaseWindowCriteria")
@XmlAccessorType(XmlAccessType.PUBLIC_MEMBER)
@XmlType(propOrder = { "hostId", "requestedExecutionDate", "network", "currency","amount", "direction", "collection", "creditTransfer", "destinationAddress", "senderAddress", "localInstrumentType","sequenceType", "hostGroupName"})
public class ReleaseWindowCriteriaX implements Criteria {

	// Created eagerly so that setters called during unmarshalling always have a target.
	private ReleaseWindowCriteria criteria = new ReleaseWindowCriteria();

	@XmlElement(required = true)
	public String getHostId() {
		return criteria.getHostId();
	}

	public void setHostId(String hostId) {
		criteria.setHostId(hostId);
	}

	@XmlElement(required = true)
	public String getNetwork() {
		return criteria.getNetwork();
	}

	public void setNetwork(String network) {
		criteria.setNetwork(network);
	}

	public String getCurrency() {
		return criteria.getCurrency();
	}

	public void setCurrency(String currency) {
		criteria.setCurrency(currency);
	}

	public BigDecimal getAmount() {
		return criteria.getAmount();
	}

	public void setAmount(BigDecimal amount) {
		criteria.setAmount(amount);
	}

	public String getDirection() {
		return criteria.getDirection();
	}

	public void setDirection(String direction) {
		criteria.setDirection(direction);
	}

	// A primitive property: when the element is absent the setter is not called, so the value
	// stays whatever the wrapped criteria already holds.
	public boolean isCollection() {
		return criteria.isCollection();
	}

	public void setCollection(boolean collection) {
		criteria.setCollection(collection);
	}

	public boolean isCreditTransfer() {
		return criteria.isCreditTransfer();
	}

	public void setCreditTransfer(boolean creditTransfer) {
		criteria.setCreditTransfer(creditTransfer);
	}

	public String getDestinationAddress() {
		return criteria.getDestinationAddress();
	}

	public void setDestinationAddress(String destinationAddress) {
		criteria.setDestinationAddress(destinationAddress);
	}

	public String getSenderAddress() {
		return criteria.getSenderAddress();
	}

	public void setSenderAddress(String senderAddress) {
		criteria.setSenderAddress(senderAddress);
	}

	public String getLocalInstrumentType() {
		return criteria.getLocalInstrumentType();
	}

	public void setLocalInstrumentType(String localInstrumentType) {
		criteria.setLocalInstrumentType(localInstrumentType);
	}

	public String getSequenceType() {
		return criteria.getSequenceType();
	}

	public void setSequenceType(String sequenceType) {
		criteria.setSequenceType(sequenceType);
	}
	
	
    // Has no setter, so it is not bound to XML; it returns the same live instance the setters
    // write into, not a copy.
    public ReleaseWindowCriteria getReleaseWindowCriteria() {
		return criteria;
	}
    
    // The XML name requestedExecutionDate maps onto the wrapped requestedValueDate, e.g. a value
    // passed to setRequestedExecutionDate is read back by the criteria's getRequestedValueDate.
    @XmlElement(required = true)
    public String getRequestedExecutionDate() {
    	return criteria.getRequestedValueDate();
    }
    
    public void setRequestedExecutionDate(String requestedValueDate) {
    	criteria.setRequestedValueDate(requestedValueDate);
    }
    
    /**
     * Sets the PaymentRelease on the underlying criteria.
     * @param paymentRelease
     */
    public void setPaymentRelease(PaymentRelease paymentRelease){
        // Having no getter, payment release is not an XML property and can only be set from code.
        criteria.setPaymentRelease(paymentRelease);
    }
    
    
    /**
	 * Returns the host group name.
	 * 
	 * @return The host group name
	 */
	public String getHostGroupName() {
		return criteria.getHostGroupName();
	}


	/**
	 * Sets the host group name.
	 * 
	 * @param hostGroupName
	 *            The hostGroupName to set
	 */
	public void setHostGroupName(String hostGroupName) {
		criteria.setHostGroupName(hostGroupName);
	}


}
