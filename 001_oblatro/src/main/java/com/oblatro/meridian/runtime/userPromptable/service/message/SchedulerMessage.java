/*
 * JAXB root message holding only a service profile id and a service type, passed through
 * ServiceMessageHandler as XML; both fields stay null until set.
 */
package com.oblatro.meridian.runtime.userPromptable.service.message;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SchedulerMessage implements ServiceMessage {

	private Long profileId;
	private String serviceType;
	
	public Long getProfileId() {
		return profileId;
	}
	public void setProfileId(Long profileId) {
		this.profileId = profileId;
	}
	public String getServiceType() {
		return serviceType;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

}
