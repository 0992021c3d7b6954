/*
 * Mutable bean of six independent string properties, each with a plain getter and setter and no
 * validation, defaulting or derived state.
 */
package com.oblatro.mpm.rules.outcome;

/**
 * A new instance has every property null; setters store whatever they receive, including null or
 * blank values, and getters return it unchanged.
 */
public class OutcomeData {
	private String outcomeName;
	private String outcomeRouting;
	private String hostId;
	private String workFlow;
	private String businessEntity;
	private String localInstrument;

	public String getOutcomeName() {
		return outcomeName;
	}

	public void setOutcomeName(String outcomeName) {
		this.outcomeName = outcomeName;
	}

	public String getOutcomeRouting() {
		return outcomeRouting;
	}

	public void setOutcomeRouting(String outcomeRouting) {
		this.outcomeRouting = outcomeRouting;
	}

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
}
