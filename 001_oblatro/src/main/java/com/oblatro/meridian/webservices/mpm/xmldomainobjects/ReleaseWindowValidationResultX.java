/*
 * Presents a ReleaseWindowValidationResult as a ReleaseWindowValidationResult XML element holding
 * the error list and a boolean outcome. Both getters read the wrapped result on each call, so it
 * must be set before marshalling; the no-arg constructor leaves it null.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.userapi.csm.ErrorResult;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowValidationResult;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ReleaseWindowValidationResult")
@XmlAccessorType(XmlAccessType.NONE)
public class ReleaseWindowValidationResultX {

	private ReleaseWindowValidationResult result;

	public ReleaseWindowValidationResultX() {
	}

	public ReleaseWindowValidationResultX(ReleaseWindowValidationResult result) {
		this.result = result;
	}

	@XmlElement
	public List<ErrorResult> getErrorResultList() {
		return result.getErrorResultList();
	}

	@XmlElement
	public boolean isValidationResult() {
		return result.isValidationResult();
	}

	public ReleaseWindowValidationResult getReleaseWindowValidationResult() {
		return result;
	}

	/**
	 * Returns null rather than an empty wrapper for null input, so callers can pass service
	 * results through without a separate check.
	 */
	public static ReleaseWindowValidationResultX xObjectConversion(
			ReleaseWindowValidationResult releaseWindowResult) {
		ReleaseWindowValidationResultX xresult = null;
		if (releaseWindowResult != null) {
			xresult = new ReleaseWindowValidationResultX(releaseWindowResult);
		}
		return xresult;
	}
}
