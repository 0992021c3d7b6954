/*
 * Mutable holder for a retrieval request: interface code, URC, endpoint id, traffic type, start
 * and stop sequence numbers and a cycle date, each read and written through a plain getter and
 * setter.
 */
package com.oblatro.meridian.runtime.message.fed.factory.params;

public class RetrievalRequestMessageCreatorParams {

	private String interfaceCd;
	private String urc;
	private String endpointId;
	private String trafficType;
	/**
	 * Both sequence bounds default to 0 until set, and no setter checks their order or range.
	 */
	private int startSequence;
	private int stopSequence;
	/**
	 * The cycle date is kept as an unparsed string; no format is checked here.
	 */
	private String cycleDate;

	public String getInterfaceCd() {
		return interfaceCd;
	}

	public void setInterfaceCd(String interfaceCd) {
		this.interfaceCd = interfaceCd;
	}

	public String getUrc() {
		return urc;
	}

	public void setUrc(String urc) {
		this.urc = urc;
	}

	public String getEndpointId() {
		return endpointId;
	}

	public void setEndpointId(String endpointId) {
		this.endpointId = endpointId;
	}

	public String getTrafficType() {
		return trafficType;
	}

	public void setTrafficType(String trafficType) {
		this.trafficType = trafficType;
	}

	public int getStartSequence() {
		return startSequence;
	}

	public void setStartSequence(int startSequence) {
		this.startSequence = startSequence;
	}

	public int getStopSequence() {
		return stopSequence;
	}

	public void setStopSequence(int stopSequence) {
		this.stopSequence = stopSequence;
	}

	public String getCycleDate() {
		return cycleDate;
	}

	public void setCycleDate(String cycleDate) {
		this.cycleDate = cycleDate;
	}

}
