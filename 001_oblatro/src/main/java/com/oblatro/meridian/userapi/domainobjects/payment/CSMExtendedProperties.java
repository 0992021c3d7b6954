/*
 * Carries one extended-property row for a clearing system: a property name and value plus an
 * assign property name and value, keyed by csmExtPropId. Persistence goes through the
 * CSMExtendedPropertiesDA bean from AppContextManager. read and find are static lookups by
 * example, and add, delete and update pass this object. toString lists all six fields in
 * declaration order, each on its own line.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.CSMExtendedPropertiesDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class CSMExtendedProperties extends AbstractDomainObject {

	private static final Logger logger = Logger
			.getLogger(CSMExtendedProperties.class);

	/**
	 * Defaults to 0 until setCsmExtPropId is called. As a primitive it can never be null.
	 */
	private long csmExtPropId;
	private String clearingSystem;
	private String propertyName;
	private String propertyValue;
	/**
	 * No code here ties this pair to propertyName and propertyValue; any relation between the two
	 * pairs is left to callers.
	 */
	private String assignPropertyName;
	private String assignPropertyValue;

	/**
	 * Every instance gives the same value, the class name hash widened to long, so it cannot tell
	 * rows apart.
	 */
	public long getDomainObjectIdentifier() {
		return CSMExtendedProperties.class.getName().hashCode();
	}

	public void setCsmExtPropId(long csmExtPropId) {
		this.csmExtPropId = csmExtPropId;
	}

	public long getCsmExtPropId() {
		return csmExtPropId;
	}

	public void setClearingSystem(String clearingSystem) {
		this.clearingSystem = clearingSystem;
	}

	public String getClearingSystem() {
		return clearingSystem;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setAssignPropertyName(String assignPropertyName) {
		this.assignPropertyName = assignPropertyName;
	}

	public String getAssignPropertyName() {
		return assignPropertyName;
	}

	public void setAssignPropertyValue(String assignPropertyValue) {
		this.assignPropertyValue = assignPropertyValue;
	}

	public String getAssignPropertyValue() {
		return assignPropertyValue;
	}

	public static CSMExtendedProperties read(QueryByExample qbe) {
		// Casts the bean's result: null comes back as null, and any other type throws
		// ClassCastException.
		return (CSMExtendedProperties) AppContextManager.getBean(
				CSMExtendedPropertiesDA.class).read(qbe);
	}

	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		return AppContextManager.getBean(CSMExtendedPropertiesDA.class).find(
				qbe);
	}

	public long add() {
		// The bean receives this object as it stands, so every field meant to be stored must be
		// set before the call.
		return AppContextManager.getBean(CSMExtendedPropertiesDA.class).add(
				this);
	}

	public boolean delete() {
		return AppContextManager
				.getBean(CSMExtendedPropertiesDA.class).delete(this);
	}

	public int update() {
		return AppContextManager
				.getBean(CSMExtendedPropertiesDA.class).update(this);
	}

	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("CSMExtendedProperties[ \n");

		// The id is printed even when it is 0, since a primitive has no null case. Each String
		// field below gets its own null branch.
		result.append("CsmExtPropId= " + getCsmExtPropId() + "\n");
		if (getClearingSystem() != null) {
			result.append("ClearingSystem= " + getClearingSystem() + "\n");
		} else {
			result.append("ClearingSystem= null\n");
		}
		if (getPropertyName() != null) {
			result.append("PropertyName= " + getPropertyName() + "\n");
		} else {
			result.append("PropertyName= null\n");
		}
		if (getPropertyValue() != null) {
			result.append("PropertyValue= " + getPropertyValue() + "\n");
		} else {
			result.append("PropertyValue= null\n");
		}
		if (getAssignPropertyName() != null) {
			// The concatenation is split over two lines only for layout, and the output matches
			// the format of the other fields.
			result.append("AssignPropertyName= " + getAssignPropertyName()
					+ "\n");
		} else {
			result.append("AssignPropertyName= null\n");
		}
		if (getAssignPropertyValue() != null) {
			result.append("AssignPropertyValue= " + getAssignPropertyValue()
					+ "\n");
		} else {
			result.append("AssignPropertyValue= null\n");
		}
		result.append("]");
		return result.toString();
	}
}
