/*
 * Presents a ReleaseWindowResult as a ReleaseWindowResult XML element, exposing window start,
 * value date, window end and error list through annotated getters. Each getter reads the wrapped
 * result on every call, so it must be non-null when marshalled; xObjectConversion yields null for
 * null input.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.userapi.csm.ErrorResult;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowResult;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="ReleaseWindowResult")
@XmlAccessorType(XmlAccessType.NONE)
public class ReleaseWindowResultX {

	private ReleaseWindowResult releaseWindowResult;
	
	public ReleaseWindowResultX() {
	}
	
	public ReleaseWindowResultX(ReleaseWindowResult releaseWindowResult) {
		this.releaseWindowResult = releaseWindowResult;
	}
	
	@XmlElement
	public Date getWindowStartDate(){
		// Converts the wrapped value with getTime(); when it is unset, null is returned and JAXB
		// leaves the element out. The value and end dates follow the same pattern.
		if(releaseWindowResult.getReleaseStartDate()!=null)
		return releaseWindowResult.getReleaseStartDate().getTime();
		else
			return null;
	}
	
	@XmlElement
	public Date getValueDate(){
		if(releaseWindowResult.getValueDate()!=null)
		return releaseWindowResult.getValueDate().getTime();
		else
			return null;
	}

	@XmlElement
	public Date getWindowEndDate(){
		if(releaseWindowResult.getReleaseEndDate()!=null)
		return releaseWindowResult.getReleaseEndDate().getTime();
		else
			return null;
	}
	
	@XmlElement
	public List<ErrorResult> getErrorResultList() {
		return releaseWindowResult.getErrorResultList();
	}

	
	/**
	 * Not annotated, so under NONE access it is not written to XML.
	 */
	public ReleaseWindowResult getReleaseWindowResult() {
		return releaseWindowResult;
	}
	
	public static ReleaseWindowResultX xObjectConversion(ReleaseWindowResult releaseWindowResult){
		ReleaseWindowResultX xresult=null;
		if(releaseWindowResult != null){
			xresult = new ReleaseWindowResultX(releaseWindowResult);
		}
		return xresult;
	}
}
