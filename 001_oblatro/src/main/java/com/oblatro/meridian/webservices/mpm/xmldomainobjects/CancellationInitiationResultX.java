/*
 * Adapts a CancellationInitiationResult to JAXB by exposing its result, error detail and
 * cancellation message as elements under the CancellationInitiationResult root. With access type
 * NONE, only the three @XmlElement getters and the any-element collection are bound. Each getter
 * and setter forwards to the wrapped result, so the wrapper keeps no values of its own.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.userapi.csm.CancellationInitiationResult;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.w3c.dom.Element;

@XmlRootElement(name = "CancellationInitiationResult")
@XmlAccessorType(XmlAccessType.NONE)
public class CancellationInitiationResultX {
	
	/**
	 * Not annotated, so it is not bound directly; its content reaches XML only through the
	 * annotated getters.
	 */
	private CancellationInitiationResult cancellationInitiationResult;
	
	@XmlAnyElement
	private final Collection<Element> _elements = null;
	
	
	public CancellationInitiationResultX() {
	}

	public CancellationInitiationResultX(CancellationInitiationResult cancellationInitiationResult) {
		this.cancellationInitiationResult = cancellationInitiationResult;
	}
	
	@XmlElement
	public CancellationInitiationResult.Result getResult() {
		return cancellationInitiationResult.getResult();
	}
	
	public void setResult(CancellationInitiationResult.Result result) {
		this.cancellationInitiationResult.setResult(result);
	}
	
	/**
	 * Written as the errorDetailMap element; the matching setter below stores through setErrorCode
	 * on the wrapped result, not a setter of the same name.
	 */
	@XmlElement
	public ErrorCode getErrorDetailMap() {
		return cancellationInitiationResult.getErrorDetailMap();
	}
	
	public void setErrorDetailMap(ErrorCode errorDetailMap) {
		this.cancellationInitiationResult.setErrorCode(errorDetailMap);
	}
	
	@XmlElement
	public String getCancellationMessage() {
		return cancellationInitiationResult.getCancellationMessage();
	}
	
	public void setCancellationMessage(String cancellationMessage) {
		this.cancellationInitiationResult.setCancellationMessage(cancellationMessage);
	}

}
