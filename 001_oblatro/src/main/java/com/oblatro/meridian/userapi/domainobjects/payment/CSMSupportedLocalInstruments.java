/*
 * Links a CSM name to a local instrument and a message type, persists through the
 * CSMSupportedLocalInstrumentsDA bean from AppContextManager, and gives instances an order.
 * compareTo joins instrument and message type as "instrument - type" and compares those strings.
 * When the other object has no message type, only the instrument strings are compared. read and
 * find are static lookups by example, while add, delete and update pass this object.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.CSMSupportedLocalInstrumentsDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class CSMSupportedLocalInstruments extends AbstractDomainObject
		implements Comparable {

	private static final Logger logger = Logger
			.getLogger(CSMSupportedLocalInstruments.class);

	private String csmName;
	private String localInstrument;
	/**
	 * Used by compareTo to order entries that share an instrument.
	 */
	private String messageType;

	public long getDomainObjectIdentifier() {
		return CSMSupportedLocalInstruments.class.getName().hashCode();
	}

	public void setCsmName(String csmName) {
		this.csmName = csmName;
	}

	public String getCsmName() {
		return csmName;
	}

	public void setLocalInstrument(String localInstrument) {
		this.localInstrument = localInstrument;
	}

	public String getLocalInstrument() {
		return localInstrument;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getMessageType() {
		return messageType;
	}

	public static CSMSupportedLocalInstruments read(QueryByExample qbe) {

		// A null from the bean passes the cast, and another type throws ClassCastException.
		return (CSMSupportedLocalInstruments) AppContextManager.getBean(
				CSMSupportedLocalInstrumentsDA.class).read(qbe);
	}

	public static Collection<? extends DomainObject> find(QueryByExample qbe) {

		return AppContextManager.getBean(CSMSupportedLocalInstrumentsDA.class)
				.find(qbe);

	}

	public long add() {
		// The bean gets this object as it stands, so csmName, localInstrument and messageType
		// should be set first.
		return AppContextManager.getBean(CSMSupportedLocalInstrumentsDA.class)
				.add(this);
	}

	public boolean delete() {
		return AppContextManager.getBean(CSMSupportedLocalInstrumentsDA.class)
				.delete(this);
	}

	public int update() {
		return AppContextManager.getBean(CSMSupportedLocalInstrumentsDA.class)
				.update(this);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("CSMSupportedLocalInstrumentsDA[ \n");
		// Prints the inherited id, followed by csmName and localInstrument, with null shown as the
		// word null.
		result.append("Id= " + getId() + "\n");
		if (getCsmName() != null) {
			result.append("CsmName= " + getCsmName() + "\n");
		} else {
			result.append("CsmName= null\n");
		}
		if (getLocalInstrument() != null) {
			result.append("LocalInstrument= " + getLocalInstrument() + "\n");
		} else {
			result.append("LocalInstrument= null\n");
		}
		result.append("]");
		return result.toString();
	}

	@Override
	public int compareTo(Object o) {
		if (!(o instanceof CSMSupportedLocalInstruments)) {
			// not comparable, but a value has to be returned
			return -1;
		}
		CSMSupportedLocalInstruments objLocalInstrument = (CSMSupportedLocalInstruments) o;
		// Only the other object's message type decides this branch. For example, this A with type
		// X against another A with no type compares A to A and returns 0.
		if (objLocalInstrument.getMessageType() == null) {

			// without a message type, compare by local instrument only
			return localInstrument
					.compareTo(objLocalInstrument.getLocalInstrument());
		}
		// For example, instrument INST1 with types T1 and T2 gives "INST1 - T1" and "INST1 - T2",
		// so the result is negative and T1 sorts first. When the instruments differ, the strings
		// split within the instrument part, so the types are never reached.
		String thisCodeDescription = localInstrument + " - "
				+ messageType;
		// Reads the other object's private fields directly, which is allowed because both objects
		// are of the same class.
		String objCodeDescription = objLocalInstrument.localInstrument + " - "
				+ objLocalInstrument.messageType;
		return (thisCodeDescription.compareTo(objCodeDescription));
	}
}
