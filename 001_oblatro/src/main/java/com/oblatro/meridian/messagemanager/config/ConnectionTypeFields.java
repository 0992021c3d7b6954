package com.oblatro.meridian.messagemanager.config;

/**
 * Base JMS Configuration XML fields for ActiveMQ and WebsphereMQ are defined here.
 * 
 *
 */
public enum ConnectionTypeFields {
	/**
	 * The first two constants are connection type values and the rest are XML field names, so
	 * getName returns either a value or a field name.
	 */
	ACTIVEMQ("ActiveMQ"), WEBSPHEREMQ("WebsphereMQ"),
	CONNECTIONTYPE("connectionType"), BROKERURL("brokerURL"),
	HOSTNAME("hostName"), CHANNEL("channel"), QUEUEMANAGER("queueManager"), PORT("port"), TRANSPORTTYPE("transportType");

	private String name;

	public String getName() {
		return name;
	}

	private ConnectionTypeFields(String name) {
		this.name = name;
	}

}
