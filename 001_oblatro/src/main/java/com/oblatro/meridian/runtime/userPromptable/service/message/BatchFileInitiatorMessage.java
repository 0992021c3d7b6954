/*
 * Carries the settings for starting work on one batch file as a JAXB root element, so
 * ServiceMessageHandler can turn it into XML text and back. It holds the service profile id and
 * type, the requesting user, the batch file's path, a temporary path and its id. It also holds
 * optional values: a wildcard, a distinct field name and value, a bulk validation flag, a service
 * id and a batchable messages id. Every property is a plain field with no checks, so unset
 * references stay null.
 */
package com.oblatro.meridian.runtime.userPromptable.service.message;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Lets JAXB marshal the class directly; by JAXB default the root element name is the class name
 * with a lower-case first letter.
 */
@XmlRootElement
public class BatchFileInitiatorMessage implements ServiceMessage {

	/**
	 * A boxed Long, so an unset profile id stays null and is not confused with zero.
	 */
	private Long profileId;
	private String serviceType;
	private String user;
	private String batchFilePathName;
	private String tempBatchFilePathName;
	/**
	 * Also boxed, so a missing batch file id reads back as null.
	 */
	private Long batchFileId;

	private String trnoWildCard;
	private String distinctField;
	private String distinctFieldValue;
	/**
	 * A primitive, so it reads false until set.
	 */
	private boolean shouldValidateBulk;

	private String serviceId;

	private String batchableMessagesId;

	public Long getProfileId() {
		return this.profileId;
	}

	public void setProfileId(Long profileId) {
		this.profileId = profileId;
	}

	public String getServiceType() {
		return this.serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getUser() {
		return this.user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getBatchFilePathName() {
		return this.batchFilePathName;
	}

	public void setBatchFilePathName(String batchFilePathName) {
		this.batchFilePathName = batchFilePathName;
	}

	public String getTempBatchFilePathName() {
		return this.tempBatchFilePathName;
	}

	public void setTempBatchFilePathName(String tempBatchFilePathName) {
		this.tempBatchFilePathName = tempBatchFilePathName;
	}

	public Long getBatchFileId() {
		return this.batchFileId;
	}

	public void setBatchFileId(Long batchFileId) {
		this.batchFileId = batchFileId;
	}

	public String getTrnoWildCard() {
		return trnoWildCard;
	}

	public void setTrnoWildCard(String trnoWildCard) {
		this.trnoWildCard = trnoWildCard;
	}

	public String getDistinctField() {
		return distinctField;
	}

	public void setDistinctField(String distinctField) {
		this.distinctField = distinctField;
	}

	public String getDistinctFieldValue() {
		return distinctFieldValue;
	}

	public void setDistinctFieldValue(String distinctFieldValue) {
		this.distinctFieldValue = distinctFieldValue;
	}

	public boolean shouldValidateBulk() {
		return shouldValidateBulk;
	}

	public void setShouldValidateBulk(boolean shouldValidateBulk) {
		this.shouldValidateBulk = shouldValidateBulk;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getBatchableMessagesId() {
		return batchableMessagesId;
	}

	public void setBatchableMessagesId(String batchableMessagesId) {
		this.batchableMessagesId = batchableMessagesId;
	}

}
