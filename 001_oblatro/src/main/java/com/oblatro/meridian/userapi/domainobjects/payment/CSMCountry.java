/*
 * Maps a CSM name to a country ISO code under a numeric csmCountryId, with persistence delegated
 * to the CSMCountryDA bean from AppContextManager. The static read and find query by example. The
 * instance methods add, delete and update pass this object, so set its fields first. clone gives a
 * second object whose fields can be reset through the setters without changing the original.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.CSMCountryDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class CSMCountry extends AbstractDomainObject implements
		Cloneable {

	private static final Logger logger = Logger.getLogger(CSMCountry.class);

	/**
	 * Defaults to 0 until set, and as a primitive it is never null.
	 */
	private long csmCountryId;
	private String csmName;
	private String countryIsocode;

	/**
	 * This identifies the type, not the row: every CSMCountry returns the same hash of its class
	 * name.
	 */
	public long getDomainObjectIdentifier() {
		return CSMCountry.class.getName().hashCode();
	}

	public void setCsmCountryId(long csmCountryId) {
		this.csmCountryId = csmCountryId;
	}

	public long getCsmCountryId() {
		return csmCountryId;
	}

	public void setCsmName(String csmName) {
		this.csmName = csmName;
	}

	public String getCsmName() {
		return csmName;
	}

	public void setCountryIsocode(String countryIsocode) {
		this.countryIsocode = countryIsocode;
	}

	public String getCountryIsocode() {
		return countryIsocode;
	}

	public static CSMCountry read(QueryByExample qbe) {

		// The bean's read result is cast: null stays null, and any other type throws
		// ClassCastException.
		return (CSMCountry) AppContextManager.getBean(CSMCountryDA.class)
				.read(qbe);
	}

	public static Collection<? extends DomainObject> find(QueryByExample qbe) {

		return AppContextManager.getBean(CSMCountryDA.class).find(qbe);

	}

	public long add() {
		return AppContextManager.getBean(CSMCountryDA.class).add(this);
	}

	public boolean delete() {
		return AppContextManager.getBean(CSMCountryDA.class).delete(this);
	}

	public int update() {
		return AppContextManager.getBean(CSMCountryDA.class).update(this);
	}

	public String toString() {
		StringBuilder result = new StringBuilder();
		// Each field goes on its own line, and nulls print as null, so the layout stays fixed
		// whatever is set.
		result.append("CsmCountry[ \n");

		// print field names paired with their values
		result.append("CsmCountryId= " + getCsmCountryId() + "\n");
		if (getCsmName() != null) {
			result.append("CsmName= " + getCsmName() + "\n");
		} else {
			result.append("CsmName= null\n");
		}
		if (getCountryIsocode() != null) {
			result.append("CountryIsocode= " + getCountryIsocode() + "\n");
		} else {
			result.append("CountryIsocode= null\n");
		}
		result.append("]");
		return result.toString();
	}

	/**
	 * With Object's clone, the Cloneable declaration on the class is what lets this copy rather
	 * than throw CloneNotSupportedException.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
