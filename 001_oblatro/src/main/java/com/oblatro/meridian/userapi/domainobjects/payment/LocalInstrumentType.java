/*
 * Maps a local instrument code and description to a CSM name and message type as a persisted
 * record. Static read and find and instance add, delete and update all hand over to the
 * LocalInstrumentTypeDA bean from AppContextManager. Identity rests on code, CSM name and message
 * type: equals compares those three, and hashCode mixes them into the superclass hash. Description
 * is left out of both, yet ordering uses code and description, so it follows display text rather
 * than identity.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.LocalInstrumentTypeDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class LocalInstrumentType extends AbstractDomainObject implements
		Comparable {
	private static final Logger logger = Logger
			.getLogger(LocalInstrumentType.class);
	private String csmName;
	private String messageType;
	private String code;
	private String description;

	/**
	 * The class name's hash, widened to long, is shared by every instance and identifies only the
	 * type.
	 */
	public long getDomainObjectIdentifier() {
		return LocalInstrumentType.class.getName().hashCode();
	}

	public void setCsmName(String csmName) {
		this.csmName = csmName;
	}

	public String getCsmName() {
		return csmName;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The DA result is cast to this type; null passes through, and any other type fails with
	 * ClassCastException.
	 */
	static public LocalInstrumentType read(QueryByExample qbe) {
		return (LocalInstrumentType) (AppContextManager.getBean(
				LocalInstrumentTypeDA.class).read(qbe));
	}

	static public Collection<? extends DomainObject> find(QueryByExample qbe) {
		return AppContextManager.getBean(LocalInstrumentTypeDA.class).find(qbe);
	}

	/**
	 * This object itself is handed to the DA, and each result of add, delete and update is
	 * returned unchanged.
	 */
	public long add() {
		return AppContextManager.getBean(LocalInstrumentTypeDA.class).add(this);
	}

	public boolean delete() {
		return AppContextManager.getBean(LocalInstrumentTypeDA.class).delete(
				this);
	}

	public int update() {
		return AppContextManager.getBean(LocalInstrumentTypeDA.class).update(
				this);
	}

	/**
	 * Lists Id, CsmName, MessageType, Code and Description one per line, writing null for any
	 * unset field.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LocalInstrumentType[ \n");
		builder.append("Id= " + getId() + "\n");
		if (getCsmName() != null) {
			builder.append("CsmName= " + getCsmName() + "\n");
		} else {
			builder.append("CsmName= null\n");
		}
		if (getMessageType() != null) {
			builder.append("MessageType= " + getMessageType() + "\n");
		} else {
			builder.append("MessageType= null\n");
		}
		if (getCode() != null) {
			builder.append("Code= " + getCode() + "\n");
		} else {
			builder.append("Code= null\n");
		}
		if (getDescription() != null) {
			builder.append("Description= " + getDescription() + "\n");
		} else {
			builder.append("Description= null\n");
		}
		builder.append("]");
		return builder.toString();
	}

	public int hashCode() {
		final int prime = 31;
		// Starts from the superclass hash and folds in code, csmName and messageType, each time
		// multiplying by 31; a null field adds 0.
		int result = super.hashCode();
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		result = prime * result + ((csmName == null) ? 0 : csmName.hashCode());
		result = prime * result
				+ ((messageType == null) ? 0 : messageType.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The instanceof check lets subclass instances compare equal. Each of the three fields
		// matches when both sides are null or both are equal, and description and Id play no part.
		if (!(obj instanceof LocalInstrumentType))
			return false;
		LocalInstrumentType other = (LocalInstrumentType) obj;
		if (code == null) {
			if (other.code != null)
				return false;
		} else if (!code.equals(other.code))
			return false;
		if (csmName == null) {
			if (other.csmName != null)
				return false;
		} else if (!csmName.equals(other.csmName))
			return false;
		if (messageType == null) {
			if (other.messageType != null)
				return false;
		} else if (!messageType.equals(other.messageType))
			return false;
		return true;
	}

	@Override
	public int compareTo(Object o) {
		// Any argument that is not a LocalInstrumentType, null included, returns -1.
		if (!(o instanceof LocalInstrumentType))
			return -1;

		LocalInstrumentType objLocalInstrument = (LocalInstrumentType) o;
		// When the other side has no description, only codes are compared.
		if (objLocalInstrument.getDescription() == null)
			return this.code.compareTo(objLocalInstrument.getCode());
		// Otherwise "code - description" strings are compared. "A - Foo" sorts before "A1 - Bar"
		// because a space precedes '1'. A null description on this side alone appears as the text
		// "null".
		String thisCodeDescription = this.code + " - " + this.description;
		String objCodeDescription = objLocalInstrument.code + " - "
				+ objLocalInstrument.description;

		return thisCodeDescription.compareTo(objCodeDescription);
	}
}
