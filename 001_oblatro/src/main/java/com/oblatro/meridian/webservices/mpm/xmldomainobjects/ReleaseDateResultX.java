/*
 * Exposes a ReleaseDateResult to JAXB as a ReleaseDateResult XML element. With access type NONE
 * only the annotated members are bound: the wrapped result, a catch-all for extra elements, and
 * the status and date getters, which read straight from the wrapped object.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.userapi.csm.ReleaseDateResult;

import java.util.Collection;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.w3c.dom.Element;

@XmlRootElement(name = "ReleaseDateResult")
@XmlAccessorType(XmlAccessType.NONE)
public class ReleaseDateResultX {
	
	@XmlElement
	private ReleaseDateResult objRelaseDateResult;
	
	// Any additional elements in the xml.
	@XmlAnyElement
	private final Collection<Element> _elements;


	/**
	 * Used by JAXB; the wrapped result stays null until it is filled, and the status and date
	 * getters throw a NullPointerException if they are called before then.
	 */
	public ReleaseDateResultX() {
		_elements = null;
	}

	public ReleaseDateResultX(ReleaseDateResult releaseDateResult) {
		_elements = null;
		this.objRelaseDateResult = releaseDateResult;
	}
	
	@XmlElement
    public ReleaseDateResult.ReleaseDateStatus getReleaseDateStatus() {
    	return objRelaseDateResult.getStatus();
    }
	
	@XmlElement
    public Date getDate() {
    	return objRelaseDateResult.getNewReleaseDate();
    } 
	
	 public static ReleaseDateResultX xObjectConversion(ReleaseDateResult releaseDateResult) {
			ReleaseDateResultX xresult = null;
			if (releaseDateResult != null) {
				xresult = new ReleaseDateResultX(releaseDateResult);
			}
			return xresult;
		}

}
