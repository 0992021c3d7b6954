package com.oblatro.meridian.userapi.domainobjects;

import java.io.Serializable;

/**
 * The header values of a routing outcome: the host, work flow, business entity and local
 * instrument a matched message is given. OutcomeDA stores it as JSON in the OUTCOMEHEADER column,
 * so it is a plain bean.
 */
public class OutcomeHeader implements Serializable {

	private String hostId;
	private String workFlow;
	private String businessEntity;
	private String localInstrument;

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getWorkFlow() {
		return workFlow;
	}

	public void setWorkFlow(String workFlow) {
		this.workFlow = workFlow;
	}

	public String getBusinessEntity() {
		return businessEntity;
	}

	public void setBusinessEntity(String businessEntity) {
		this.businessEntity = businessEntity;
	}

	public String getLocalInstrument() {
		return localInstrument;
	}

	public void setLocalInstrument(String localInstrument) {
		this.localInstrument = localInstrument;
	}

	@Override
	public String toString() {
		return "OutcomeHeader [hostId=" + hostId + ", workFlow=" + workFlow + ", businessEntity=" + businessEntity
				+ ", localInstrument=" + localInstrument + "]";
	}
}
