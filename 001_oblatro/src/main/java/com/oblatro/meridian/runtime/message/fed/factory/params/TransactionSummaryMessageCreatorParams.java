/*
 * Holds the fields of a transaction summary request together with FormatIdField, which pairs each
 * message field name with a default value. The constructor fills the interface code and URC from
 * their FormatIdField defaults and takes the endpoint, traffic type and sequence range from its
 * arguments. TransactionSummaryRequestMessageCreator later reads the getters and the keys.
 */
package com.oblatro.meridian.runtime.message.fed.factory.params;

public class TransactionSummaryMessageCreatorParams {

	private String interfaceCd;
	private String urc;
	private String endpointId;
	private String trafficType;
	private int startSequence;
	private int stopSequence;

	public enum FormatIdField {
		/**
		 * Each constant pairs a message field key with a default. Only the InterfaceCD and Urc
		 * defaults are used by the constructor; the other four defaults are empty strings.
		 */
		InterfaceCD("INTERFACE-CD", "X"), Urc("URC", "000000"), EndpointId(
				"ENDPOINT-ID", ""), TrafficType("TRAFFIC-TYPE", ""), StartSequence(
				"START-SEQNUM", ""), StopSequence("STOP-SEQNUM", "");

		private String key;

		private String value;

		private FormatIdField(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * All values go through the setters, and the sequence arguments are stored as given, with no
	 * order check.
	 */
	public TransactionSummaryMessageCreatorParams(String endpointId,
			String trafficType, int starSeq, int stopSeq) {
		setInterfaceCd(FormatIdField.InterfaceCD.getValue());
		setUrc(FormatIdField.Urc.getValue());
		setEndpointId(endpointId);
		setTrafficType(trafficType);
		setStartSequence(starSeq);
		setStopSequence(stopSeq);
	}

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
}
