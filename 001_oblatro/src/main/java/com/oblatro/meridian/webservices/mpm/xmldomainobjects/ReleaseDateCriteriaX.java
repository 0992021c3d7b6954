/*
 * Maps a release date query onto XML under the root element ReleaseDateCriteria by delegating
 * every bound property to one ReleaseDateCriteria created in the constructor. Unmarshalling calls
 * the setters, which write straight into that object, and getReleaseDateCriteria then hands the
 * filled object to its caller.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.userapi.release.date.ReleaseDateCriteria;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="ReleaseDateCriteria")
@XmlAccessorType(XmlAccessType.PUBLIC_MEMBER)
@XmlType(propOrder = { "hostId","valueDate","network","currency","amount","direction",
		"collection", "creditTransfer", "destinationAddress", "senderAddress"})
public class ReleaseDateCriteriaX implements Criteria{

	private ReleaseDateCriteria objReleaseDateCriteria;
	
	public ReleaseDateCriteriaX() {
		objReleaseDateCriteria =   new ReleaseDateCriteria();
	}
	
	// required = true makes hostId, valueDate and network mandatory in the generated schema. JAXB
	// does not enforce this while unmarshalling unless schema validation is turned on, so these
	// getters can still return null.
	@XmlElement(required = true)
	public String getHostId() {
		return objReleaseDateCriteria.getHostId();
	}
	
	public void setHostId(String hostId) {
		objReleaseDateCriteria.setHostId(hostId);
	}
	
	// The value date is a String rather than a Date, so JAXB applies no date format to it, and
	// interpreting it is left to whatever reads it from the delegate.
	@XmlElement(required = true)
	public String getValueDate() {
		return objReleaseDateCriteria.getValueDate();
	}
	
	public void setValueDate(String valueDate) {
		objReleaseDateCriteria.setValueDate(valueDate);
	}
	
	@XmlElement(required = true)
	public String getNetwork() {
		return objReleaseDateCriteria.getNetwork();
	}
	
	public void setNetwork(String network) {
		objReleaseDateCriteria.setNetwork(network);
	}
	
	public String getCurrency() {
		return objReleaseDateCriteria.getCurrency();
	}
	
	public void setCurrency(String currency) {
		objReleaseDateCriteria.setCurrency(currency);
	}
	public BigDecimal getAmount() {
		return objReleaseDateCriteria.getAmount();
	}
	
	public void setAmount(BigDecimal amount) {
		objReleaseDateCriteria.setAmount(amount);
	}

	public String getDirection() {
		return objReleaseDateCriteria.getDirection();
	}

	public void setDirection(String direction) {
		objReleaseDateCriteria.setDirection(direction);
	}

	
	// collection and creditTransfer are separate booleans, and nothing here checks that only one
	// of them is true; as primitives, both always appear in marshalled output.
	public boolean isCollection() {
		return objReleaseDateCriteria.isCollection();
	}

	public void setCollection(boolean collection) {
		objReleaseDateCriteria.setCollection(collection);
	}

	public boolean isCreditTransfer() {
		return objReleaseDateCriteria.isCreditTransfer();
	}

	public void setCreditTransfer(boolean creditTransfer) {
		objReleaseDateCriteria.setCreditTransfer(creditTransfer);
	}

	public String getDestinationAddress() {
		return objReleaseDateCriteria.getDestinationAddress();
	}
	
	public void setDestinationAddress(String destinationAddress) {
		objReleaseDateCriteria.setDestinationAddress(destinationAddress);
	}
	
	public String getSenderAddress() {
		return objReleaseDateCriteria.getSenderAddress();
	}
	
	public void setSenderAddress(String senderAddress) {
		objReleaseDateCriteria.setSenderAddress(senderAddress);
	}
	
	// Returns the live delegate, so changes made through the result show up in this wrapper's
	// getters.
	@XmlTransient
	public ReleaseDateCriteria getReleaseDateCriteria() {
		return objReleaseDateCriteria;
	}
}
