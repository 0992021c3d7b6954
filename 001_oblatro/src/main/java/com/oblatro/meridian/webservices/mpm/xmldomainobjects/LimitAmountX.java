/*
 * Presents a LimitAmount to JAXB through getters, in the element order fixed by propOrder. Each
 * @XmlElement getter reads one value from the wrapped LimitAmount. getLimitAmount is marked
 * XmlTransient so the raw object stays out of the XML and serves only Java callers.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.userapi.domainobjects.payment.LimitAmount;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

@XmlRootElement(name = "CSM")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(propOrder={"businessEntity","currency","limitType","limitAmountValue","network","messageType","_elements"})
public class LimitAmountX {


	// Created empty by the constructor and not reassigned in this class, so every getter reads the
	// values of a new LimitAmount.
	private LimitAmount limitAmount;
	
	@XmlAnyElement
	private final Collection<Element> _elements = null;
	
	
	public LimitAmountX() {
		limitAmount = new LimitAmount();
	}

	@XmlElement
	public String getBusinessEntity() {
		return limitAmount.getBusinessEntity();
	}
	@XmlElement
	public String getCurrency() {
		return limitAmount.getCurrency();
		
	}
	@XmlElement
	public String getLimitType() {
		return limitAmount.getLimitType();
	}
	
	// Bound as limitAmountValue, apart from the transient limitAmount property below; reads
	// LimitAmount.getLimitAmount() as a double.
	@XmlElement
	public double getLimitAmountValue(){
		return limitAmount.getLimitAmount();
	}
	
	@XmlElement
	public String getNetwork() {
		return limitAmount.getNetwork();
	}
	@XmlElement
	public String getMessageType(){
		return limitAmount.getMessageType();
	}
	
	@XmlTransient
	public LimitAmount getLimitAmount(){
		return limitAmount;
	}


}
