/*
 * Records that a CSM name has a given event code, and forwards all persistence to the
 * CSMChargeableEventsDA bean fetched from AppContextManager. read and find are static lookups by
 * example. add, delete and update hand this instance to the bean, so its fields must be filled
 * first. It keeps no id field of its own, so toString uses the inherited getId.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.CSMChargeableEventsDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class CSMChargeableEvents extends AbstractDomainObject {

	private static final Logger logger = Logger
			.getLogger(CSMChargeableEvents.class);

	private String csmName;
	private String eventCode;

	/**
	 * Every instance returns the same value, the class name's hash widened to long.
	 */
	public long getDomainObjectIdentifier() {
		return CSMChargeableEvents.class.getName().hashCode();
	}

	public void setCsmName(String csmName) {
		this.csmName = csmName;
	}

	public String getCsmName() {
		return csmName;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	public String getEventCode() {
		return eventCode;
	}

	public static CSMChargeableEvents read(QueryByExample qbe) {
		// The cast follows the bean's read: null passes through, and a different type throws
		// ClassCastException.
		return (CSMChargeableEvents) AppContextManager.getBean(
				CSMChargeableEventsDA.class).read(qbe);
	}

	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		return AppContextManager.getBean(CSMChargeableEventsDA.class).find(qbe);
	}

	public long add() {
		// Returns whatever long the bean's add reports; its meaning is set by
		// CSMChargeableEventsDA.
		return AppContextManager.getBean(CSMChargeableEventsDA.class).add(this);
	}

	public boolean delete() {
		return AppContextManager.getBean(CSMChargeableEventsDA.class).delete(
				this);
	}

	public int update() {
		return AppContextManager.getBean(CSMChargeableEventsDA.class).update(
				this);
	}

	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("CSMChargeableEvents[ \n");

		// The id comes from the inherited getId, because this class declares no id of its own.
		result.append("Id= " + getId() + "\n");
		if (getCsmName() != null) {
			result.append("CsmName= " + getCsmName() + "\n");
		} else {
			result.append("CsmName= null\n");
		}
		if (getEventCode() != null) {
			result.append("EventCode= " + getEventCode() + "\n");
		} else {
			result.append("EventCode= null\n");
		}
		result.append("]");
		return result.toString();
	}
}
