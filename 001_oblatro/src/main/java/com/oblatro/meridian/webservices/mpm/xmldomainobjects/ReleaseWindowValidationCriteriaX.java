/*
 * Carries the inputs for validating a release window as a ReleaseWindowValidationCriteria XML
 * element and as a Criteria. It mirrors the release window criteria wrapper and adds an external
 * message type. Every accessor forwards to one wrapped ReleaseWindowValidationCriteria created
 * with the object. With PUBLIC_MEMBER access each public getter/setter pair is an XML property;
 * after unmarshalling, the filled object is taken through getReleaseWindowValidationCriteria.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowValidationCriteria;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ReleaseWindowValidationCriteria")
@XmlAccessorType(XmlAccessType.PUBLIC_MEMBER)
@XmlType(propOrder = { "hostId", "requestedValueDate", "network", "currency","amount", "direction", "collection", "creditTransfer", 
		"destinationAddress", "senderAddress", "localInstrumentType",
		"sequenceType", "hostGroupName","externalMessageType"})
public class ReleaseWindowValidationCriteriaX implements Criteria {

	// Initialized at construction so unmarshalling can call any setter without a null check; this
	// wrapper holds no other state.
	private ReleaseWindowValidationCriteria releaseWindowValidationCriteria = new ReleaseWindowValidationCriteria();

	// Marked required, as are hostId, network and requestedValueDate, which makes the generated
	// schema demand the element; JAXB does not check this on unmarshal without schema validation.
	@XmlElement(required = true)
	public String getExternalMessageType() {
		return releaseWindowValidationCriteria.getExternalMessageType();
	}

	public void setExternalMessageType(String externalMessageType) {
		releaseWindowValidationCriteria.setExternalMessageType(externalMessageType);
	}
	
	@XmlElement(required = true)
	public String getHostId() {
		return releaseWindowValidationCriteria.getHostId();
	}

	public void setHostId(String hostId) {
		releaseWindowValidationCriteria.setHostId(hostId);
	}

	@XmlElement(required = true)
	public String getNetwork() {
		return releaseWindowValidationCriteria.getNetwork();
	}

	public void setNetwork(String network) {
		releaseWindowValidationCriteria.setNetwork(network);
	}

	public String getCurrency() {
		return releaseWindowValidationCriteria.getCurrency();
	}

	public void setCurrency(String currency) {
		releaseWindowValidationCriteria.setCurrency(currency);
	}

	public BigDecimal getAmount() {
		return releaseWindowValidationCriteria.getAmount();
	}

	public void setAmount(BigDecimal amount) {
		releaseWindowValidationCriteria.setAmount(amount);
	}

	public String getDirection() {
		return releaseWindowValidationCriteria.getDirection();
	}

	public void setDirection(String direction) {
		releaseWindowValidationCriteria.setDirection(direction);
	}

	// Primitive boolean: if the element is missing the setter is skipped and the wrapped criteria
	// keeps its current value; the same holds for creditTransfer.
	public boolean isCollection() {
		return releaseWindowValidationCriteria.isCollection();
	}

	public void setCollection(boolean collection) {
		releaseWindowValidationCriteria.setCollection(collection);
	}

	public boolean isCreditTransfer() {
		return releaseWindowValidationCriteria.isCreditTransfer();
	}

	public void setCreditTransfer(boolean creditTransfer) {
		releaseWindowValidationCriteria.setCreditTransfer(creditTransfer);
	}

	public String getDestinationAddress() {
		return releaseWindowValidationCriteria.getDestinationAddress();
	}

	public void setDestinationAddress(String destinationAddress) {
		releaseWindowValidationCriteria.setDestinationAddress(destinationAddress);
	}

	public String getSenderAddress() {
		return releaseWindowValidationCriteria.getSenderAddress();
	}

	public void setSenderAddress(String senderAddress) {
		releaseWindowValidationCriteria.setSenderAddress(senderAddress);
	}

	public String getLocalInstrumentType() {
		return releaseWindowValidationCriteria.getLocalInstrumentType();
	}

	public void setLocalInstrumentType(String localInstrumentType) {
		releaseWindowValidationCriteria.setLocalInstrumentType(localInstrumentType);
	}

	public String getSequenceType() {
		return releaseWindowValidationCriteria.getSequenceType();
	}

	public void setSequenceType(String sequenceType) {
		releaseWindowValidationCriteria.setSequenceType(sequenceType);
	}
	
	// Unlike the release window criteria wrapper, the XML name here matches the wrapped property
	// name requestedValueDate.
	@XmlElement(required = true)
    public String getRequestedValueDate() {
    	return releaseWindowValidationCriteria.getRequestedValueDate();
    }
    
    public void setRequestedValueDate(String requestedValueDate) {
    	releaseWindowValidationCriteria.setRequestedValueDate(requestedValueDate);
    }
    
   public String getHostGroupName() {
		return releaseWindowValidationCriteria.getHostGroupName();
	}


	public void setHostGroupName(String hostGroupName) {
		releaseWindowValidationCriteria.setHostGroupName(hostGroupName);
	}
	
	// No setter, so not bound to XML; it hands back the live wrapped instance the setters filled,
	// not a copy.
	public ReleaseWindowValidationCriteria getReleaseWindowValidationCriteria() {
		return releaseWindowValidationCriteria;
	}

}
