/*
 * Wraps a CSMDetail so JAXB can bind it as the CSM root element, and gives Java callers read-only
 * views of the CSM it contains. Access type NONE means only the annotated CSMDetail field and the
 * any-element collection take part in XML binding; the getters are plain accessors. Every getter
 * reads through objCSMDetail.getCsm(), so the wrapper must hold a detail whose CSM is present.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.userapi.csm.CSMDetail;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

@XmlRootElement(name = "CSM")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(namespace = "http://www.oblatro.paymentmanager.com/wsdl")
public class CSMX {

	/**
	 * Bound as the CSMDetail child element and the only data this wrapper carries.
	 */
	@XmlElement(name = "CSMDetail")
	private CSMDetail objCSMDetail;
	/**
	 * Receives child elements that no mapped property claims when unmarshalling.
	 */
	@XmlAnyElement
	private final Collection<Element> _elements = null;

	/**
	 * JAXB needs this no-arg constructor; it leaves objCSMDetail null until unmarshalling fills
	 * it.
	 */
	public CSMX() {
	}

	public CSMX(final CSMDetail csmDetail) {
		objCSMDetail = csmDetail;
	}

	public String getNetworkName() {
		return objCSMDetail.getCsm().getNetworkName();
	}

	public String getDescription() {
		return objCSMDetail.getCsm().getDescription();
	}

	public int getMarketCentreId() {
		return objCSMDetail.getCsm().getMarketCentreId();
	}

	public boolean isSupportsBatching() {
		return objCSMDetail.getCsm().isSupportsBatching();
	}

	public List<String> getCountryAsStringList() {
		return objCSMDetail.getCsm().getCountryAsStringList();
	}

	public boolean isEnabled() {
		return objCSMDetail.getCsm().isEnabled();
	}

	public CSM getCSM() {
		return objCSMDetail.getCsm();
	}

	/**
	 * Builds one wrapper per detail, keeping list order, so an empty list gives an empty list.
	 * Each wrapper keeps a reference to its detail rather than a copy.
	 */
	public static List<CSMX> xObjectConversion(final List<CSMDetail> csmDetailList) {

		final List<CSMX> csmXList = new ArrayList<CSMX>();
		for (CSMDetail csmDetail : csmDetailList) {
			final CSMX csmX = new CSMX(csmDetail);
			csmXList.add(csmX);
		}

		return csmXList;
	}
}
