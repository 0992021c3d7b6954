/*
 * Holds one error code definition and reaches ErrorCodeDefinitionDA through the application
 * context to read it: read returns a single definition for a query, and find returns every match.
 * The eight-argument constructor fills every field except transactionType, which stays null until
 * its setter is called. This class overrides no add, update or delete, so it only reads through
 * its own code.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.ErrorCodeDefinitionDA;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;

import java.util.Collection;

/**
 * An error (reason) code of a network (table ERRORCODES): its short name and narrative, and the
 * host group, message type, local instrument type and transaction type it applies to.
 */
public class ErrorCodeDefinition extends AbstractDomainObject {

	private String errorCode;
	private String shortName;
	private String narrative;
	private String network;
	/**
	 * A primitive, so an unassigned host group reads as 0.
	 */
	private long hostGroupId;
	private String messageType;
	private String localInstrumentType;
	private String transactionType;

	public ErrorCodeDefinition() {
		super();
	}

	/**
	 * Takes the row id and every column but transactionType; network comes second in the
	 * arguments, before shortName and narrative, unlike the field order, so callers must not swap
	 * them.
	 */
	public ErrorCodeDefinition(long id, String errorCode, String network, String shortName, String narrative,
			long hostGroupId, String messageType, String localInstrumentType) {
		// The id is inherited state, set through setId rather than a field of this class, and
		// toString reads it back with getId.
		setId(id);
		this.errorCode = errorCode;
		this.network = network;
		this.shortName = shortName;
		this.narrative = narrative;
		this.hostGroupId = hostGroupId;
		this.messageType = messageType;
		this.localInstrumentType = localInstrumentType;
	}

	@Override
	public long getDomainObjectIdentifier() {
		// Every instance returns the same value, the hash of the class name, so it identifies the
		// type, not a row.
		return ErrorCodeDefinition.class.getName().hashCode();
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getNarrative() {
		return narrative;
	}

	public void setNarrative(String narrative) {
		this.narrative = narrative;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public long getHostGroupId() {
		return hostGroupId;
	}

	public void setHostGroupId(long hostGroupId) {
		this.hostGroupId = hostGroupId;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getLocalInstrumentType() {
		return localInstrumentType;
	}

	public void setLocalInstrumentType(String localInstrumentType) {
		this.localInstrumentType = localInstrumentType;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	/**
	 * The cast throws ClassCastException if the data access layer returns another domain type.
	 */
	public static ErrorCodeDefinition read(QueryByExample qbe) {
		return (ErrorCodeDefinition) AppContextManager.getBean(ErrorCodeDefinitionDA.class).read(qbe);
	}

	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		// Returns the data access result as is, typed as DomainObject, so each element must be
		// cast to ErrorCodeDefinition before its fields can be read.
		return AppContextManager.getBean(ErrorCodeDefinitionDA.class).find(qbe);
	}

	@Override
	public String toString() {
		// Unlike the constructor, this lists transactionType, so a definition built by the
		// constructor shows it as null.
		return "ErrorCodeDefinition [id=" + getId() + ", errorCode=" + errorCode + ", shortName=" + shortName
				+ ", narrative=" + narrative + ", network=" + network + ", hostGroupId=" + hostGroupId
				+ ", messageType=" + messageType + ", localInstrumentType=" + localInstrumentType
				+ ", transactionType=" + transactionType + "]";
	}
}
