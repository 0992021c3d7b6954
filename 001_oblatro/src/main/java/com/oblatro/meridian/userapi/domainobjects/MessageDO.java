package com.oblatro.meridian.userapi.domainobjects;

/**
 * A stored message in the form the request/response actions read it (table MESSAGES): its
 * message id (the domain object id), data fields, network dependent format and external message
 * type.
 */
public class MessageDO extends AbstractDomainObject {

	private String dataFields;
	private String networkDependantFormat;
	private String externalMessageType;

	@Override
	public long getDomainObjectIdentifier() {
		return MessageDO.class.getName().hashCode();
	}

	public String getDataFields() {
		return dataFields;
	}

	public void setDataFields(String dataFields) {
		this.dataFields = dataFields;
	}

	public String getNetworkDependantFormat() {
		return networkDependantFormat;
	}

	public void setNetworkDependantFormat(String networkDependantFormat) {
		this.networkDependantFormat = networkDependantFormat;
	}

	public String getExternalMessageType() {
		return externalMessageType;
	}

	public void setExternalMessageType(String externalMessageType) {
		this.externalMessageType = externalMessageType;
	}

	@Override
	public String toString() {
		return "MessageDO [id=" + getId() + ", externalMessageType=" + externalMessageType + "]";
	}
}
