/*
 * Exposes a DeriveIBANResult to JAXB as the DeriveIBANResult root element, with IBAN BIC, routing
 * BIC, validity flag and error message as elements. Every accessor forwards to the wrapped object.
 * The no-arg constructor creates an empty DeriveIBANResult, so setters work on an instance built
 * by JAXB or by plain new.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.userapi.csm.DeriveIBANResult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "DeriveIBANResult")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(namespace = "http://www.oblatro.paymentmanager.com/wsdl")
public class DeriveIBANResultX {

	/**
	 * Package-private and unannotated; with access type NONE it is not bound itself.
	 */
	DeriveIBANResult deriveIBANResult;
	
	public DeriveIBANResultX(DeriveIBANResult result){
		this.deriveIBANResult=result;
	}
	
	public DeriveIBANResultX(){
		this.deriveIBANResult = new DeriveIBANResult();
	}
	
	@XmlElement
	public String getIbanBic() {
		return deriveIBANResult.getIbanBic();
	}
	public void setIbanBic(String ibanBic) {
		deriveIBANResult.setIbanBic(ibanBic);
	}
	@XmlElement
	public String getRoutingBic() {
		return deriveIBANResult.getRoutingBic();
	}
	public void setRoutingBic(String routingBic) {
		deriveIBANResult.setRoutingBic(routingBic);
	}
	/**
	 * Setter for the valid property; JAXB pairs it with isValid below by the bean naming rule.
	 */
	public void setValid(boolean isValid) {
		deriveIBANResult.setValid(isValid);
	}
	@XmlElement
	public boolean isValid() {
		return deriveIBANResult.isValid();
	}
	@XmlElement
	public String getErrorMessage() {
		return deriveIBANResult.getErrorMessage();
	}

	public void setErrorMessage(String errorMessage) {
		deriveIBANResult.setErrorMessage(errorMessage);
	}
	
	
}
